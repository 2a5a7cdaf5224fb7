package com.quaberen.server.http;

import com.quaberen.pool.Pool;
import com.quaberen.server.AbstractPlugin;
import com.quaberen.server.IConnection;

import java.io.IOException;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

import javax.net.ssl.SSLContext;

/**
 * Protocol plugin for the HTTP protocol.
 */
public final class HttpPlugin extends AbstractPlugin {

    /** The initial size of the request pool. */
    private static final int INITIAL_REQ_POOL = 20;

    /** The maximum size of the request pool. */
    private static final int MAX_REQ_POOL = 1000;

    /** The Server to which this plugin is attached. */
    private final transient HttpServer server;

    /** The SSL context (null for plain HTTP connections). */
    private final transient SSLContext sslContext;

    /** The site to which the server routes requests. */
    private final transient ISite site;

    /** The request pool. */
    private final transient Pool<PooledHttpRequest> requestPool;

    /**
     * Constructs a new {@code HttpPlugin}.
     *
     * @param theServer the server to which the plugin is attached
     * @param thePort the port on which the plugin processes connections
     * @param theSslContext the SSL context (null for plain text)
     * @param theSite the site to which the server routes requests
     */
    public HttpPlugin(final HttpServer theServer, final int thePort,
                      final SSLContext theSslContext, final ISite theSite) {

        // The plugin name reflects whether an SSL context was supplied.
        super(theSslContext == null ? "HTTP Plugin" : "HTTPS Plugin", thePort);

        this.server = theServer;
        this.sslContext = theSslContext;
        this.site = theSite;
        // All connections from this plugin share one request pool. It starts with 20 requests and
        // is capped at 1000.
        this.requestPool = new Pool<>(new PooledHttpRequest(),
                INITIAL_REQ_POOL, MAX_REQ_POOL);
    }

    /**
     * Called when a new connection is created.
     *
     * @param selector the selector that manages all connections to this server.
     * @param netSocket the network channel
     * @return the newly-created connection
     * @throws IOException if connection cannot be initialized
     */
    @Override
    public IConnection newConnection(final Selector selector,
                                     final SocketChannel netSocket) throws IOException {

        final HttpConnection conn = new HttpConnection(this.server,
                this.site, this.requestPool);
        // The connection is initialised before the server learns of it, so a connection whose init
        // throws is never added.
        conn.init(selector, netSocket, sslContext);

        server.addConnection(conn);

        return conn;
    }
}
