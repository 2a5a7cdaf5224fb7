package com.quaberen.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a non-empty XML element, such as {@code <foo a1="v1" a2="v2">...subtree...</foo>}, which
 * can have child nodes.
 *
 * <p>
 * An XML element opening tag ({@code <foo...>}) begins with '{@code <}', followed by the element's tag name.
 * The open tag can have optional attributes, which are name-value pairs, as in {@code <foo attr1="aaa">}, that
 * consists of the attribute name, '{@code =}', a single- or double-quote, the value text, and another matching quote.
 * The opening tag can end by either '{@code >}' (indicating an open tag which is only closed by a matching close tag)
 * or '{@code />}' (which is a complete element that has no body).
 * </p>
 *
 * <p>
 * An XML element close tag ({@code </foo>}) begins with '{@code </}', followed by the element's tag name, followed by
 * '{@code >}'.
 * </p>
 */

public class NonemptyElement extends AbstractElementBase {

    /** The element's closing tag span. */
    private transient TagSpan closingTagSpan;

    /** A list of child nodes. */
    public final List<INode> children = new ArrayList<INode>(4);

    /** The list of raw tokens. */
    public final List<AbstractXmlToken> tokens = new ArrayList<AbstractXmlToken>(4);

    /**
     * Constructs a new {@code NonemptyElement}.
     *
     * @param xml   the owning {@code Xml}
     * @param tag   the tag name
     * @param span  the span for the content that contains this element (including children)
     */
    public NonemptyElement(final XmlContent xml, final String tag, final TagSpan span) {

        // The span covers the whole element, including its children, unlike the span of an empty
        // element.
        super(xml, tag, span);

        // Stays null until the parser reaches the matching close tag and calls setClosingTagSpan.
        this.closingTagSpan = null;
    }

    /**
     * Sets the closing tag span.
     *
     * @param span     the tag span
     */
    public void setClosingTagSpan(final TagSpan span) {

        this.closingTagSpan = span;
    }

    /**
     * Gets the span indicating where the closing tag is found.
     *
     * @return the tag span (null if not set)
     */
    public TagSpan getClosingTagSpan() {

        return this.closingTagSpan;
    }

    /**
     * Appends a token to the {@code tokens} list.
     *
     * @param token the token to add.
     */
    public void addToken(final AbstractXmlToken token) {

        this.tokens.add(token);
    }

    /**
     * Gets the number of tokens.
     *
     * @return the number
     */
    public int numTokens() {

        return tokens.size();
    }

    /**
     * Gets the token at a given index.
     *
     * @param index the index
     * @return the token
     */
    public AbstractXmlToken getToken(final int index) {

        return tokens.get(index);
    }

    /**
     * Prints the element and its descendant subtree as XML text.
     *
     * @return the requested XML
     */
    @Override
    public String print() {

        final StringBuilder str = new StringBuilder(200);
        str.append('<');
        str.append(getTagName());

        // Attributes print in sorted name order, as in EmptyElement, with the same quote choice:
        // double quotes only when the value holds an apostrophe.
        for (final String name : attributeNames()) {
            str.append(' ');
            str.append(name);
            str.append('=');
            final String value = getAttribute(name).getValue();
            str.append(value.contains("'") ? "\"" : "'");
            str.append(XmlEscaper.escape(value));
            str.append(value.contains("'") ? "\"" : "'");
        }
        // Only children are printed. The tokens list does not affect output.
        str.append(">\r\n");

        // Each child supplies its own trailing line ending. With no children, the result is
        // "<foo>\r\n</foo>\r\n", never the self-closing "<foo/>" form.
        for (final INode child : this.children) {
            str.append(child.print());
        }

        // The close tag is rebuilt from the tag name. The closing tag span and the original
        // spacing, as in "</baz   >", are not used.
        str.append("</");
        str.append(getTagName());
        str.append(">\r\n");

        return str.toString();
    }
}
