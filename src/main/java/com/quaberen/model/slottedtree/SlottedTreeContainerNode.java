package com.quaberen.model.slottedtree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The building blocks of a slotted tree.  A {@code SlottedTreeContainerNode} is a node with multiple child slots, each
 * of which manages its own list of children.
 *
 * @param <T> the user data type
 */
public class SlottedTreeContainerNode<T> extends SlottedTreeNode<T> {

    /** The error for attempting to add a node that already has a parent or its own siblings. */
    private static final String NEW_CHILD_NOT_ORPHANED = "Node to add is not in an orphaned state";

    /** The error for attempting to add a sibling that is not a child of this container. */
    private static final String BASTARD_SIBLING = "Specified sibling is not a child of this container";

    /** The error for attempting to remove a node that doesn't belong to this container. */
    private static final String NOT_CHILD_OF_THIS = "Node to remove is not a child of this container";

    /**
     * The heads and tails of the various chains of children; the head for slot {@code slot} is at position
     * {@code 2 * slot}, and the tail is at position {@code 2 * slot + 1}.
     */
    private final transient List<SlottedTreeNode<T>> headsAndTails;

    /** The number of children in each slot. */
    private final transient int[] childCount;

    /**
     * Constructs a new SlottedTreeContainerNode.
     *
     * @param numSlots    the number of child slots
     * @param theUserData the user data
     */
    public SlottedTreeContainerNode(final int numSlots, final T theUserData) {

        super(theUserData);

        // At least one slot is required. With zero slots, every slot index would be out of range
        // in both headsAndTails and childCount.
        if (numSlots < 1) {
            throw new IllegalArgumentException("Number of slots must be at least 1");
        }

        // The list is pre-filled with nulls so that set() can reach every position, because an
        // ArrayList's initial capacity creates no elements. For example, 3 slots give 6 entries,
        // and slot 2 keeps its head at index 4 and its tail at index 5.
        this.headsAndTails = new ArrayList<>(numSlots * 2);
        for (int i = 0; i < numSlots * 2; ++i) {
            this.headsAndTails.add(null);
        }

        this.childCount = new int[numSlots];
    }

    /**
     * Gets the number of slots.
     *
     * @return the number of slots
     */
    public final int getNumSlots() {

        // The slot count comes from childCount's length, which is fixed at construction.
        return this.childCount.length;
    }

    /**
     * Gets the number of children that are hanging off a specified slot.
     *
     * @return the number of children
     */
    public final int getChildCount(final int slot) {

        // There is no range check here, so a slot outside 0 to getNumSlots() - 1 throws
        // ArrayIndexOutOfBoundsException.
        return this.childCount[slot];
    }

    /**
     * Gets the first child hanging off a specified slot.
     *
     * @return the first child, {@code null} if there are no children
     */
    public final SlottedTreeNode<T> getFirstChild(final int slot) {

        // A slot outside the valid range gives an index outside headsAndTails, and get throws
        // IndexOutOfBoundsException.
        return this.headsAndTails.get(slot * 2);
    }

    /**
     * Gets the last child hanging off a specified slot.
     *
     * @return the last child, {@code null} if there are no children
     */
    public final SlottedTreeNode<T> getLastChild(final int slot) {

        return this.headsAndTails.get(slot * 2 + 1);
    }

    /**
     * Sets the first child hanging off a specified slot.
     *
     * @param theChild the new first child, or {@code null} to indicate there are no children
     */
    private void setFirstChild(final int slot, final SlottedTreeNode<T> theChild) {

        this.headsAndTails.set(slot * 2, theChild);
    }

    /**
     * Sets the last child hanging off a specified slot.
     *
     * @param theChild the new last child, or {@code null} to indicate there are no children
     */
    private void setLastChild(final int slot, final SlottedTreeNode<T> theChild) {

        this.headsAndTails.set(slot * 2 + 1, theChild);
    }

    /**
     * Gets a child by its position index.
     *
     * @param index the position index
     * @return the child, {@code null} for no child at that index
     */
    public final SlottedTreeNode<T> getChildAt(final int slot, final int index) {

        // This returns null when index is at or past the slot's count, without walking the chain.
        SlottedTreeNode<T> child = null;

        if (index < this.childCount[slot]) {
            child = this.getFirstChild(slot);
            int i = 0;

            // The walk starts at the head, so cost grows with index. The null test stops the walk
            // if the chain ends before index is reached.
            while (child != null && i < index) {
                child = child.getNextNode();
                ++i;
            }
        }

        return child;
    }

    /**
     * Gets an iterator over the children of this container in a particular slot.
     *
     * @param slot the slot over whose children to iterate
     */
    public final Iterator<SlottedTreeNode<T>> iterator(final int slot) {

        // The iterator starts from the head as it is now, so a node added at the head afterwards
        // is not visited.
        return new SlottedTreeIterator<>(this.getFirstChild(slot));
    }

    /**
     * Adds a new child at the head of a specified slot.
     *
     * @param slot     the child slot
     * @param newChild the child to add
     * @throws IllegalArgumentException if the new child is not in an orphan state
     */
    public final void addAtHead(final int slot, final SlottedTreeNode<T> newChild) {

        // A node counts as orphaned only when it has no parent and no sibling links. This keeps
        // one node from being linked into two chains at once, and a rejected node leaves this
        // container unchanged.
        if (newChild.getParent() == null // no parent
                && newChild.getNextNode() == null // no next sibling
                && newChild.getPriorNode() == null) { // no previous sibling

            final SlottedTreeNode<T> head = this.getFirstChild(slot);

            // In an empty slot head is null, so there is no old head to link back.
            if (head != null) {
                head.setPriorNode(newChild);
            }

            newChild.setNextNode(head);
            this.setFirstChild(slot, newChild);

            // The tail is set only when the slot was empty, which makes the new node both head and
            // tail.
            if (this.getLastChild(slot) == null) {
                this.setLastChild(slot, newChild);
            }
            ++this.childCount[slot];
            newChild.setParent(this, slot);
        } else {
            throw new IllegalArgumentException(NEW_CHILD_NOT_ORPHANED);
        }
    }

