package com.quaberen.xml;

/**
 * The base class for a parsed node in the XML document. Each node holds a reference to the {@code XmlContent} from
 * which the node is derived.
 */
public abstract class AbstractNode implements INode {

    /** The XML content from which the node is derived. */
    private final transient XmlContent sourceXml;

    /**
     * Constructs a new {@code AbstractNode}.
     *
     * @param xml the xml content from which the node is derived
     */
    public AbstractNode(final XmlContent xml) {

        // Stored as given with no null check; getSourceXml returns exactly this reference.
        this.sourceXml = xml;
    }

    /**
     * Gets the XML content from which this node was parsed.
     *
     * @return the XML content
     */
    public XmlContent getSourceXml() {

        return this.sourceXml;
    }
}
