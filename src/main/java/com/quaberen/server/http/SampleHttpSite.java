package com.quaberen.server.http;

import com.quaberen.log.LoggedObject;
import com.quaberen.server.Server;
import com.quaberen.server.ui.IInstrumentedServer;
import com.quaberen.server.ui.ServerGUI;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.SwingUtilities;

/**
 * An HTTP request processor.
 */

public final class SampleHttpSite extends LoggedObject implements ISite {

    /** A static base length for an HTML message - everything except the request is fixed text. */
    private static final int HTML_BASE_SIZE = 150;

    /** The thread pool that processes requests. */
    private final transient ExecutorService threadPool;

    /**
     * Create a new {@code SampleHttpSite}.
     */
    public SampleHttpSite() {

        super();

        // A cached pool reuses idle threads and creates new ones as needed, with no upper limit.
        this.threadPool = Executors.newCachedThreadPool();
    }

    /**
     * Initializes the site worker.
     *
     * @return {@code true} if successful
     */
    @Override
    public boolean init() {

        return true;
    }

    /**
     * Dispatches a request to be processed by a worker thread.
     *
     * @param request the request
     */
    @Override
    public void dispatch(final PooledHttpRequest request) {

        // The request is the Runnable; its run calls back into process on a pool thread.
        this.threadPool.execute(request);
    }

    /**
     * Processes a request by replying with an HTML page that shows the raw request.
     *
     * @param request the request
     */
    @Override
    public void process(final PooledHttpRequest request) {

        // Both this decoding and getBytes below use the platform default charset.
        final String requestText = new String(request.getRequest().getRawRequest());
        // Capacity estimate; a 200-character request gives 350.
        final StringBuilder reply = new StringBuilder(HTML_BASE_SIZE + requestText.length());

        reply.append("<!DOCTYPE html>\r\n");
        reply.append("<html>\r\n");
        reply.append("<head>\r\n");
        reply.append(" <title>Sample HTTP Site</title>\r\n");
        reply.append("</head>\r\n");
        reply.append("<body>\r\n");
        reply.append("<pre>\r\n");
        // The ampersand is escaped first, so the entities added for angle brackets are not escaped
        // again.
        reply.append(requestText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        reply.append("</pre>\r\n");
        reply.append("</body>\r\n");
        reply.append("</html>\r\n");

        request.getConnection().sendReply(request, "text/html", reply.toString().getBytes());

        // Returned to the pool after the reply is sent; the request must not be used after this
        // point.
        request.returnToPool();
    }

    /**
     * Serves a request from a file.
     *
     * @param request the original request
     * @param file    the computed path to the file
     * @param isHead  true if the request was a HEAD request
     */
    @Override
    public void serveFile(final PooledHttpRequest request, final String file, final boolean isHead) {

    }

    /**
     * Main method, included to allow testing.
     *
     * @param args command-line arguments (ignored)
     */
    public static void main(final String... args) {

        final Server serv = new Server();
        serv.start();

        final HttpServer http = new HttpServer(serv, new SampleHttpSite());
        http.start();

        final IInstrumentedServer[] servers = new IInstrumentedServer[2];
        servers[0] = serv;
        servers[1] = http;

        SwingUtilities.invokeLater(new ServerGUI(servers));
    }
}
