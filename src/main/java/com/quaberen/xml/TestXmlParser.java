/*
 * Runs a manual check of the XML parser: main builds a small document, parses it into XmlContent,
 * and logs the input and then each top-level node's printed form. A ParsingException is caught and
 * logged as a warning.
 */
package com.quaberen.xml;

import com.quaberen.ParsingException;
import com.quaberen.log.LoggedObject;

public final class TestXmlParser extends LoggedObject {

    /** Private constructor to prevent instantiation. */
    private TestXmlParser() {
    }

    /**
     * Main method - entry point for command-line invocation.
     *
     * @param args command-line arguments
     */
    public static void main(final String... args) {

        // The sample mixes single and double quotes, spaces around '=', named and numeric
        // references, a CDATA block, whitespace before '>' in an end tag and an empty comment,
        // with text outside the root.
        final StringBuilder str = new StringBuilder(200);
        str.append("<?xml version=\"1.0\" encoding='bar' standalone=\"yes\"?>\r\n");
        str.append("<!DOCTYPE foo>\r\n");
        str.append("abc\r\n");
        str.append("<foo a='1' b = \"2\" c = '3' d=\"4\">\r\n");
        str.append("  <bar  z   =  '123'   y  =  \"456\"   />\r\n");
        str.append("  <baz  >\r\n");
        str.append("  Test &amp; &quot; &apos; &lt; &gt; &#xA9; &#167; Text \r\n");
        str.append("  <![CDATA[Test &amp; &quot; &apos; &lt; &gt; Text]]>\r\n");
        str.append("  </baz      >\r\n");
        str.append("  <bix/>\r\n");
        str.append("  <!-- This is a <comment> and a short comment --> <!---->\r\n");
        str.append("</foo>\r\n");
        str.append("def\r\n");

        LOG.fine("INPUT:");
        LOG.fine(str.toString());

        try {
            final XmlContent content = new XmlContent(str.toString(), false);

            if (content.getNodes() == null) {
                LOG.fine("NO PARSED STRUCTURE");
            } else {
                LOG.fine("PARSED:");
                for (final INode node : content.getNodes()) {
                    // Node output goes to the finest level while the headers use fine, so both
                    // levels must be enabled to see it.
                    LOG.finest(node.print());
                }
            }
        } catch (final ParsingException e) {
            LOG.warning("Exception", e);
        }
    }
}
