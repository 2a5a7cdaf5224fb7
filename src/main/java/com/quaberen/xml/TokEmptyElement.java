package com.quaberen.xml;

import com.quaberen.ParsingException;

import java.util.HashMap;
import java.util.Map;

/**
 * A parse token representing an XML empty element tag.
 */
public class TokEmptyElement extends AbstractXmlToken {

    /** The tag name. */
    private transient String name;

    /** The attributes. */
    private final transient Map<String, Attribute> attributes = new HashMap<String, Attribute>(10);

    /**
     * Constructs a new {@code TokEmptyElement}.
     *
     * @param theContent the content
     * @param theStart   the content's start index
     * @param theEnd     the content's end index (exclusive)
     */
    protected TokEmptyElement(final XmlContent theContent, final int theStart, final int theEnd) {

        super(theContent, theStart, theEnd);
    }

    /**
     * Gets the tag name. This is only valid after validation.
     *
     * @return the tag name; null if validation has not been done
     */
    public String getName() {

        return this.name;
    }

    /**
     * Gets the tag's attributes.  This is only valid after validation.
     *
     * @return the tag's attributes
     */
    public Map<String, Attribute> getAttributes() {

        return this.attributes;
    }

    /**
     * Converts this entity to a human-readable string representation.
     *
     * @return the string representation
     */
    @Override
    public String toString() {

        final StringBuilder str = new StringBuilder(50);

        str.append("EmptyElement: ");
        str.append(getContent().substring(getStart(), getEnd()));

        if (this.name != null) {
            str.append(" [Name=").append(this.name).append(']');
        }

        if (!this.attributes.isEmpty()) {
            str.append(" [Attributes:");
            // The HashMap gives no fixed order, so attribute order in this text can vary.
            for (final String key : this.attributes.keySet()) {
                str.append(' ');
                str.append(key);
                str.append("=\"");
                // This appends the Attribute object itself through its toString, not just its
                // value.
                str.append(this.attributes.get(key));
                str.append('"');
            }
            str.append(']');
        }

        return str.toString();
    }

    /**
     * Validates the content referenced by this token.
     *
     * @throws ParsingException if validation fails
     */
    @Override
    public void validate() throws ParsingException {

        final XmlContent content = getContent();

        // Skips the opening '<'.
        int pos = getStart() + 1;

        // Tag must be of the form "<" Name Attribute* S? "/>" - will already have started with "<"
        boolean valid = XmlParser.isNameStartChar(content.get(pos));
        ++pos;

        // The limit end minus 2 keeps the scan off the closing "/>". For "<bix/>" at start 0 and
        // end 6, the loop stops at index 4 and the name is "bix".
        while (valid && pos < getEnd() - 2 && !XmlParser.isWhitespace(content.get(pos))) {
            valid = XmlParser.isNameChar(content.get(pos));
            ++pos;
        }

        if (!valid) {
            throw new ParsingException(getStart(), pos, "Invalid tag name in tag '"
                    + content.substring(getStart(), getEnd())
                    + "': " + content.substring(getStart() + 1, pos));
        }

        // This is reached only when every name character is valid. On failure, the name stays
        // null.
        this.name = content.substring(getStart() + 1, pos);

        // Attributes are parsed only from the text between the name and "/>". An element with no
        // attributes passes an empty or whitespace-only range.
        extractAttributes(pos, getEnd() - 2, this.attributes);
    }
}
