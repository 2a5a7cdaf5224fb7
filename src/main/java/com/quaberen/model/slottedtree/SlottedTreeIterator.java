package com.quaberen.model.slottedtree;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator for a slotted tree.
 *
 * @param <T> the type of data contained by the slotted tree
 */
public class SlottedTreeIterator<T> implements Iterator<SlottedTreeNode<T>> {

    /** The node to remove next. */
    private SlottedTreeNode<T> toRemove;

    /** The next node to return. */
    private SlottedTreeNode<T> next;

    /**
     * Constructs a new {@code SlottedTreeIterator}.
     *
     * @param first the first node from which to iterate
     */
    public SlottedTreeIterator(final SlottedTreeNode<T> first) {

        this.next = first;
    }

    /**
     * Tests whether there are any more elements to iterate over.
     * @return {@code true} if there are further elements; {@code false} if not
     */
    @Override
    public boolean hasNext() {

        boolean result = false;

        if (this.next != null) {
            result = true;
        }

        return result;
    }

    /**
     * Gets the next element to iterate over.
     *
     * @return the next element
     * @throws NoSuchElementException if there is no next element
     */
    @Override
    public SlottedTreeNode<T> next() throws NoSuchElementException {

        if (this.next == null) {
            throw new NoSuchElementException();
        }

        final SlottedTreeNode<T> result = this.next;
        // The successor is read here, before any remove(), so removing the returned node does not
        // break the walk.
        this.next = result.getNextNode();

        this.toRemove = result;

        return result;
    }

    /**
     * Removes the element most recently returned by {@code next}.
     *
     * @throws IllegalStateException if {@code next} has not been called or if this element has already been removed
     */
    @Override
    public void remove() throws IllegalStateException {

        if (this.toRemove == null) {
            throw new IllegalStateException();
        }

        // Removal goes through the parent container, so that head, tail and child count stay in
        // step with the links.
        this.toRemove.getParent().remove(this.toRemove);
        // This is cleared so that a second remove() without another next() throws
        // IllegalStateException.
        this.toRemove = null;
    }
}
