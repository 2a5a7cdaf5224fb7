package com.quaberen.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quaberen.ParsingException;

import org.junit.Test;

/**
 * Tests the shape checks of CDATA and comment tokens, and that printed text reads back as XML.
 */
public class XmlTokenTest {

    /**
     * A CDATA section or comment with a bad opening is a {@code ParsingException}; text prints escaped and parses
     * back to the same text.
     *
     * @throws ParsingException if a good document fails to parse
     */
    @Test
    public void testTokensAndPrint() throws ParsingException {

        for (final String bad : new String[] {"<r><![X]]></r>", "<r><!-x--></r>"}) {
            try {
                new XmlContent(bad, false);
                fail(bad);
            } catch (final ParsingException ex) {
                assertEquals(3, ex.getStartOffset());
            }
        }

        final String printed = new XmlContent("<r>a &amp; b<![CDATA[<c>]]></r>", false).getNodes().get(0).print();
        assertTrue(printed.endsWith("a &amp; b&lt;c&gt;</r>\r\n"));
        assertTrue(new XmlContent(printed, false).getNodes().get(0).print().endsWith("a &amp; b&lt;c&gt;</r>\r\n"));
    }
}
