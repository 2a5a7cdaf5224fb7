package com.quaberen.xml;

/**
 * A parse token representing an XML doctype declaration, {@code <!DOCTYPE name externalID>}.
 */
public class TokDoctype extends AbstractXmlToken {

    /**
     * Constructs a new {@code TokDoctype}.
     *
     * @param theContent the content
     * @param theStart   the content's start index
     * @param theEnd     the content's end index (exclusive)
     */
    protected TokDoctype(final XmlContent theContent, final int theStart, final int theEnd) {

        // The start and end bound the declaration within the shared content. The end is exclusive.
        super(theContent, theStart, theEnd);
    }

    /**
     * Converts this entity to a human-readable string representation.
     *
     * @return the string representation
     */
    @Override
    public String toString() {

        // Validation does nothing, so neither the doctype name nor any external identifier is
        // parsed or checked.
        return new StringBuilder("Doctype: ").append(getContent().substring(getStart(), getEnd())).toString();
    }

    /**
     * Validates the content referenced by this token.
     */
    @Override
    public void validate() {

    }

}
