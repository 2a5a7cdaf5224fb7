package com.quaberen.xml;

import com.quaberen.ParsingException;

import java.util.Collections;
import java.util.List;

/**
 * An XML document represented by an array of characters, together with its parsed tokens and nodes.
 */
public class XmlContent extends LockedContent {

    /** The token list. */
    private transient List<AbstractXmlToken> tokens = null;

    /** The parsed node list. */
    private transient List<INode> nodes = null;

    /**
     * Constructs an empty {@code XmlContent}.
     */
    public XmlContent() {

        super ();

        this.tokens = null;
        this.nodes = null;
    }

    /**
     * Constructs a new {@code XmlContent} containing a specified XML document.
     *
     * @param theXml the document
     * @param elementsOnly the elements-only flag passed to the parser
     * @throws ParsingException if the document could not be parsed
     */
    public XmlContent(final char[] theXml, final boolean elementsOnly) throws ParsingException {

        super (theXml);

        this.tokens = null;
        this.nodes = null;

        XmlParser.parse(this, elementsOnly);
    }

    /**
     * Constructs a new {@code XmlContent} containing a specified XML document.
     *
     * @param theXml the document
     * @param elementsOnly the elements-only flag passed to the parser
     * @throws ParsingException if the document could not be parsed
     */
    public XmlContent(final String theXml, final boolean elementsOnly) throws ParsingException {

        super (theXml);

        this.tokens = null;
        this.nodes = null;

        XmlParser.parse(this, elementsOnly);
    }

    /**
     * Sets the XML document for this content.
     *
     * @param newXml the new XML document
     * @param elementsOnly the elements-only flag passed to the parser
     * @throws ParsingException if the document could not be parsed
     */
    public void setXml(final char[] newXml, final boolean elementsOnly) throws ParsingException {

        // The write lock covers replacing the content, clearing both lists and reparsing, and the
        // finally releases it even when parsing throws.
        writeLock();
        try {
            setContent(newXml);

            // Cleared before parsing, so if parsing throws, both lists are left null rather than
            // describing the previous document.
            this.tokens = null;
            this.nodes = null;

            XmlParser.parse(this, elementsOnly);
        } finally {
            writeUnlock();
        }
    }

    /**
     * Sets the XML document for this content.
     *
     * @param newXml the new XML document
     * @param elementsOnly the elements-only flag passed to the parser
     * @throws ParsingException if the document could not be parsed
     */
    public void setXml(final String newXml, final boolean elementsOnly) throws ParsingException {

        // Same locking and clearing order as the char[] overload.
        writeLock();
        try {
            setContent(newXml);

            this.tokens = null;
            this.nodes = null;

            XmlParser.parse(this, elementsOnly);
        } finally {
            writeUnlock();
        }
    }

    /**
     * Updates the token list for this XML document.
     *
     * @param theTokens the token list
     */
    public void setTokens(final List<AbstractXmlToken> theTokens) {

        // The caller's list is stored as given, not copied; null makes getTokens return null.
        this.tokens = theTokens;
    }

    /**
     * Returns an immutable view of the token list for this XML document.
     *
     * @return the immutable token list, or null if not set
     */
    public List<AbstractXmlToken> getTokens() {

        // The unmodifiable view is backed by the stored list, so later changes made through the
        // list passed to setTokens still show through it.
        return this.tokens == null ? null : Collections.unmodifiableList(this.tokens);
    }

    /**
     * Updates the parsed nodes for this document.
     *
     * @param theNodes the parsed nodes
     */
    public void setNodes(final List<INode> theNodes) {

        this.nodes = theNodes;
    }

    /**
     * Returns an immutable view of the parsed nodes for this XML document.
     *
     * @return the immutable node list, or null if not set
     */
    public List<INode> getNodes() {

        // Null whenever nothing has been stored since the lists were last cleared, including after
        // a failed setXml.
        return this.nodes == null ? null : Collections.unmodifiableList(this.nodes);
    }
}
