package com.quaberen.xml;

import com.quaberen.ParsingException;

import java.util.HashMap;
import java.util.Map;

/**
 * A parse token representing an XML start tag.
 */
public class TokSTag extends AbstractXmlToken {

    /** The tag name. */
    private transient String name;

    /** The attributes. */
    private final transient Map<String, Attribute> attributes = new HashMap<String, Attribute>(10);

    /**
     * Constructs a new {@code TokSTag}.
     *
     * @param theContent the content
     * @param theStart   the content's start index
     * @param theEnd     the content's end index (exclusive)
     */
    protected TokSTag(final XmlContent theContent, final int theStart, final int theEnd) {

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
     * Gets the tag's attributes. This is only valid after validation.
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

        str.append("STag: ");
        str.append(getContent().substring(getStart(), getEnd()));

        if (this.name != null) {
            str.append(" [Name=").append(this.name).append(']');
        }

        if (!this.attributes.isEmpty()) {
            str.append(" [Attributes:");
            // The HashMap gives no fixed order, so attribute order in this text can vary between
            // runs.
            for (final String key : this.attributes.keySet()) {
                str.append(' ');
                str.append(key);
                str.append("=\"");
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

        // Tag must be of the form "<" Name Attribute* S? ">" - will already have started with "<"
        boolean valid = XmlParser.isNameStartChar(content.get(pos));
        ++pos;

        // The limit end minus 1 keeps the scan off the closing '>'. For "<foo a='1'>" at start 0
        // and end 11, the scan stops at the space at index 4 and the name is "foo".
        while (valid && pos < getEnd() - 1 && !XmlParser.isWhitespace(content.get(pos))) {
            valid = XmlParser.isNameChar(content.get(pos));
            ++pos;
        }

        // Any non-name character before whitespace or '>' fails validation, so "<fo=o>" is
        // rejected here rather than read as an attribute.
        if (!valid) {
            throw new ParsingException(getStart(), pos, "Invalid tag name in tag '"
                    + content.substring(getStart(), getEnd())
                    + "': " + content.substring(getStart() + 1, pos));
        }

        // The name is set only after the check passes, so getName stays null if validation throws.
        this.name = content.substring(getStart() + 1, pos);

        // Attributes come from pos up to, but not including, '>'. For the example above, that is
        // indices 4 to 10, which gives " a='1'".
        extractAttributes(pos, getEnd() - 1, this.attributes);
    }
}
