package com.quaberen.xml;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The base class for XML elements, which have a tag name, a tag span, and a set of attributes.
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

public abstract class AbstractElementBase extends AbstractNode {

    /** A line ending character sequence. */
    protected static final String CRLF;

    static {
        // The property can be absent or cleared, so fall back to a carriage return plus line feed
        // rather than leave the constant null.
        String crlf = System.getProperty("line.separator");
        if (crlf == null) {
            crlf = "\r\n";
        }
        CRLF = crlf;
    }

    /** The name of the UTF-8 character encoding. */
    protected static final String UTF8 = "UTF-8";

    /** The attributes, keyed by attribute name. */
    private final transient Map<String, Attribute> attributes = new TreeMap<String, Attribute>();

    /** The tag name ({@code td}, {@code foo}, etc.). */
    private final transient String tagName;

    /** Indices into the content at which this instance content bounds. */
    private final transient TagSpan tagSpan;

    /**
     * Constructs a new {@code AbstractElementBase}.
     *
     * @param xml     the owning {@code Xml}
     * @param tag     the tag name
     * @param span    the span for the content that contains the tag
     */
    public AbstractElementBase(final XmlContent xml, final String tag, final TagSpan span) {

        super(xml);

        this.tagName = tag;
        this.tagSpan = span;
    }

    /**
     * Gets the tag name.
     *
     * @return the tag name
     */
    public String getTagName() {

        return this.tagName;
    }

    /**
     * Gets the pair of indices into the full content that bound this instance's internal content.
     *
     * @return the tag span
     */
    public TagSpan getTagSpan() {

        return this.tagSpan;
    }


    /**
     * Encodes a string for allowed use as a filename or URL.
     *
     * @param str the string to encode
     * @return the resulting string
     */
    public static String encode(final String str) {

        String result;

        try {
            // Spaces become '+' and reserved characters become %XX. For example, "a b/c" encodes
            // to "a+b%2Fc".
            result = URLEncoder.encode(str, UTF8);
        } catch (final UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime must support, so in practice this fallback
            // returns the input unchanged only in theory.
            result = str;
        }

        return result;
    }

    /**
     * Decodes a string that was encoded with the {@code encode} method. No rule checking is done, so any string can be
     * decoded this way.
     *
     * @param str the encoded string to decode
     * @return the resulting decoded string
     */
    public static String decode(final String str) {

        String result;

        try {
            // '+' decodes to a space. A malformed escape, such as a trailing '%', throws
            // IllegalArgumentException, which is not caught here.
            result = URLDecoder.decode(str, UTF8);
        } catch (final UnsupportedEncodingException e) {
            result = str;
        }

        return result;
    }

    /**
     * Gets an attribute of this element by name.
     *
     * @param name the attribute name
     * @return the attribute (null if not present)
     */
    public Attribute getAttribute(final String name) {

        return this.attributes.get(name);
    }

    /**
     * Sets an attribute in the entity.
     *
     * @param attrib the attribute to set
     * @return the prior {@code Attribute} value (null if it did not previously exist)
     */
    public Attribute putAttribute(final Attribute attrib) {

        // The attribute is keyed by its own name, so an attribute with the same name is replaced
        // and returned. A null name makes the TreeMap throw NullPointerException.
        return this.attributes.put(attrib.getName(), attrib);
    }

    /**
     * Returns the set of attribute names for this element.  Note that the set is immutable.
     *
     * @return the attribute names set
     */
    public Set<String> attributeNames() {

        // This is a read-only view, not a copy: later putAttribute calls show through, and
        // iteration is in sorted name order.
        return Collections.unmodifiableSet(this.attributes.keySet());
    }

    /**
     * Gets an attribute's value from the entity.
     *
     * @param name the attribute name
     * @return the attribute value (null if the attribute is not present)
     */
    public String getAttr(final String name) {

        // Null is returned both when the attribute is absent and when it is present with a null
        // value.
        final Attribute theAttrib = this.attributes.get(name);

        final String result;
        if (theAttrib == null) {
            result = null;
        } else {
            result = theAttrib.getValue();
        }

        return result;
    }
}
