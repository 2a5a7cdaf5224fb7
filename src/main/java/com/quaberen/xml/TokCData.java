package com.quaberen.xml;

import com.quaberen.ParsingException;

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

        // The CDATA text is reported exactly as it appears in the input.
        return new StringBuilder("CData: ").append(getContent().substring(getStart(), getEnd())).toString();
    }

    /**
     * Validates the content referenced by this token: it must open with "&lt;![CDATA[".
     *
     * @throws ParsingException if the token does not open a CDATA section
     */
    @Override
    public void validate() throws ParsingException {

        if (getEnd() - getStart() < 12 || !getContent().substring(getStart(), getStart() + 9).equals("<![CDATA[")) {
            throw new ParsingException(getStart(), getEnd(), "CDATA section does not start with '<![CDATA['");
        }
    }
}
