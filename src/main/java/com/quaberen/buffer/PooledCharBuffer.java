package com.quaberen.buffer;

import com.quaberen.pool.IPoolObject;

import java.nio.CharBuffer;

/**
 * A {@code PooledBuffer} that wraps a {@code CharBuffer}.
 */
public final class PooledCharBuffer extends AbstractPooledBuffer {

    /** A pointer to the next buffer in a linked list that uses this object as its data. */
    private transient PooledCharBuffer next = null;

    /**
     * Constructs a new {@code PooledBuffer} with an allocated buffer of the specified size.
     *
     * @param capacity the buffer capacity
     */
    public PooledCharBuffer(final int capacity) {

        // A heap buffer with position 0 and limit equal to capacity.
        super(CharBuffer.allocate(capacity));
    }

    /**
     * Gets the {@code CharBuffer}.
     *
     * @return the {@code CharBuffer}
     */
    public CharBuffer getBuffer() {

        // The cast holds because only the constructor and newBuffer install buffers, and both use
        // CharBuffer.
        return (CharBuffer) getRawBuffer();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void newBuffer(final int capacity) {

        // The previous buffer and its chars are dropped; the new buffer is empty with limit equal
        // to capacity.
        setRawBuffer(CharBuffer.allocate(capacity));
    }

    /**
     * Sets the next buffer in a linked list.
     *
     * @param nextBuffer the new next buffer
     */
    public void setNext(final PooledCharBuffer nextBuffer) {

        synchronized (this.synch) {
            this.next = nextBuffer;
        }
    }

    /**
     * Gets the next buffer in a linked list.
     *
     * @return the next buffer, {@code null} if there is no next buffer
     */
    public PooledCharBuffer getNext() {

        synchronized (this.synch) {
            return this.next;
        }
    }

    /**
     * Gets a single char in the buffer.
     *
     * @return the value of the char
     */
    public char get() {

        synchronized (this.synch) {
            // Advances the position and throws BufferUnderflowException when position equals
            // limit.
            return getBuffer().get();
        }
    }

    /**
     * Sets a single char in the buffer.
     *
     * @param data the value of the char
     */
    public void put(final char data) {

        synchronized (this.synch) {
            // Advances the position and throws BufferOverflowException when position equals limit.
            getBuffer().put(data);
        }
    }

    /**
     * Gets a single char in the buffer.
     *
     * @param index the index at which to get the char
     * @return the value of the char
     */
    public char get(final int index) {

        synchronized (this.synch) {
            // Absolute access leaves the position unchanged; index must be below limit.
            return getBuffer().get(index);
        }
    }

    /**
     * Sets a single char in the buffer.
     *
     * @param index the index at which to set the char
     * @param data  the value of the char
     */
    public void put(final int index, final char data) {

        synchronized (this.synch) {
            getBuffer().put(index, data);
        }
    }

    /**
     * Puts sequential chars from the buffer's current position from the buffer into an array.
     *
     * @param dst    the array into which the buffer data will be put
     * @param offset the offset within the array of the first char to be written
     * @param length the number of chars to be written to the given array
     */
    public void get(final char[] dst, final int offset, final int length) {

        synchronized (this.synch) {
            // Throws BufferUnderflowException if fewer than length chars remain. In that case
            // nothing is transferred.
            getBuffer().get(dst, offset, length);
        }
    }

    /**
     * Puts sequential chars from the buffer's current position from the buffer into an array.
     *
     * @param dst the array into which the buffer data will be put
     */
    public void get(final char[] dst) {

        synchronized (this.synch) {
            getBuffer().get(dst);
        }
    }

    /**
     * Puts sequential chars from an array into the buffer at its current position.
     *
     * @param src    the array from which the buffer data will be read
     * @param offset the offset within the array of the first char to be read
     * @param length the number of chars to be read from the given array
     */
    public void put(final char[] src, final int offset, final int length) {

        synchronized (this.synch) {
            // Throws BufferOverflowException if fewer than length chars of space remain. In that
            // case nothing is written.
            getBuffer().put(src, offset, length);
        }
    }

    /**
     * Puts sequential chars from an array into the buffer at its current position.
     *
     * @param src the array from which the buffer data will be read
     */
    public void put(final char[] src) {

        synchronized (this.synch) {
            getBuffer().put(src);
        }
    }

    /**
     * Returns a copy of this {@code IPoolObject}.
     *
     * @return the copy
     */
    @Override
    public IPoolObject getCopy() {

        PooledCharBuffer copy;
        synchronized (this.synch) {
            try {
                // A shallow clone would share this CharBuffer, so newBuffer gives the copy its own
                // empty one. next and terminal are copied as they are.
                copy = (PooledCharBuffer) super.clone();
                copy.newBuffer(capacity());
            } catch (final CloneNotSupportedException e) {
                // The fallback builds a fresh object of equal capacity with default next and
                // terminal.
                copy = new PooledCharBuffer(capacity());
            }
        }

        return copy;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void toVirginState() {

        synchronized (this.synch) {
            // The link is dropped before the super reset so a reused buffer starts outside any
            // chain.
            this.next = null;
            super.toVirginState();
        }
    }

    /**
     * Called when this object is being killed off (discarded).
     */
    @Override
    public void die() {

        toVirginState();
    }
}
