package com.quaberen.model.slottedtree;

import com.quaberen.log.LoggedObject;

/**
 * The building blocks of a slotted tree.  A {@code SlottedTreeNode} is a leaf with no children; a node with children
 * is instead a {@code SlottedTreeContainerNode}.
 */
public class SlottedTreeNode<T> extends LoggedObject {

    /** A reference to the parent. */
    private transient SlottedTreeContainerNode<T> parent = null;

    /** The slot within the parent. */
    private transient int slot = 0;

    /** The next sibling node. */
    private transient SlottedTreeNode<T> flink = null;

    /** The prior sibling node. */
    private transient SlottedTreeNode<T> blink = null;

    /** The data. */
    private transient T userData;

    /**
     * Constructs a new {@code SlottedTreeNode}.
     *
     * @param theUserData the user data
     */
    public SlottedTreeNode(final T theUserData) {

        this.userData = theUserData;
    }

    /**
     * Gets the parent of this node.
     *
     * @return the node's parent; {@code null} if the node is an orphan
     */
    public final SlottedTreeContainerNode<T> getParent() {

        return this.parent;
    }

    /**
     * Gets the slot within its parent that this node appears.
     *
     * @return the slot within its parent
     */
    public final int getSlotInParent() {

        return this.slot;
    }

    /**
     * Sets the node's parent.
     *
     * @param newParent the node's new parent, or {@code null} to indicate the node is an orphan
     * @param newSlot the new slot within its parent
     */
    public final void setParent(final SlottedTreeContainerNode<T> newParent, final int newSlot) {

        this.parent = newParent;
        // An orphan always reports slot 0, whatever newSlot is passed.
        this.slot = newParent == null ? 0 : newSlot;
    }

    /**
     * Gets the prior node.
     *
     * @return the prior node for this node
     */
    public final SlottedTreeNode<T> getPriorNode() {

        return this.blink;
    }

    /**
     * Sets the prior node.
     * @param newSibling the new prior node
     */
    public final void setPriorNode(final SlottedTreeNode<T> newSibling) {

        // This changes only this node's link. The matching link on the neighbour must be set by
        // the caller, as the container does for both sides.
        this.blink = newSibling;
    }

    /**
     * Gets the next node.
     *
     * @return the next node for this node
     */
    public final SlottedTreeNode<T> getNextNode() {

        return this.flink;
    }

    /**
     * Sets the next node.
     * @param newSibling the new next node
     */
    public final void setNextNode(final SlottedTreeNode<T> newSibling) {

        // As with setPriorNode, only one direction changes here, so callers must keep the
        // neighbour's prior link consistent.
        this.flink = newSibling;
    }

    /**
     * Gets the data.
     *
     * @return the current user data
     */
    public final T getUserData() {

        return this.userData;
    }

    /**
     * Sets the user data.
     *
     * @param theUserData the new user data
     */
    public final void setUserData(final T theUserData) {

        this.userData = theUserData;
    }
}
