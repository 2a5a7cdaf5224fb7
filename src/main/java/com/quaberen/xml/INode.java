package com.quaberen.xml;

/**
 * The interface for all XML document content nodes.
 */
public interface INode {

    /**
     * Prints the node and its descendant subtree as XML text.
     *
     * @return the requested XML
     */
    String print();
}
