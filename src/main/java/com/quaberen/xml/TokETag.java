package com.quaberen.xml;

import com.quaberen.ParsingException;

/**
 * A parse token representing an end tag in XML, '{@code </name>}'.
 */
public class TokETag extends AbstractXmlToken {

    /** The tag name, set during validation. */
    private transient String name;

    /**
     * Constructs a new {@code TokETag}.
     *
     * @param theContent the content
     * @param theStart   the content's start index
     * @param theEnd     the content's end index (exclusive)
     */
    protected TokETag(final XmlContent theContent, final int theStart, final int theEnd) {

        super(theContent, theStart, theEnd);
    }

    /**
     * Gets the tag name.  This is only valid after validation.
     *
     * @return the tag name; null if validation has not been done
     */
    public String getName() {

        return this.name;
    }

    /**
     * Converts this entity to a human-readable string representation.
     *
     * @return the string representation
     */
    @Override
    public String toString() {

        final StringBuilder str = new StringBuilder(30);

        str.append("ETag: ");
        str.append(getContent().substring(getStart(), getEnd()));

        if (this.name != null) {
            str.append(" [Name=").append(this.name).append(']');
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

        // Skips the two characters of "</" so that pos lands on the first name character.
        int pos = getStart() + 2;

        // Tag must be of the form "</" Name S? ">" - will already have started with "</"
        boolean valid = XmlParser.isNameStartChar(content.get(pos));
        // The first character is tested on its own because name start characters are a narrower
        // set than name characters.
        ++pos;

        // Scanning stops at whitespace or before the final '>'. For "</baz   >" at start 0, the
        // loop stops at index 5 and the name is "baz".
        while (valid && pos < getEnd() - 1 && !XmlParser.isWhitespace(content.get(pos))) {
            valid = XmlParser.isNameChar(content.get(pos));
            ++pos;
        }

        // Pos has already moved past the offending character, so the reported range includes it.
        if (!valid) {
            throw new ParsingException(getStart(), pos, "Invalid tag name in end tag '"
                    + content.substring(getStart(), getEnd())
                    + "': " + content.substring(getStart() + 2, pos));
        }

        // Only whitespace may follow the name before the final '>'.
        for (int i = pos; i < getEnd() - 1; ++i) {
            if (!XmlParser.isWhitespace(content.get(i))) {
                throw new ParsingException(getStart(), i + 1, "Invalid content after tag name in end tag '"
                        + content.substring(getStart(), getEnd()) + "'");
            }
        }

        // The name is set only on success, so getName stays null if validation throws.
        this.name = content.substring(getStart() + 2, pos);
    }
}
