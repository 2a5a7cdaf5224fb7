package com.quaberen.xml;

import com.quaberen.ParsingException;

import java.util.Map;

/**
 * The base class for a parse token, which refers to a span of characters in an {@code XmlContent}.
 */
public abstract class AbstractXmlToken {

    /** The content in which the token is found. */
    private final transient XmlContent content;

    /** The token's start index in the content. */
    private final transient int start;

    /** The token's end index in the content (exclusive). */
    private final transient int end;

    /**
     * Constructs a new {@code AbstractXmlToken}.
     *
     * @param theContent the content
     * @param theStart   the content's start index
     * @param theEnd     the content's end index (exclusive)
     */
    protected AbstractXmlToken(final XmlContent theContent, final int theStart, final int theEnd) {

        this.content = theContent;
        this.start = theStart;
        this.end = theEnd;
    }

    /**
     * Gets the content in which the token is found.
     *
     * @return the content
     */
    public XmlContent getContent() {

        return this.content;
    }

    /**
     * Gets the token's start index in the content.
     *
     * @return the start index
     */
    public int getStart() {

        return this.start;
    }

    /**
     * Gets the token's end index in the content.
     *
     * @return the end index (exclusive)
     */
    public int getEnd() {

        return this.end;
    }

    /**
     * Validates the content referenced by this token.
     *
     * @throws ParsingException if validation fails
     */
    public abstract void validate() throws ParsingException;

    /**
     * Parses a list of attributes of the form {@code (S+ Name S? '=' S? ('"' value '"' | "'" value "'"))* S?} and
     * stores each one, with its value unescaped, in a map keyed by attribute name.
     *
     * @param theStart the start index of the attribute list in the content
     * @param theEnd   the end index of the attribute list in the content (exclusive)
     * @param theInto  the map to which to add the attributes
     * @throws ParsingException if the attribute list is malformed
     */
    protected void extractAttributes(final int theStart, final int theEnd, final Map<String, Attribute> theInto)
            throws ParsingException {

        int pos = theStart;

        while (pos < theEnd) {
            // Each attribute must be preceded by whitespace; a list may end with whitespace alone.
            final int attrStart = pos;
            if (!XmlParser.isWhitespace(this.content.get(pos))) {
                throw new ParsingException(pos, pos + 1, "Expected whitespace before attribute");
            }
            while (pos < theEnd && XmlParser.isWhitespace(this.content.get(pos))) {
                ++pos;
            }
            if (pos == theEnd) {
                break;
            }

            final int nameStart = pos;
            if (!XmlParser.isNameStartChar(this.content.get(pos))) {
                throw new ParsingException(pos, pos + 1, "Invalid attribute name start character");
            }
            ++pos;
            while (pos < theEnd && XmlParser.isNameChar(this.content.get(pos))) {
                ++pos;
            }
            final String name = this.content.substring(nameStart, pos);

            while (pos < theEnd && XmlParser.isWhitespace(this.content.get(pos))) {
                ++pos;
            }
            if (pos == theEnd || this.content.get(pos) != '=') {
                throw new ParsingException(attrStart, Math.min(pos + 1, theEnd),
                        "Expected '=' after attribute name '" + name + "'");
            }
            ++pos;
            while (pos < theEnd && XmlParser.isWhitespace(this.content.get(pos))) {
                ++pos;
            }

            final char quote = pos < theEnd ? this.content.get(pos) : ' ';
            if (quote != '"' && quote != '\'') {
                throw new ParsingException(attrStart, Math.min(pos + 1, theEnd),
                        "Expected quoted value for attribute '" + name + "'");
            }
            ++pos;
            final int valueStart = pos;
            while (pos < theEnd && this.content.get(pos) != quote) {
                ++pos;
            }
            if (pos == theEnd) {
                throw new ParsingException(attrStart, theEnd, "Unterminated value for attribute '" + name + "'");
            }

            if (theInto.containsKey(name)) {
                throw new ParsingException(attrStart, pos + 1, "Duplicate attribute '" + name + "'");
            }
            theInto.put(name, new Attribute(name, XmlEscaper.unescape(this.content.substring(valueStart, pos))));

            // Skips the closing quote.
            ++pos;
        }
    }
}
