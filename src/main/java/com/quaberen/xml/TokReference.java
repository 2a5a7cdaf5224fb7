package com.quaberen.xml;

/**
 * A parse token representing a reference in XML.
 */
public class TokReference extends AbstractXmlToken {

    /** The referenced character, set during validation. */
    private transient String value;

    /**
     * Constructs a new {@code TokReference}.
     *
     * @param theContent the content
     * @param theStart   the content's start index
     * @param theEnd     the content's end index (exclusive)
     */
    protected TokReference(final XmlContent theContent, final int theStart, final int theEnd) {

        super(theContent, theStart, theEnd);
    }

    /**
     * Converts this entity to a human-readable string representation.
     *
     * @return the string representation
     */
    @Override
    public String toString() {

        // Before validation, the value is null and prints as 'null'.
        return new StringBuilder("Reference: '").append(this.value).append("'").toString();
    }

    /**
     * Gets the referenced character.
     *
     * @return the referenced character; null if validation has not been performed
     */
    public String getValue() {

        return this.value;
    }

    /**
     * Validates the content referenced by this token.
     */
    @Override
    public void validate() {

        // The whole reference text in the span, including '&' and ';', goes to the unescaper.
        // Until this runs, getValue returns null.
        this.value = XmlEscaper.unescape(getContent().substring(getStart(), getEnd()));
    }
}
