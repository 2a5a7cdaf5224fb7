package com.quaberen.buffer;

import com.quaberen.pool.AbstractPoolObject;

import java.nio.Buffer;

/**
 * Base functionality for a pool buffer.
 */
public abstract class AbstractPooledBuffer extends AbstractPoolObject {

    /** The buffer being wrapped. */
    private transient Buffer buf;

    /** If this is the last buffer in a chain of them. */
    private transient boolean terminal;

    /**
     * Constructs a new {@code AbstractPooledBuffer} that wraps a buffer.
     *
     * @param buffer the buffer being wrapped
     */
    public AbstractPooledBuffer(final Buffer buffer) {

        // The synch lock used below comes from the superclass.
        super();

        // The reference is stored as given. A null buffer is accepted here but makes every later
        // buffer call throw NullPointerException.
        buf = buffer;
        // A new wrapper starts non-terminal, matching the state toVirginState restores.
        terminal = false;
    }

    /**
     * Gets the {@code Buffer} being wrapped.
     *
     * @return the {@code Buffer}
     */
    protected final Buffer getRawBuffer() {

        return this.buf;
    }

    /**
     * Sets the {@code Buffer} being wrapped.
     *
     * @param newBuf the {@code Buffer}
     */
    protected final void setRawBuffer(final Buffer newBuf) {

        // Replacing the buffer leaves the terminal flag unchanged.
        this.buf = newBuf;
    }

    /**
     * Sets whether this buffer is marked as "terminal", meaning no more data will ever be received after the buffer
     * is filled.
     *
     * @param isTerminal true to mark this buffer as terminal; false to mark it as not terminal
     */
    public final void setTerminal(final boolean isTerminal) {

        // Every state change takes the object's synch lock. The flag and the buffer's position and
        // limit are therefore never seen half-updated by another thread using these methods.
        synchronized (this.synch) {
            this.terminal = isTerminal;
        }
    }

    /**
     * Gets whether this buffer is marked as "terminal", meaning no more data will ever be received after the buffer is
     * filled.
     *
     * @return true if this buffer is marked as terminal; false otherwise
     */
    public final boolean isTerminal() {

        synchronized (this.synch) {
            return this.terminal;
        }
    }

    /**
     * Method by which a companion concrete base buffer can allocate a new native buffer.
     *
     * @param capacity the capacity of the new buffer
     */
    public abstract void newBuffer(final int capacity);

    /**
     * {@inheritDoc}
     */
    @Override
    public void toVirginState() {

        synchronized (this.synch) {
            // Readies the object for reuse from the pool. Buffer.clear only resets position and
            // limit; old contents stay in place and are overwritten by later writes.
            this.buf.clear();
            this.terminal = false;
        }
    }

    /**
     * Sets limit to capacity and position to zero.
     */
    public final void clear() {

        synchronized (this.synch) {
            // Contents are not erased, and any mark is discarded.
            this.buf.clear();
        }
    }

    /**
     * Sets limit to position then sets position to zero, thereby preparing this buffer for reading.
     */
    public final void flip() {

        synchronized (this.synch) {
            // Typical order: fill, flip, then read or write to a channel. Flipping twice leaves
            // limit at 0.
            this.buf.flip();
        }
    }

    /**
     * Sets position to zero.
     */
    public final void rewind() {

        synchronized (this.synch) {
            this.buf.rewind();
        }
    }

    /**
     * Sets the mark at the current position.
     */
    public final void mark() {

        synchronized (this.synch) {
            this.buf.mark();
        }
    }

    /**
     * Sets position to the previously-set mark.
     */
    public final void reset() {

        synchronized (this.synch) {
            // Throws InvalidMarkException if no mark is set; clear, flip and rewind all discard
            // the mark.
            this.buf.reset();
        }
    }

    /**
     * Gets the index of this buffer's current position.
     *
     * @return the value of the current position
     */
    public final int position() {

        synchronized (this.synch) {
            return this.buf.position();
        }
    }

    /**
     * Sets the position of this buffer to a specified value.
     *
     * @param offset the new position value (the index at which the next buffer read or write operation will start)
     */
    public final void position(final int offset) {

        synchronized (this.synch) {
            // The offset must lie in 0..limit, or IllegalArgumentException is thrown. A mark
            // beyond the new position is discarded.
            this.buf.position(offset);
        }
    }

    /**
     * Gets the number of remaining elements, i.e. {@code limit - position}.
     *
     * @return the number of elements remaining in this buffer
     */
    public final int remaining() {

        synchronized (this.synch) {
            return this.buf.remaining();
        }
    }

    /**
     * Gets the capacity of this buffer, which is the number of elements the buffer can hold.
     *
     * @return the number of elements this buffer can hold
     */
    public final int capacity() {

        synchronized (this.synch) {
            return this.buf.capacity();
        }
    }

    /**
     * Gets this buffer's limit, the index of the first element that should not be read or written.
     *
     * @return the limit
     */
    public final int limit() {

        synchronized (this.synch) {
            return this.buf.limit();
        }
    }
}
