package com.quaberen.xml;

/**
 * A parse token representing a series of characters.
 */
public class TokChars extends AbstractXmlToken {

    /**
     * Constructs a new {@code TokChars}.
     *
     * @param theContent the content
     * @param theStart   the content's start index
     * @param theEnd     the content's end index (exclusive)
     */
    protected TokChars(final XmlContent theContent, final int theStart, final int theEnd) {

        // The start and end bound this run of text within the shared content. The end is
        // exclusive.
        super(theContent, theStart, theEnd);
    }

    /**
     * Converts this entity to a human-readable string representation.
     *
     * @return the string representation
     */
    @Override
    public String toString() {

        // Validation does nothing, so any characters in the span are accepted and shown raw.
        return new StringBuilder("Chars: ").append(getContent().substring(getStart(), getEnd())).toString();
    }

    /**
     * Validates the content referenced by this token.
     */
    @Override
    public void validate() {

    }
}
