package com.quaberen.server;

import com.quaberen.log.LoggedObject;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

/**
 * The implementation of {@link IConnection} that delegates to another
 * {@link IConnection}.  This is used to perform the {@link IConnection}
 * interface methods, and also provides a way to send and receive messages
 * via the input and output buffers.  It can be used by plugins that desire
 * the ability to handle a non-standard connection protocol for which a new
 * implementation of {@link IConnection} would otherwise need to be created.
 */
public class GeneralConnection extends LoggedObject
        implements IConnection {

    /** The connection. */
    private transient IConnection connection = null;

    /** The input buffer for client-originated data. */
    private final transient ByteBuffer inputBuffer;

    /** The output buffer for server-originated data. */
    private final transient ByteBuffer outputBuffer;

    /**
     * Constructs a new {@code GeneralConnection}.
     *
     * @param bufSize the size of the input and output buffers
     */
    public GeneralConnection(final int bufSize) {

        super();

        // Both buffers start empty in fill mode with capacity bufSize. A negative size makes
        // allocate throw IllegalArgumentException.
        this.inputBuffer = ByteBuffer.allocate(bufSize);
        this.outputBuffer = ByteBuffer.allocate(bufSize);
    }

    /**
     * Sets the {@link IConnection} implementation to which methods from the
     * {@link IConnection} interface are delegated.
     *
     * @param conn the {@link IConnection} implementation
     */
    public final void setConnection(final IConnection conn) {

        // The IConnection methods below call the delegate without a null check, so this must be
        // set before any of them is used.
        this.connection = conn;
    }

    /** {@inheritDoc} */
    public final void close() {

        this.connection.close();
    }

    /** {@inheritDoc} */
    public final void netReceive() {

        this.connection.netReceive();
    }

    /** {@inheritDoc} */
    public final void netTransmit() {

        this.connection.netTransmit();
    }

    /** {@inheritDoc} */
    public final void appReceive() {

        this.connection.appReceive();
    }

    /** {@inheritDoc} */
    public final void appTransmit() {

        this.connection.appTransmit();
    }

    /** {@inheritDoc} */
    public final boolean isSocketOpen() {

        return this.connection.isSocketOpen();
    }

    /**
     * Receives data from a channel, and places it in the input buffer.  The
     * buffer is not flipped prior to this call and will not be flipped on
     * return, a {@link ByteBuffer#flip} must be called after this call returns
     * and before any other interaction with the buffer.
     *
     * @param channel the channel from which to read data
     * @return the number of bytes read
     */
    public final int readFrom(final ReadableByteChannel channel) {

        int response;
        int total = 0;

        // The total counts only bytes read in this call. For example, reads of 100, 50, then 0
        // return 150.
        while (this.inputBuffer.remaining() > 0) {
            try {
                response = channel.read(this.inputBuffer);
                if (response == -1) {
                    // End of stream or an I/O error closes the delegate. Bytes already read stay
                    // in the buffer and in the total.
                    close();
                    break;
                } else if (response == 0) {
                    break;
                }
                total += response;
            } catch (final IOException ex) {
                LOG.warning("I/O exception reading from input channel", ex);
                close();
                break;
            }
        }

        return total;
    }

    /**
     * Transmits data from the output buffer to a channel.  It is assumed that
     * the buffer is not flipped (that is, it can be {@code put()} into, and
     * the {@code position()} returns the index after the last position to
     * write).  The buffer is not flipped on return.
     *
     * @param channel the channel to which to write data buffered for output
     * @return the number of bytes remaining (0 if the buffer was successfully
     *         emptied, or dropped because the write failed)
     */
    public final synchronized int writeTo(final WritableByteChannel channel) {

        // An empty buffer skips flip and compact, so its state is left untouched. The method is
        // synchronized because a worker thread may fill the buffer while the server thread drains it.
        if (this.outputBuffer.position() > 0) {

            // Attempt to send the buffered data to the channel.
            this.outputBuffer.flip();
            try {
                int count = channel.write(this.outputBuffer);
                while (count > 0) {
                    count = channel.write(this.outputBuffer);
                }
            } catch (final IOException ex) {
                LOG.warning("I/O exception writing to output channel", ex);
                close();
                // The unsent bytes are dropped, since they can never go out; kept, they would
                // leave sendRaw waiting for ever for room.
                this.outputBuffer.position(this.outputBuffer.limit());
            } finally {
                // Compact returns the buffer to fill mode with unsent bytes at the front. For
                // example, 100 buffered and 70 written leaves position 30, which is returned.
                this.outputBuffer.compact();
            }
        }

        return this.outputBuffer.position();
    }

    /**
     * Sends a raw block of data.
     *
     * @param data the data to send
     * @return the number of bytes held in the output buffer afterwards
     */
    public final int sendRaw(final byte[] data) {

        // The return value counts every byte now buffered, including data queued before this call.
        final int len = data.length;

        // A full buffer is drained through processWrite before the rest is copied in.
        int offset = 0;
        int count;
        while (offset < len) {
            count = sendRaw(data, offset, len - offset);
            offset += count;
            if (count == 0) {
                processWrite();
                Thread.yield();
            }
        }

        synchronized (this) {
            return this.outputBuffer.position();
        }
    }

    /**
     * Sends a raw block of data, writing only up to the maximum amount that
     * will fit in the buffer.
     *
     * @param data  the data to send
     * @param start the offset of the first byte in {@code data} to send
     * @param len   the number of bytes in {@code data} to send
     * @return the number of bytes actually sent
     */
    private synchronized int sendRaw(final byte[] data, final int start, final int len) {

        final int result;
        // The copy is capped at the free space, so put never throws BufferOverflowException. For
        // example, with 10 bytes free and 25 requested, 10 are copied.
        if (this.outputBuffer.remaining() < len) {
            result = this.outputBuffer.remaining();
        } else {
            result = len;
        }

        this.outputBuffer.put(data, start, result);

        return result;
    }

    /**
     * Flips the input buffer, then returns that buffer so the caller can read
     * data from it.
     *
     * @return the input buffer
     */
    public final ByteBuffer flipInput() {

        // After the flip, the readable bytes run from 0 to the old position. The buffer stays in
        // read mode until the caller clears or compacts it.
        this.inputBuffer.flip();

        return this.inputBuffer;
    }

    /**
     * Called when such a time as the network connection is ready for reading. A subclass that handles a protocol
     * delegates to {@link #readFrom(ReadableByteChannel)}; this base does nothing.
     */
    public void processRead() {

        // No action by default.
    }

    /**
     * Called when such a time as the network connection is ready for writing. A subclass that handles a protocol
     * delegates to {@link #writeTo(WritableByteChannel)}; this base does nothing.
     */
    public void processWrite() {

        // No action by default.
    }
}
