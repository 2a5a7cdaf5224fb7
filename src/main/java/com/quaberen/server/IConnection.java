package com.quaberen.server;

/**
 * This interface represents an IConnection in the server system.  It is
 * implemented by {@link AbstractConnection} (for pre-defined, base-class
 * connections) or {@link GeneralConnection} (for pluggable connections).
 */
public interface IConnection {

    /**
     * Requests that the connection be closed.
     */
    void close();

    /**
     * Callback from within the server "read/write" handler indicating that
     * some data is available to be read from the network socket.
     */
    void netReceive();

    /**
     * Callback from within the server "read/write" handler indicating that
     * there is room for additional data to be written to the network socket.
     */
    void netTransmit();

    /**
     * Callback indicating that some data is available for reading from the
     * application.
     */
    void appReceive();

    /**
     * Callback indicating that there is room for additional data to be
     * written to the application layer.
     */
    void appTransmit();

    /**
     * Queries whether the network socket is open.
     *
     * @return {@code true} if the socket is open
     */
    boolean isSocketOpen();
}
