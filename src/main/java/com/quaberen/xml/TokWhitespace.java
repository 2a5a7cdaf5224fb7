package com.quaberen.xml;

/**
 * A parse token representing a series of whitespace characters.
 */
public class TokWhitespace extends AbstractXmlToken {

    /**
     * Constructs a new {@code TokWhitespace}.
     *
     * @param theContent the content
     * @param theStart   the content's start index
     * @param theEnd     the content's end index (exclusive)
     */
    protected TokWhitespace(final XmlContent theContent, final int theStart, final int theEnd) {

        // The start and end bound the whitespace within the shared content. The end is exclusive.
        super(theContent, theStart, theEnd);
    }

    /**
     * Converts this entity to a human-readable string representation.
     *
     * @return the string representation
     */
    @Override
    public String toString() {

        // The actual characters are left out of this text, so runs of different whitespace all
        // look the same here.
        return "Whitespace";
    }

    /**
     * Validates the content referenced by this token.
     */
    @Override
    public void validate() {

    }
}
