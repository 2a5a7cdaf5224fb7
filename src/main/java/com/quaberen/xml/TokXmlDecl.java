package com.quaberen.xml;

import com.quaberen.ParsingException;

import java.util.HashMap;

/**
 * A parse token representing an XML declaration, {@code <?xml version="1.0" encoding="..."?>}.
 */
public class TokXmlDecl extends AbstractXmlToken {

    /**
     * Constructs a new {@code TokXmlDecl}.
     *
     * @param theContent the content
     * @param theStart   the content's start index
     * @param theEnd     the content's end index (exclusive)
     */
    protected TokXmlDecl(final XmlContent theContent, final int theStart, final int theEnd) {

        super(theContent, theStart, theEnd);
    }

    /**
     * Converts this entity to a human-readable string representation.
     *
     * @return the string representation
     */
    @Override
    public String toString() {

        return new StringBuilder("XmlDecl: ").append(getContent().substring(getStart(), getEnd())).toString();
    }

    /**
     * Validates the content referenced by this token, which must end with "?>". For the XML declaration itself
     * ({@code <?xml ...?>}), the pseudo-attributes must also be well formed; their names and values, such as the
     * encoding, are not checked. Other processing instructions are accepted as they are.
     *
     * @throws ParsingException if validation fails
     */
    @Override
    public void validate() throws ParsingException {

        final XmlContent content = getContent();
        final int start = getStart();
        final int end = getEnd();

        // The tokenizer guarantees the leading "<?" and the final '>', so "<??>" is the shortest valid form.
        if (end - start < 4 || content.get(end - 2) != '?') {
            throw new ParsingException(start, end, "Invalid XML declaration");
        }

        if (end - start >= 7 && "<?xml".equals(content.substring(start, start + 5))
                && (start + 5 == end - 2 || XmlParser.isWhitespace(content.get(start + 5)))) {
            extractAttributes(start + 5, end - 2, new HashMap<String, Attribute>(4));
        }
    }
}
