package com.quaberen.server;

import java.nio.ByteBuffer;
import java.nio.channels.Pipe;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

/**
 * The implementation of {@link IConnection} that wraps a connection.
 */
public final class PlainConnection extends AbstractConnection {

    /** Buffer size. */
    public static final int BUF_SIZE = 16304;

    /**
     * The ByteBuffer to receive data coming from the network connection (data
     * from the network accumulates here for the application layer).
     */
    private final transient ByteBuffer appRdNetRx;

    /**
     * The ByteBuffer used to hold data while it is in transit from the
     * application layer to the network connection (data from the application
     * accumulates here for transmission over the network).
     */
    private final transient ByteBuffer appWrNetTx;

    /**
     * Constructs a new {@code PlainConnection}.
     *
     * @param theSel       the R/W {@code Selector}
     * @param socket       the socket channel
     * @param appReadPipe  pipe to the application from the connection
     * @param appWritePipe pipe from the application to the connection
     */
    public PlainConnection(final Selector theSel,
                           final SocketChannel socket,
                           final Pipe appReadPipe,
                           final Pipe appWritePipe) {

        super(theSel, socket, appReadPipe, appWritePipe);

        // Both buffers are BUF_SIZE bytes and are kept in fill mode: position is the number of
        // bytes waiting.
        this.appRdNetRx = ByteBuffer.allocate(BUF_SIZE);
        this.appWrNetTx = ByteBuffer.allocate(BUF_SIZE);
    }

    /**
     * Initiates orderly close.  If there is no buffered data, the network
     * connection is terminated immediately.
     */
    public void close() {

        // This stops intake from the application and marks the connection as closing. The socket
        // closes now only if both buffers are empty; otherwise the write paths close it once they
        // drain.
        closeAppWrite();

        if (this.appRdNetRx.position() == 0 && this.appWrNetTx.position() == 0) {
            closeSocket();
        }

        // Once the socket is closed, the application read pipe goes too.
        if (!isSocketOpen()) {
            closeAppRead();
        }
    }

    /**
     * Called when input is available from the network to the connection.
     */
    public void netReceive() {

        final int orig = this.appRdNetRx.position();
        readSocket(this.appRdNetRx);

        // Write interest on the read pipe is requested only when the buffer goes from empty to
        // non-empty, not on every read.
        if (orig == 0 && this.appRdNetRx.position() > 0) {
            registerAppReadPipe(true);
        }
    }

    /**
     * Called when output to the network is possible.
     */
    public void netTransmit() {

        writeSocket(this.appWrNetTx);
        // Write interest is dropped once the buffer drains, so the selector stops reporting a
        // socket that is almost always writable.
        if (this.appWrNetTx.position() == 0) {
            registerSocket(false);
        }
    }

    /**
     * Called when input is available from the application to the connection.
     */
    public void appReceive() {

        final int orig = this.appWrNetTx.position();
        readAppWritePipe(this.appWrNetTx);

        if (orig == 0 && this.appWrNetTx.position() > 0) {
            // Socket write interest is added only when the buffer goes from empty to non-empty.
            registerSocket(true);
        } else if (isClosing() && this.appWrNetTx.position() == 0) {
            // The application closed its pipe after all its data was sent, so nothing else will
            // close the socket.
            closeSocket();
        }
    }

    /**
     * Called when output is available from the connection to the application.
     */
    public void appTransmit() {

        writeAppReadPipe(this.appRdNetRx);
        if (this.appRdNetRx.position() == 0) {
            // The read pipe's key is cancelled once everything has been delivered to the
            // application.
            registerAppReadPipe(false);
        }
    }
}
