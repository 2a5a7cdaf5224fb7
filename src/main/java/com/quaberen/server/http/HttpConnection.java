package com.quaberen.server.http;

import com.quaberen.pool.Pool;
import com.quaberen.server.GeneralConnection;
import com.quaberen.server.PlainConnection;
import com.quaberen.server.SSLConnection;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Pipe;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.WritableByteChannel;

import javax.net.ssl.SSLContext;

/**
 * An HTTP connection represents a connection to an HTTP (or HTTPS) client.  The
 * responsibility of the HTTP connection is to parse HTTP requests and pass them
 * to the application for processing, to process bytes from the client into the
 * common "app-reads" pipe, and to process bytes from the "app-writes" pipe into
 * outbound byte processing.
 */
public final class HttpConnection extends GeneralConnection {

    /** The size of I/O buffer to use. */
    private static final int BUF_SIZE = 32000;

    /** The most common size of a reply. */
    private static final int TYPICAL_MAX_REPLY = 12000;

    /** CR-LF line termination. */
    private static final String CRLF = "\r\n";

    /** The HTTP Server that 'owns' this connection. */
    private final transient HttpServer server;

    /** The parser. */
    private final transient HttpRequestParser parser;

    /** The site to which the server routes requests. */
    private final transient ISite site;

    /** The request pool. */
    private final transient Pool<PooledHttpRequest> requestPool;

    /** The request currently being parsed. */
    private transient PooledHttpRequest requestRunner;

    /** "Application-reads" pipe. */
    private transient Pipe appRead;

    /** "Application-writes" pipe. */
    private transient Pipe appWrite;

    /** True once a reply that ends the connection is queued; the rest of the input is then ignored. */
    private transient volatile boolean closeAfterWrite;


    /**
     * Constructs a new {@code HttpConnection}.
     *
     * @param theServer the HTTP Server
     * @param theSite the site to which the server routes requests
     * @param theRequestPool the request pool
     */
    public HttpConnection(final HttpServer theServer,
                          final ISite theSite,
                          final Pool<PooledHttpRequest> theRequestPool) {

        // The superclass buffers are sized at BUF_SIZE, which is 32000 bytes.
        super(BUF_SIZE);

        this.server = theServer;
        // Each connection has its own parser, because parse state must survive between reads when
        // one request arrives in several pieces.
        this.parser = new HttpRequestParser();
        this.site = theSite;
        this.requestPool = theRequestPool;
    }

    /**
     * Retrieves the "app-reads" pipe.
     *
     * @return the "app-reads" pipe
     */
    public Pipe getAppRead() {

        return this.appRead;
    }

    /**
     * Retrieves the "app-writes" pipe.
     *
     * @return the "app-writes" pipe
     */
    public Pipe getAppWrite() {

        return this.appWrite;
    }

    /**
     * Initializes the connection, creating its pipes and the underlying plain
     * or SSL connection.
     *
     * @param netSelector the selector to use for network communcation
     * @param netSocket   the network socket
     * @param sslContext  the SSL context to use ({@code null} for no SSL)
     * @throws IOException if there was an error creating pipes
     */
    public void init(final Selector netSelector, final SocketChannel netSocket,
                     final SSLContext sslContext) throws IOException {

        appRead = Pipe.open();
        appWrite = Pipe.open();

        // All four pipe ends are non-blocking, so a pipe read or write returns at once rather than
        // stalling the thread that services the selector.
        this.appRead.sink().configureBlocking(false);
        this.appRead.source().configureBlocking(false);
        this.appWrite.sink().configureBlocking(false);
        this.appWrite.source().configureBlocking(false);

        // A null context selects a plain connection. Any other value wraps the socket in SSL using
        // the same two pipes.
        if (sslContext == null) {
            setConnection(new PlainConnection(netSelector, netSocket,
                    appRead, appWrite));
        } else {
            setConnection(new SSLConnection(netSelector, netSocket, appRead,
                    appWrite, sslContext, false));
        }
    }

    /**
     * Called when such a time as the network connection is ready for reading.
     * This should delegate to the readFrom(...) method of its superclass.
     */
    @Override
    public void processRead() {

        final ReadableByteChannel reader = appRead.source();
        final int total = super.readFrom(reader);

        // Parsing runs only when new bytes arrived. A total of zero or less leaves any partial
        // request buffered. Once the connection is closing, what arrives is dropped.
        if (this.closeAfterWrite) {
            flipInput().clear();
        } else if (total > 0) {
            parse();
        }
    }

    /**
     * Called when such a time as the network connection is ready for writing.
     * This should delegate to the writeTo(...) method of its superclass.
     */
    @Override
    public void processWrite() {

        final WritableByteChannel writer = appWrite.sink();
        final int total = super.writeTo(writer);

        // Once nothing is left to write, write interest is dropped so the selector stops reporting
        // this connection as writable. A closing connection then closes its end of the pipe, so the
        // network side sends what it holds and closes the socket.
        if (total == 0) {
            server.cancelWrite(this);
            if (this.closeAfterWrite) {
                try {
                    this.appWrite.sink().close();
                } catch (final IOException ex) {
                    LOG.warning("Exception closing application write pipe", ex);
                }
            }
        }
    }

