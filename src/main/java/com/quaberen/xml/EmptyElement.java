package com.quaberen.xml;

/**
 * This class represents an empty XML element, such as {@code <foo a1="v1" a2="v2"/>}. This is a terminal XML element,
 * meaning that it cannot have any children.
 *
 * <p>
 * An XML element opening tag ({@code <foo...>}) begins with '{@code <}', followed by the element's tag name. The open
 * tag can have optional attributes, which are name-value pairs, as in {@code <foo attr1="aaa">}, that consists
 * of the attribute name, '{@code =}', a single- or double-quote, the value text, and another matching quote. The
 * opening tag can end by either '{@code >}' (indicating an open tag which is only closed by a matching close tag) or
 * '{@code />}' (which is a complete element that has no body).
 * </p>
 *
 * <p>
 * An XML element close tag ({@code </foo>}) begins with '{@code </}', followed by the element's tag name, followed by
 * '{@code >}'.
 * </p>
 */

public class EmptyElement extends AbstractElementBase {

    /**
     * Constructs a new {@code EmptyElement}.
     *
     * @param xml     the owning {@code Xml}
     * @param tag     the tag name
     * @param span    the tag span
     */
    public EmptyElement(final XmlContent xml, final String tag, final TagSpan span) {

        super(xml, tag, span);
    }

    /**
     * Prints the element as XML text.
     *
     * @return the requested XML text
     */
    @Override
    public String print() {

        final StringBuilder str = new StringBuilder(200);
        str.append('<');
        str.append(getTagName());

        // Names come from a sorted set, so attributes print alphabetically, whatever order they
        // had in the input.
        for (final String name : attributeNames()) {
            str.append(' ');
            str.append(name);
            str.append('=');
            final String value = getAttribute(name).getValue();
            // Double quotes are used only when the value contains an apostrophe. For example, it's
            // prints as "it's", and abc prints as 'abc'. The closing quote repeats the same test
            // so the pair always matches.
            str.append(value.contains("'") ? "\"" : "'");
            str.append(XmlEscaper.escape(value));
            str.append(value.contains("'") ? "\"" : "'");
        }
        // The literal "\r\n" is appended here rather than CRLF, so output line endings do not
        // follow the platform.
        str.append("/>\r\n");

        return str.toString();
    }
}