    /**
     * Adds a new child at the tail of a specified slot.
     *
     * @param slot     the child slot
     * @param newChild the child to add
     * @throws IllegalArgumentException if the new child is not in an orphan state
     */
    public final void addAtTail(final int slot, final SlottedTreeNode<T> newChild) {

        if (newChild.getParent() == null // No parent
                && newChild.getNextNode() == null
                && newChild.getPriorNode() == null) { // no sibling

            // This mirrors addAtHead. The old tail gains a forward link, and the head is filled
            // only when the slot was empty.
            final SlottedTreeNode<T> tail = this.getLastChild(slot);

            if (tail != null) {
                tail.setNextNode(newChild);
            }

            newChild.setPriorNode(tail);
            this.setLastChild(slot, newChild);

            if (this.getFirstChild(slot) == null) {
                this.setFirstChild(slot, newChild);
            }
            ++this.childCount[slot];
            newChild.setParent(this, slot);
        } else {
            throw new IllegalArgumentException(NEW_CHILD_NOT_ORPHANED);
        }
    }

    /**
     * Adds a new child before an existing sibling.
     *
     * @param sibling  a sibling child to be inserted before
     * @param newChild the child to add
     * @throws IllegalArgumentException if the new child is not in an orphan state, or the sibling is not a child of
     *                                  this container
     */
    public final void addBefore(final SlottedTreeNode<T> sibling, final SlottedTreeNode<T> newChild) {

        if (newChild.getParent() == null // No parent
                && newChild.getNextNode() == null // No sibling
                && newChild.getPriorNode() == null) { // no sibling

            // Only the parent is checked. The slot is then taken from the sibling, so the new
            // child always joins the sibling's slot.
            if (sibling.getParent() == this) {
                newChild.setNextNode(sibling);
                // The sibling's prior link must be read before it is overwritten below. Swapping
                // these steps would cut the chain off ahead of the new child.
                newChild.setPriorNode(sibling.getPriorNode());

                if (sibling.getPriorNode() != null) {
                    sibling.getPriorNode().setNextNode(newChild);
                }
                sibling.setPriorNode(newChild);

                final int slot = sibling.getSlotInParent();
                final SlottedTreeNode<T> head = this.getFirstChild(slot);

                // Only an insert before the current head moves the head. The tail cannot change,
                // because the sibling stays after the new child.
                if (head == sibling) {
                    this.setFirstChild(slot, newChild);
                }

                ++this.childCount[slot];
                newChild.setParent(this, slot);
            } else {
                throw new IllegalArgumentException(BASTARD_SIBLING);
            }
        } else {
            throw new IllegalArgumentException(NEW_CHILD_NOT_ORPHANED);
        }
    }

    /**
     * Adds a new child after an existing sibling.
     *
     * @param sibling  a sibling child to be inserted after
     * @param newChild the child to add
     * @throws IllegalArgumentException if the new child is not in an orphan state, or the sibling is not a child of
     *                                  this container
     */
    public final void addAfter(final SlottedTreeNode<T> sibling, final SlottedTreeNode<T> newChild) {

        if (newChild.getParent() == null
                && newChild.getNextNode() == null
                && newChild.getPriorNode() == null) {

            if (sibling.getParent() == this) {
                newChild.setPriorNode(sibling);
                // The sibling's next link must be read before it is overwritten below, or the rest
                // of the chain is lost.
                newChild.setNextNode(sibling.getNextNode());

                if (sibling.getNextNode() != null) {
                    sibling.getNextNode().setPriorNode(newChild);
                }
                sibling.setNextNode(newChild);

                final int slot = sibling.getSlotInParent();

                // Only an insert after the current tail moves the tail.
                if (this.getLastChild(slot) == sibling) {
                    this.setLastChild(slot, newChild);
                }

                ++this.childCount[slot];
                newChild.setParent(this, slot);
            } else {
                throw new IllegalArgumentException(BASTARD_SIBLING);
            }
        } else {
            throw new IllegalArgumentException(NEW_CHILD_NOT_ORPHANED);
        }
    }

    /**
     * Removes a child from this container.
     *
     * @param child the child to remove
     * @throws IllegalArgumentException if the child is not a child of this container
     */
    public final void remove(final SlottedTreeNode<T> child) {

        if (child.getParent() == this) {
            final int slot = child.getSlotInParent();

            // Head and tail are moved first, while child still links to its neighbours. For a lone
            // child, both end up null, which empties the slot.
            if (this.getFirstChild(slot) == child) {
                this.setFirstChild(slot, child.getNextNode());
            }

            if (this.getLastChild(slot) == child) {
                this.setLastChild(slot, child.getPriorNode());
            }

            // The neighbours are joined around child. A missing neighbour means child was at that
            // end of the chain.
            if (child.getPriorNode() != null) {
                child.getPriorNode().setNextNode(child.getNextNode());
            }

            if (child.getNextNode() != null) {
                child.getNextNode().setPriorNode(child.getPriorNode());
            }

            --this.childCount[slot];

            // Clearing the links and the parent makes child an orphan again, so it can be added
            // anywhere, including another container.
            child.setPriorNode(null);
            child.setNextNode(null);
            child.setParent(null, 0);
        } else {
            throw new IllegalArgumentException(NOT_CHILD_OF_THIS);
        }
    }
}
