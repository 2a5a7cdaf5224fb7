package com.quaberen.xml;

/**
 * A parse token representing a CData block, '{@code <![CDATA[...]]>}'.
 */
public class TokCData extends AbstractXmlToken {

    /**
     * Constructs a new {@code TokCData}.
     *
     * @param theContent the content
     * @param theStart   the content's start index
     * @param theEnd     the content's end index (exclusive)
     */
    protected TokCData(final XmlContent theContent, final int theStart, final int theEnd) {

        // The start and end bound this token within the shared content. The end is exclusive.
        super(theContent, theStart, theEnd);
    }

    /**
     * Converts this entity to a human-readable string representation.
     *
     * @return the string representation
     */
    @Override
    public String toString() {

        // Validation does nothing for this token, so the CDATA text is reported exactly as it
        // appears in the input.
        return new StringBuilder("CData: ").append(getContent().substring(getStart(), getEnd())).toString();
    }

    /**
     * Validates the content referenced by this token.
     */
    @Override
    public void validate() {

    }
}
