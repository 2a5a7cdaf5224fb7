package com.quaberen.xml;

import com.quaberen.ParsingException;

/**
 * A parse token representing an XML comment, '{@code <!-- ... -->}'.
 */
public class TokComment extends AbstractXmlToken {

    /**
     * Constructs a new {@code TokComment}.
     *
     * @param theContent the content
     * @param theStart   the content's start index
     * @param theEnd     the content's end index (exclusive)
     */
    protected TokComment(final XmlContent theContent, final int theStart, final int theEnd) {

        // The start and end bound the comment within the shared content. The end is exclusive.
        super(theContent, theStart, theEnd);
    }

    /**
     * Converts this entity to a human-readable string representation.
     *
     * @return the string representation
     */
    @Override
    public String toString() {

        // Validation checks only the opening dashes, so the comment body is shown raw.
        return new StringBuilder("Comment: ").append(getContent().substring(getStart(), getEnd())).toString();
    }

    /**
     * Validates the content referenced by this token: it must open with "&lt;!--".
     *
     * @throws ParsingException if the token does not open a comment
     */
    @Override
    public void validate() throws ParsingException {

        if (!getContent().substring(getStart(), getStart() + 4).equals("<!--")) {
            throw new ParsingException(getStart(), getEnd(), "Comment does not start with '<!--'");
        }
    }
}
