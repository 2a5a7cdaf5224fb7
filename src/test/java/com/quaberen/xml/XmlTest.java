package com.quaberen.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quaberen.ParsingException;

import org.junit.Test;

/**
 * Tests of XML parsing, escaping, file encoding and writing.
 */
public class XmlTest {

    /**
     * Parses text into nodes, with unescaped attribute values, both quote kinds, spaces around '=' and the span of
     * the closing tag.
     *
     * @throws ParsingException if parsing fails
     */
    @Test
    public void testParse() throws ParsingException {

        final XmlContent xml = new XmlContent("<?xml version=\"1.0\" encoding='bar'?><r a='1&amp;2'><k v = \"x\"/>t</r>",
                false);
        final NonemptyElement root = (NonemptyElement) xml.getNodes().get(0);
        assertEquals("1&2", root.getAttr("a"));
        assertEquals(2, root.children.size());
        assertEquals("<r a='1&amp;2'>\r\n<k v='x'/>\r\nt</r>\r\n", root.print());

        final NonemptyElement only = (NonemptyElement) new XmlContent("<r> <k/>t</r>", true).getNodes().get(0);
        assertEquals(1, only.children.size());
        assertEquals(9, only.getClosingTagSpan().getStart());
    }

    /**
     * Malformed documents give a {@code ParsingException} with the offsets of the fault.
     */
    @Test
    public void testErrors() {

        assertError("<a></b>", 3, 7);
        assertError("<a b='1'c='2'/>", 8, 9);
        assertError("<a b=1>", 2, 6);
        assertError("<a b='1>", 2, 7);
        assertError("<?xml version='1.0?>", 5, 18);
    }

    /**
     * Parses a document that must fail and checks the offsets of the exception.
     *
     * @param theXml   the document
     * @param theStart the expected start offset
     * @param theEnd   the expected end offset
     */
    private static void assertError(final String theXml, final int theStart, final int theEnd) {

        try {
            new XmlContent(theXml, false);
            fail("No exception for " + theXml);
        } catch (final ParsingException ex) {
            assertEquals(theXml, theStart, ex.getStartOffset());
            assertEquals(theXml, theEnd, ex.getEndOffset());
        }
    }

    /**
     * Escapes and unescapes text, including numeric references.
     */
    @Test
    public void testEscape() {

        assertEquals("a&lt;b&amp;&apos;c&apos;", XmlEscaper.escape("a<b&'c'"));
        assertEquals("<AB&", XmlEscaper.unescape("&lt;&#65;&#x42;&amp;"));
        assertEquals("x\"<>&'", XmlEscaper.unescape(XmlEscaper.escape("x\"<>&'")));
    }

    /**
     * Encodes a document by its declared charset and decodes it back.
     */
    @Test
    public void testFileEncoding() {

        final String utf16 = "<?xml version='1.0' encoding='UTF-16'?><a>\u00A9</a>";
        final byte[] bytes = XmlFileEncoder.encodeFile(utf16);
        assertEquals((byte) 0xFE, bytes[0]);
        assertEquals(utf16, XmlFileDecoder.decodeFile(bytes));

        final String utf8 = "<?xml version='1.0' encoding='UTF-8'?><a/>";
        assertEquals(utf8, XmlFileDecoder.decodeFile(XmlFileEncoder.encodeFile(utf8)));
    }

    /**
     * A UTF-8 file that starts with a byte-order mark, and a Latin-1 file, decode to their text.
     */
    @Test
    public void testDecodeBomAndLatin1() {

        final byte[] bom = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF, '<', 'a', '/', '>'};
        assertEquals("<a/>", XmlFileDecoder.decodeFile(bom));
        final byte[] latin1 = {'<', 'a', '>', (byte) 0xE9, '<', '/', 'a', '>'};
        assertEquals("<a>\u00E9</a>", XmlFileDecoder.decodeFile(latin1));
    }

    /**
     * Writes XML with {@code XmlUtilities} and parses it back.
     *
     * @throws ParsingException if parsing fails
     */
    @Test
    public void testWriteAndParse() throws ParsingException {

        final StringBuilder str = new StringBuilder(100);
        XmlUtilities.openElement("m", str);
        XmlUtilities.appendAttribute("label", "it's <1> & \"2\"", str, 0);
        XmlUtilities.appendAttribute("id", "7", str, 4);
        XmlUtilities.endOpenElement(str, true);
        XmlUtilities.openElement("f", str);
        XmlUtilities.closeEmptyElement(str);
        XmlUtilities.closeNonemptyElement("m", str);

        final NonemptyElement root = (NonemptyElement) new XmlContent(str.toString(), true).getNodes().get(0);
        assertEquals("it's <1> & \"2\"", root.getAttr("label"));
        assertEquals("7", root.getAttr("id"));
        assertTrue(root.children.get(0) instanceof EmptyElement);
    }
}
