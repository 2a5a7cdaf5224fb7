package com.quaberen.server;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.Pipe;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

/**
 * Base class for implementations of {@link IConnection}.
 */
public abstract class AbstractConnection extends Closable
        implements IConnection {

    /** The selector for read/write events. */
    private final transient Selector rwSelector;

    /** The socket channel. */
    private final transient SocketChannel netSocket;

    /** The pipe to the application from this connection. */
    private final transient Pipe appReadPipe;

    /** The pipe from the application to this connection. */
    private final transient Pipe appWritePipe;

    /**
     * Constructs a new {@code AbstractConnection}.
     *
     * @param theSel      the read/write {@code Selector}
     * @param socket      the socket channel
     * @param appReadPipe pipe to the application from the connection
     * @param appWritePipe pipe from the application to the connection
     */
    public AbstractConnection(final Selector theSel,
                              final SocketChannel socket,
                              final Pipe appReadPipe,
                              final Pipe appWritePipe) {

        // The selector and all three channels are kept for the connection's lifetime; every close
        // path checks the socket and both pipe sinks together to decide when the connection is
        // fully closed.
        this.rwSelector = theSel;
        this.netSocket = socket;
        this.appReadPipe = appReadPipe;
        this.appWritePipe = appWritePipe;

        // The socket starts with read interest only. Write interest is added by
        // registerSocket(true) once outgoing data is buffered. The key's attachment is this
        // connection, so selector events can be routed back to it.
        registerSocket(false);
        try {
            // Application output arrives on the source end of this pipe, so that end is watched
            // for readability. If it is already closed, both application pipes are shut.
            this.appWritePipe.source().register(this.rwSelector,
                    SelectionKey.OP_READ, this);
        } catch (final ClosedChannelException ex) {
            LOG.warning("Failed to register application write pipe "
                    + "with selector", ex);

            closeAppWrite();
            closeAppRead();
        }
    }

    /**
     * Queries whether the socket is open.
     *
     * @return {@code true} if the socket is open
     */
    public final boolean isSocketOpen() {

        return this.netSocket.isOpen();
    }

    /**
     * Cause the underlying socket to be closed and updates closed/closing
     * states accordingly (calls {@code setClosed(true)} and {@code
     * setClosing(false)} if both application read and write pipes are closed).
     */
    protected final void closeSocket() {

        if (this.netSocket.isOpen()) {
            // The key is cancelled before the close so the selector stops reporting events for
            // this connection.
            this.netSocket.keyFor(this.rwSelector).cancel();
            try {
                this.netSocket.close();
            } catch (final IOException ex) {

                // NOTE: this is rare and not much we can do about it
                LOG.warning("Exception closing socket", ex);
            }
        }

        // The connection is marked closed only when the socket and both pipe sinks are closed.
        // Otherwise the closing flag is left unchanged.
        if (!(this.appReadPipe.sink().isOpen()
              || this.appWritePipe.sink().isOpen())) {
            setClosing(false);
            setClosed(true);
        }
    }

    /** Closes the application read pipe. */
    protected final void closeAppRead() {

        // The isOpen guard makes repeated calls harmless. Closing the pipe cancels its keys.
        if (this.appReadPipe.sink().isOpen()) {
            try {
                this.appReadPipe.sink().close();
                this.appReadPipe.source().close();
            } catch (final IOException ex) {

                // NOTE: this is rare and not much we can do about it
                LOG.warning("Exception closing application read pipe", ex);
            }
        }

        if (!(this.netSocket.isOpen()
              || this.appWritePipe.sink().isOpen())) {
            setClosing(false);
            setClosed(true);
        }
    }

    /** Closes the application write pipe. */
    protected final void closeAppWrite() {

        // Closing a selectable channel also cancels its selector keys. Closing an already closed
        // channel has no effect, so this may run more than once.
        try {
            this.appWritePipe.sink().close();
            this.appWritePipe.source().close();
        } catch (final IOException ex) {

            // NOTE: this is rare and not much we can do about it
            LOG.warning("Exception closing application write pipe", ex);
        }

        if (!(this.netSocket.isOpen()
              || this.appReadPipe.sink().isOpen())) {
            setClosing(false);
            setClosed(true);
        } else {
            // While the socket or read pipe is still open, the closing flag tells the write paths
            // to close them once their buffers drain.
            setClosing(true);
        }
    }

    /**
     * Receives as much data as possible from the socket into the given
     * buffer.
     *
     * @param buf the buffer into which to read data
     */
    protected final void readSocket(final ByteBuffer buf) {

        int count;

        // The buffer stays in fill mode, so its position is the number of bytes waiting for the
        // application.
        while (buf.remaining() > 0) {
            try {
                // A zero-byte read is retried once before the socket is treated as drained. A full
                // buffer also reads zero, which ends the loop.
                count = this.netSocket.read(buf);
                if (count == 0) {
                    count = this.netSocket.read(buf);
                }
                while (count > 0) {
                    count = this.netSocket.read(buf);
                    if (count == 0) {
                        count = this.netSocket.read(buf);
                    }
                }
            } catch (final IOException ex) {
                // A read failure shuts down the same way as end of stream. Bytes already in the
                // buffer are kept.
                LOG.warning("I/O exception reading from socket", ex);
                closeAppWrite();
                closeSocket();
                return;
            }

            // -1 means the peer closed its side. Data already buffered stays for delivery to the
            // application.
            if (count == -1) {
                closeAppWrite();
                closeSocket();
                break;
            } else if (count == 0) {
                break;
            }
        }
    }

    /**
     * Attempts to write any network data in the outgoing buffer to the socket.
     *
     * @param buf the packet buffer containing data waiting to be written
     */
    protected final void writeSocket(final ByteBuffer buf) {

        // The buffer is in fill mode. Flip drains it and compact restores fill mode with unsent
        // bytes moved to the front. For example, with 100 bytes buffered and 60 written, position
        // becomes 40.
        if (buf.position() > 0) {

            // Attempt to send the buffered data on the network socket.
            buf.flip();
            try {
                int count = this.netSocket.write(buf);
                // Writing stops when the socket accepts nothing more or the buffer is empty.
                while (count > 0) {
                    count = this.netSocket.write(buf);
                }
            } catch (final IOException ex) {
                LOG.warning("I/O exception writing to socket", ex);

                closeAppWrite();
                closeSocket();
            } finally {
                // Compact runs in finally so the buffer is back in fill mode even after a failed
                // write.
                buf.compact();
            }

            // If we're closing, and the socket buffer is empty, close
            if (isClosing() && buf.position() == 0) {
                closeSocket();
            }
        }
    }

    /**
     * Called when input is available from the application to the connection.
     *
     * @param buf the buffer to receive the application data
     */
    protected final void readAppWritePipe(final ByteBuffer buf) {

        // Reading stops on a full buffer, an empty pipe (0) or end of stream. -1 means the
        // application closed its end, which starts an orderly close.
        while (buf.remaining() > 0) {
            try {
                final int count = this.appWritePipe.source().read(buf);

                if (count == -1) {
                    closeAppWrite();
                    break;
                } else if (count == 0) {
                    break;
                }
            } catch (final IOException ex) {
                LOG.warning("I/O exception reading from application write "
                        + "pipe", ex);
                closeAppWrite();
                break;
            }
        }
    }

    /**
     * Called when output is available from the connection to the application.
     *
     * @param buf the buffer containing application data to be written
     */
    protected final void writeAppReadPipe(final ByteBuffer buf) {

        // The same fill-mode convention as writeSocket applies: position is the count of bytes
        // waiting for the application.
        if (buf.position() > 0) {

            buf.flip();
            try {
                int count = this.appReadPipe.sink().write(buf);
                while (count > 0) {
                    count = this.appReadPipe.sink().write(buf);
                }
            } catch (final IOException ex) {
                LOG.warning("I/O exception writing to application read pipe", ex);

                // A failed pipe write shuts both application pipes. The socket is not closed here.
                closeAppWrite();
                closeAppRead();
            } finally {
                buf.compact();
            }
        }

        // If we're closing, and the pipe is empty, close it
        if (isClosing() && buf.position() == 0) {
            // This check also runs when nothing was buffered on entry. A closing connection with
            // an empty buffer therefore closes the read pipe here.
            closeAppRead();
        }
    }

    /**
     * Registers the socket for read operations, and optionally write
     * operations too if {@code registerWrite} is {@code true}.
     *
     * @param registerWrite {@code true} to register for write operations
     */
    protected final void registerSocket(final boolean registerWrite) {

        final int ops = registerWrite
                ? SelectionKey.OP_READ | SelectionKey.OP_WRITE
                : SelectionKey.OP_READ;

        try {
            // Registering an already registered channel with the same selector replaces its
            // interest set and attachment instead of adding a second key.
            this.netSocket.register(this.rwSelector, ops, this);
        } catch (final ClosedChannelException ex) {
            LOG.warning("Failed to register socket with selector", ex);
            closeAppWrite();
            closeSocket();
        }
    }

    /**
     * Registers the application read pipe for write operations, or drops
     * its write interest if {@code registerWrite} is {@code false}.
     *
     * @param registerWrite {@code true} to register for write operations
     */
    protected final void registerAppReadPipe(final boolean registerWrite) {

        try {
            if (registerWrite) {
                // OP_WRITE is requested only while data waits for the application.
                this.appReadPipe.sink().register(this.rwSelector,
                        SelectionKey.OP_WRITE, this);
            } else {
                final SelectionKey key = this.appReadPipe.sink()
                        .keyFor(this.rwSelector);

                // keyFor returns null if the sink was never registered with this selector. The key is
                // kept with no interest, so data arriving in the same selection can register it again.
                if (key != null && key.isValid()) {
                    key.interestOps(0);
                }
            }
        } catch (final ClosedChannelException ex) {
            LOG.warning("Failed to register application read pipe "
                    + "with selector", ex);

            closeAppWrite();
            closeAppRead();
        }
    }
}
