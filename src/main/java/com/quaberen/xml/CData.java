package com.quaberen.xml;

/**
 * A CData block.
 */
public class CData implements INode {

    /** The XML content from which the node is derived. */
    private final transient XmlContent sourceXml;

    /** The start index of the node within the source XML. */
    private final transient int start;

    /** The end index of the node within the source XML. */
    private final transient int end;

    /** The node content. */
    private final transient String content;

    /**
     * Constructs a new {@code CData}.
     *
     * @param xml      the xml content from which the node is derived
     * @param startPos the start index of the node within the source XML
     * @param endPos   the end index of the node within the source XML
     */
    public CData(final XmlContent xml, final int startPos, final int endPos) {

        this.sourceXml = xml;
        this.start = startPos;
        this.end = endPos;
        // The text is extracted once here, with the end index exclusive, so getContent never reads
        // the source again.
        this.content = xml.substring(startPos, endPos);
    }

    /**
     * Constructs a new {@code CData}.
     *
     * @param xml        the XML context from which the node is derived
     * @param startPos   the start index of the node within the source XML
     * @param endPos     the end index of the node within the source XML
     * @param theContent the contents of the element
     */
    public CData(final XmlContent xml, final int startPos, final int endPos,
                 final String theContent) {

        this.sourceXml = xml;
        this.start = startPos;
        this.end = endPos;
        // The supplied content is kept as is and need not equal the source text between startPos
        // and endPos. The indices only record position.
        this.content = theContent;
    }

    /**
     * Gets the XML content from which this node was parsed.
     *
     * @return the XML content
     */
    public XmlContent getSourceXml() {

        return this.sourceXml;
    }

    /**
     * Prints the node as XML text, which is its escaped content.
     *
     * @return the requested XML text
     */
    @Override
    public String print() {

        // Content is escaped, with no CDATA delimiters added, so the text reads back as XML.
        return XmlEscaper.escape(getContent());
    }

    /**
     * Gets the start index.
     *
     * @return the start index
     */
    public int getStart() {

        return this.start;
    }

    /**
     * Gets the end index.
     *
     * @return the end index
     */
    public int getEnd() {

        return this.end;
    }

    /**
     * Gets the content.
     *
     * @return the content
     */
    public String getContent() {

        return this.content;
    }
}
