package com.quaberen.sparsearray;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * This class implements a SparseArrayIterator, which is used to iterate over the elements of a sparse array. Each
 * iterator is associated with a particular SparseArray.
 */

public class SparseArrayIterator<E> implements Iterator<E> {

    /** The SparseArray this class will iterate over. */
    private transient final SparseArray<E> source;

    /** The index of the next element the iterator will return. */
    private transient int nextElement;

    /** The index of the last element returned by the iterator. */
    private transient int currentElement;

    /**
     * Constructs a new <code>SparseArrayIterator</code>.
     *
     * @param sourceArray The source sparse array..
     */

    public SparseArrayIterator(final SparseArray<E> sourceArray) {

        this.source = sourceArray;
        // The first filled index is found up front. -1 means the array has no filled slots, so
        // hasNext() is false at once.
        this.nextElement = sourceArray.nextFilled(0);
        this.currentElement = -1;
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasNext() {

        return this.nextElement != -1;
    }

    /**
     * {@inheritDoc}
     */
    public E next() throws NoSuchElementException {

        if (this.nextElement == -1) {
            throw new NoSuchElementException();
        }

        final E result = this.source.get(this.nextElement);
        this.currentElement = this.nextElement;
        // The lookahead is done at each next() call, so hasNext() reflects the array as it was
        // then.
        this.nextElement = this.source.nextFilled(this.currentElement + 1);

        return result;
    }

    /**
     * {@inheritDoc}
     */
    public void remove() throws IllegalStateException {

        if (this.currentElement == -1) {
            throw new IllegalStateException();
        }

        // Only the slot just returned is cleared, and nextElement lies beyond it. Resetting to -1
        // makes a second remove() without a next() throw IllegalStateException.
        this.source.remove(this.currentElement);
        this.currentElement = -1;
    }
}