    /**
     * Attempts to parse the current input, submitting complete requests to the
     * site.
     */
    private void parse() {

        // Whatever the parser leaves unconsumed, such as the start of the next request, is
        // compacted to the front of the buffer in the finally block. The next read then appends to
        // it.
        final ByteBuffer input = flipInput();

        try {
            int remaining = input.remaining();
            // The loop serves several pipelined requests from one read. Each parse call must
            // either consume input or drain the buffer, or the loop cannot end.
            while (remaining > 0) {
                // A pooled request is checked out only when there are bytes to parse, and it is
                // bound to this connection and site before use.
                if (requestRunner == null) {
                    requestRunner = requestPool.checkOut();
                    requestRunner.setConnection(this);
                    requestRunner.setSite(site);
                }

                final EParseResult result = parser.parse(input, requestRunner);
                switch (result) {
                    // The fall-through is deliberate. Both results recycle the request and close
                    // the connection once the reply is written; the rest of the input is dropped.
                    case success_answered_close:
                    case failed:
                        requestRunner.returnToPool();
                        requestRunner = null;
                        this.closeAfterWrite = true;
                        input.position(input.limit());
                        break;
                    case success_answered:
                        requestRunner.returnToPool();
                        requestRunner = null;
                        break;
                    // A dispatched request is not returned to the pool here, because its handler
                    // still holds it. Only this reference is dropped, so the next request gets a
                    // fresh one.
                    case success_dispatched:
                        requestRunner = null;
                        break;
                    // For in_progress the same request is kept, so the next read continues filling
                    // it.
                    default:
                        break;
                }
                remaining = input.remaining();
            }
        } finally {
            input.compact();
        }
    }

    /**
     * Transmits an error to the client, and returns the request and its parent
     * connection to their pools if necessary.
     *
     * @param req       the request being responded to, which will be recycled
     * @param code      the error code to send to the client
     * @param willClose true if the connection will close after this error is
     *                  sent; false is the connection will remain open; this is
     *                  ignored if HTTP 0.9 is in use
     */
    public void sendError(final PooledHttpRequest req,
                          final EResponseStatus code,
                          final boolean willClose) {

        final StringBuilder builder = new StringBuilder(TYPICAL_MAX_REPLY);
        // A simple 0.9-style request gets only the message text, with no status line or headers.
        if (req.getRequest().getProtocolVersion() == EHttpVersion.V09Simple) {
            builder.append(code.getMessage());
        } else {
            appendHeader(builder, req.getRequest(), code, 0);
            if (willClose) {
                builder.append("Connection: close");
                builder.append(CRLF);
            }
            // The empty line ends the header block. The error reply has no body, so Content-Length
            // is 0.
            builder.append(CRLF);
        }

        // Write interest is registered only when sendRaw reports queued bytes.
        final int size = sendRaw(builder.toString().getBytes());

        // HTTP/0.9 has no keep-alive, so the connection closes once the error is written.
        if (req.getRequest().getProtocolVersion() == EHttpVersion.V09Simple) {
            this.closeAfterWrite = true;
        }

        if (size > 0) {
            server.registerForWrite(this);
        }
    }

    /**
     * Transmits a document as the reply to a request.
     *
     * @param req      the request to which to send a reply
     * @param mimeType the MIME type of the reply
     * @param data     the data of the reply
     */
    public void sendReply(final PooledHttpRequest req,
                          final String mimeType, final byte[] data) {

        final StringBuilder builder = new StringBuilder(TYPICAL_MAX_REPLY);

        final boolean isHead =
                "HEAD".equalsIgnoreCase(req.getRequest().getRequestMethod());

        // A simple 0.9-style request gets the raw data with no header, so the header bytes are
        // empty.
        if (req.getRequest().getProtocolVersion() != EHttpVersion.V09Simple) {
            int contentLen = 0;
            // A HEAD reply advertises length 0 and never sends the data.
            if (data != null && !isHead) {
                contentLen = data.length;
            }

            appendHeader(builder, req.getRequest(), EResponseStatus.ok,
                    contentLen);

            builder.append("Content-Type: ");
            builder.append(mimeType);
            builder.append(CRLF);

            builder.append(CRLF);
        }
        final byte[] header = builder.toString().getBytes();

        int size = req.getConnection().sendRaw(header);

        // When the body is sent, its size replaces the header's size in deciding whether to
        // register for write.
        if (data != null && !isHead) {
            size = req.getConnection().sendRaw(data);
        }

        // HTTP/0.9 has no keep-alive, so the connection closes once the reply is written. This is
        // set only after sendRaw, whose drains of a full buffer would otherwise close it early.
        if (req.getRequest().getProtocolVersion() == EHttpVersion.V09Simple) {
            this.closeAfterWrite = true;
        }

        if (size > 0) {
            server.registerForWrite(this);
        }
    }

    /**
     * Appends the HTTP header to a builder while sending a reply.
     *
     * @param builder    the builder to which to append the header
     * @param request    the request being processed
     * @param code       the code to send to the client
     * @param contentLen the content length to send to the client
     */
    private static void appendHeader(final StringBuilder builder,
                                     final HttpRequest request,
                                     final EResponseStatus code, final int contentLen) {

        // This is called only for requests other than V09Simple. It produces, for example,
        // "HTTP/1.1 200 OK", then Cache-Control, then Content-Length, each followed by CRLF. A
        // request that failed before its version was read is answered as HTTP/1.1.
        final EHttpVersion version = request.getProtocolVersion();
        builder.append(version == null ? EHttpVersion.V11.getLabel() : version.getLabel());
        builder.append(' ');
        builder.append(Integer.toString(code.getCode()));
        builder.append(' ');
        builder.append(code.getMessage());
        builder.append(CRLF);

        builder.append("Cache-Control: no-cache");
        builder.append(CRLF);

        // Content-Length is always written, even when it is 0.
        builder.append("Content-Length: ");
        builder.append(Integer.toString(contentLen));
        builder.append(CRLF);
    }
}
