package com.quaberen.server;

import com.quaberen.sparsearray.SparseArray;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

/**
 * Manages all incoming connections for a single {@link IPlugin}.  Accepts
 * new {@link SocketChannel}s and dispatches them, then dispatches pending
 * incoming and outgoing communication until it is time to close.
 */
public final class Adapter extends SparseArray<IConnection> {

    /** The associated plugin. */
    private final transient IPlugin plugin;
    /** The server socket for accepting connections. */
    private transient ServerSocketChannel servSockChannel;
    /** The selector. */
    private transient Selector sel;

    /**
     * Constructs a new {@code Adapter}.
     *
     * @param thePlugin the associated plugin
     */
    public Adapter(final IPlugin thePlugin) {

        super(IConnection.class);
        this.plugin = thePlugin;
    }

    /**
     * Gets the associated plugin.
     *
     * @return the plugin
     */
    public IPlugin getPlugin() {
        return this.plugin;
    }

    /**
     * Creates the server socket and registers the server socket to accept
     * connections.  If initialization fails, the {@code Adapter} is closed
     * before returning {@code false}.
     *
     * @param selector the selector to use for the {@code Adapter}
     * @return {@code true} if successful
     */
    public boolean init(final Selector selector) {

        // Init runs only once per adapter. A failed init clears the channel, so it may be
        // retried.
        if (this.servSockChannel != null) {
            throw new IllegalStateException("Server adapter already initialized");
        }
        
        this.sel = selector;

        boolean result;
        try {
            final ServerSocketChannel chan = ServerSocketChannel.open();
            this.servSockChannel = chan;
            // A channel must be non-blocking before it is registered with a selector; register
            // throws IllegalBlockingModeException otherwise.
            chan.configureBlocking(false);

            // Bind the server socket - this up-front binding catches
            // "address already in use" (server already running)
            chan.socket().bind(new InetSocketAddress(this.plugin.getPort()));
            // The adapter is the key's attachment, so OP_ACCEPT events can be routed to accept().
            chan.register(selector, SelectionKey.OP_ACCEPT, this);
            result = true;
        } catch (final IOException ex) {
            LOG.warning("Exception creating server socket channel", ex);
            result = false;
        }

        if (!result) {
            // Close also closes any connections already held by this adapter.
            close();
        }

        return result;
    }

    /**
     * Accepts a new incoming connection.
     */
    public void accept() {

        SocketChannel sock = null;
        try {
            sock = this.servSockChannel.accept();
            // The accepted socket must be non-blocking before the plugin registers it with the
            // selector.
            sock.configureBlocking(false);

            LOG.info(this.plugin.getName() + " connection from ",
                    sock.socket().getRemoteSocketAddress());
            // A plugin rejects a client by throwing IOException. The exception is logged and the
            // connection is not added.
            final IConnection conn = this.plugin.newConnection(this.sel, sock);

            // Connections whose sockets have closed are finished and dropped before the new one is
            // added.
            for (int i = nextFilled(0); i != -1; i = nextFilled(i + 1)) {
                if (!get(i).isSocketOpen()) {
                    remove(i).close();
                }
            }
            add(conn);
        } catch (final IOException ex) {
            LOG.warning("failed to accept connection", ex);
            if (sock != null) {
                try {
                    sock.close();
                } catch (final IOException closeEx) {
                    LOG.warning("Exception closing client socket");
                }
            }
        }
    }

    /**
     * Closes the {@code Adapter}, along with all connections it has open.
     */
    public void close() {

        if (this.servSockChannel != null) {
            final SelectionKey key = this.servSockChannel.keyFor(this.sel);
            // A key that is absent or already cancelled is left alone.
            if (key != null && key.isValid()) {
                key.cancel();
            }

            try {
                this.servSockChannel.close();
            } catch (final IOException ex) {
                LOG.warning("Exception closing server socket");
            } finally {
                this.servSockChannel = null;
            }
        }

        // Each connection is closed and removed, so size() drops to zero.
        int index = 0;
        while (size() > 0) {
            index = nextFilled(index);
            remove(index).close();
        }
    }
}
