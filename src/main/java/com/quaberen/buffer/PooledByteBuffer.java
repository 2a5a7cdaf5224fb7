package com.quaberen.buffer;

import com.quaberen.pool.IPoolObject;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * A {@code PooledBuffer} that wraps a {@code ByteBuffer}.
 */
public final class PooledByteBuffer extends AbstractPooledBuffer {

    /** A pointer to the next buffer in a linked list that uses this object as its data. */
    private transient PooledByteBuffer next = null;

    /**
     * Constructs a new {@code PooledBuffer} with an allocated buffer of the specified size.
     *
     * @param capacity the buffer capacity
     */
    public PooledByteBuffer(final int capacity) {

        // A heap buffer with position 0 and limit equal to capacity.
        super(ByteBuffer.allocate(capacity));
    }

    /**
     * Gets the {@code ByteBuffer}.
     *
     * @return the {@code ByteBuffer}
     */
    public ByteBuffer getBuffer() {

        // The cast holds because the constructor and newBuffer only ever install ByteBuffers.
        return (ByteBuffer) getRawBuffer();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void newBuffer(final int capacity) {

        // The old buffer and its contents are dropped; the new one is empty with limit equal to
        // capacity.
        setRawBuffer(ByteBuffer.allocate(capacity));
    }

    /**
     * Sets the next buffer in a linked list.
     *
     * @param nextBuffer the new next buffer
     */
    public void setNext(final PooledByteBuffer nextBuffer) {

        synchronized (this.synch) {
            this.next = nextBuffer;
        }
    }

    /**
     * Gets the next buffer in a linked list.
     *
     * @return the next buffer, {@code null} if there is no next buffer
     */
    public PooledByteBuffer getNext() {

        synchronized (this.synch) {
            return this.next;
        }
    }

    /**
     * Gets a single byte in the buffer.
     *
     * @return the value of the byte
     */
    public byte get() {

        synchronized (this.synch) {
            // A relative get advances the position and throws BufferUnderflowException once
            // position reaches limit.
            return getBuffer().get();
        }
    }

    /**
     * Sets a single byte in the buffer.
     *
     * @param data the value of the byte
     */
    public void put(final byte data) {

        synchronized (this.synch) {
            getBuffer().put(data);
        }
    }

    /**
     * Gets a single byte in the buffer.
     *
     * @param index the index at which to get the byte
     * @return the value of the byte
     */
    public byte get(final int index) {

        synchronized (this.synch) {
            // An absolute get leaves the position unchanged; index must be below limit.
            return getBuffer().get(index);
        }
    }

    /**
     * Sets a single byte in the buffer.
     *
     * @param index the index at which to set the byte
     * @param data  the value of the byte
     */
    public void put(final int index, final byte data) {

        synchronized (this.synch) {
            getBuffer().put(index, data);
        }
    }

    /**
     * Puts sequential bytes from the buffer's current position from the buffer into an array.
     *
     * @param dst    the array into which the buffer data will be put
     * @param offset the offset within the array of the first byte to be written
     * @param length the number of bytes to be written to the given array
     */
    public void get(final byte[] dst, final int offset, final int length) {

        synchronized (this.synch) {
            getBuffer().get(dst, offset, length);
        }
    }

    /**
     * Puts sequential bytes from the buffer's current position from the buffer into an array.
     *
     * @param dst the array into which the buffer data will be put
     */
    public void get(final byte[] dst) {

        synchronized (this.synch) {
            getBuffer().get(dst);
        }
    }

    /**
     * Puts sequential bytes from an array into the buffer at its current position.
     *
     * @param src    the array from which the buffer data will be read
     * @param offset the offset within the array of the first byte to be read
     * @param length the number of bytes to be read from the given array
     */
    public void put(final byte[] src, final int offset, final int length) {

        synchronized (this.synch) {
            getBuffer().put(src, offset, length);
        }
    }

    /**
     * Puts sequential bytes from an array into the buffer at its current position.
     *
     * @param src the array from which the buffer data will be read
     */
    public void put(final byte[] src) {

        synchronized (this.synch) {
            getBuffer().put(src);
        }
    }

    /**
     * Reads from a {@code SocketChannel} into this buffer.
     *
     * @param channel the source from which to read
     * @return the number of bytes read; possibly zero; or -1 if the channel has reached end-of-stream
     * @throws IOException if there is an error reading from the channel
     */
    public int readFrom(final SocketChannel channel) throws IOException {

        synchronized (this.synch) {
            // Reads at most remaining() bytes and advances the position. The lock is held for the
            // whole read, so on a blocking channel other threads using this buffer wait until it
            // returns.
            return channel.read(getBuffer());
        }
    }

    /**
     * Writes from the buffer into a {@code SocketChannel}.
     *
     * @param channel the destination to which to write
     * @return The number of bytes written, possibly zero
     * @throws IOException if there is an error writing to the channel
     */
    public int writeTo(final SocketChannel channel) throws IOException {

        synchronized (this.synch) {
            // Sends bytes from position to limit, so call flip after filling. A partial write
            // leaves the unsent bytes between position and limit.
            return channel.write(getBuffer());
        }
    }

    /**
     * Returns a copy of this {@code IPoolObject}.
     *
     * @return the copy
     */
    @Override
    public IPoolObject getCopy() {

        PooledByteBuffer copy;
        synchronized (this.synch) {
            try {
                // clone is shallow, so the copy would share this buffer. newBuffer gives it its
                // own empty buffer of the same capacity, while next and terminal are copied as
                // they are.
                copy = (PooledByteBuffer) super.clone();
                copy.newBuffer(capacity());
            } catch (final CloneNotSupportedException e) {
                // The fallback builds a fresh object of the same capacity with default next and
                // terminal.
                copy = new PooledByteBuffer(capacity());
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
            // The link is cleared before the super reset so that a pooled buffer never drags the
            // rest of an old chain back into use.
            this.next = null;
            super.toVirginState();
        }
    }

    /**
     * Called when this object is being killed off (discarded).
     */
    @Override
    public void die() {

        // A discarded buffer is reset the same way as one returned to the pool.
        toVirginState();
    }
}
