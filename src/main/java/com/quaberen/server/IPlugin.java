package com.quaberen.server;

import java.io.IOException;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

/**
 * Interface to be implemented by all server plugins.
 */
public interface IPlugin {

    /**
     * Gets the human-readable name of this plugin.
     *
     * @return the name
     */
    String getName();

    /**
     * Gets the port on which this plugin accepts incoming connections.
     *
     * @return the port
     */
    int getPort();

    /**
     * Generates a new incoming connection instance to be used by a client 
     * attempting to connect via this plugin.
     *
     * @param selector the {@link Selector} that will be used to detect
     *                 incoming communication for the new connection
     * @param socket   the {@link SocketChannel} to which the client is
     *                 connected over the network
     * @return a new incoming connection instance
     * @throws IOException if the incoming connection should be rejected
     */
    IConnection newConnection(Selector selector, SocketChannel socket)
            throws IOException;
}
