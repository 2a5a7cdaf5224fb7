package com.quaberen.server.http;

import com.quaberen.server.AbstractServer;
import com.quaberen.server.SecurityContext;
import com.quaberen.server.SecurityContextException;
import com.quaberen.server.Server;

import java.io.File;
import java.io.IOException;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.util.Deque;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Set;

/**
 * An HTTP server that registers HTTP and HTTPS plugins with a parent server.
 */

public final class HttpServer extends AbstractServer {

    /** The number of milliseconds by which to pace the loop. */
    public static final int FRAME_DELAY = 1000;

    /** The HTTP port. */
    private static final int HTTP_PORT = 31080;

    /** The HTTPS port. */
    private static final int HTTPS_PORT = 31443;

    /** The server title string. */
    private static final String TITLE = "HTTP Server";

    /** A lock to control access to change related queues. */
    private final transient Object synch = new Object();

    /** The parent server. */
    private final transient Server server;

    /** The HTTP site. */
    private final transient ISite site;

    /** The queue of HTTP connections to add. */
    private final transient Deque<HttpConnection> toAdd;

    /** The queue of HTTP connections indicating want of write. */
    private final transient Deque<HttpConnection> toWrite;

    /** The queue of HTTP connections indicating cancel of write. */
    private final transient Deque<HttpConnection> toCancelWrite;

    /** A flag indicating that some change (to the add or write queues) has occurred that needs to be processed. */
    private transient boolean change;

    /**
     * Constructs a new {@code HttpServer}.
     *
     * @param theServer the parent server
     * @param theSite    the site
     */
    public HttpServer(final Server theServer, final ISite theSite) {

        // Both names passed to the superclass are the same title string.
        super(TITLE, TITLE);

        this.server = theServer;
        this.site = theSite;

        this.toAdd = new LinkedList<>();
        this.toWrite = new LinkedList<>();
        this.toCancelWrite = new LinkedList<>();
    }

    /**
     * Schedules a connection to be added to the table.
     *
     * @param theConnection the connection to add
     */
    public void addConnection(final HttpConnection theConnection) {

        // Any thread may queue a connection; the queues are drained only by the loop thread in
        // mainLoop, which does all selector registration.
        synchronized (this.synch) {
            this.toAdd.add(theConnection);
            this.change = true;
            wakeupSelector();
        }
    }

    /**
     * Schedules a connection to be queued to write.
     *
     * @param theConnection the connection to write
     */
    public void registerForWrite(final HttpConnection theConnection) {

        synchronized (this.synch) {
            this.toWrite.add(theConnection);
            this.change = true;
            wakeupSelector();
        }
    }

    /**
     * Schedules a connection to be taken off the write queue.
     *
     * @param theConnection the connection
     */
    public void cancelWrite(final HttpConnection theConnection) {

        synchronized (this.synch) {
            this.toCancelWrite.add(theConnection);
            this.change = true;
            wakeupSelector();
        }
    }

    /**
     * Run the server.
     */
    @Override
    public void run() {

        try {
            openSelector();

            final String userDir = System.getProperty("user.home");
            final SecurityContext sec = new SecurityContext(new File(userDir), "foo.jks", "bar.jks");
            // System properties are the defaults, so -Dstore-password=... sets the store password.
            final Properties settings = new Properties(System.getProperties());
            settings.setProperty("host-name", "server.example");
            settings.setProperty("organization", "Example Organization");
            settings.setProperty("organizational-unit", "Example Unit");
            settings.setProperty(("locality"), "Exampletown");
            settings.setProperty("state", "Example State");
            settings.setProperty("country", "US");
            settings.setProperty("generate-cert-reqs", "true");

            // A failed security setup is only logged; startup continues and both plugins are still
            // created and added.
            try {
                sec.init(settings);
            } catch (final SecurityContextException ex) {
                LOG.warning("Failed to initialize security context", ex);
            }

            // Plain HTTP gets a null security context; only the HTTPS plugin gets the one from
            // sec.
            final HttpPlugin http = new HttpPlugin(this, HTTP_PORT, null, this.site);
            final HttpPlugin https = new HttpPlugin(this, HTTPS_PORT, sec.getContext(), this.site);

            try {
                this.server.addPlugin(http);
                this.server.addPlugin(https);

                mainLoop();

                // Plugins are removed in reverse order of adding. This runs when mainLoop returns
                // normally, after an interrupt or a select failure.
                this.server.removePlugin(https);
                this.server.removePlugin(http);

            } finally {
                // The selector is closed even if adding a plugin or the loop throws.
                closeSelector();
            }
        } catch (final IOException ex) {
            LOG.warning("Exception in Server", ex);
        }
    }

    /**
     * The main loop.
     */
    private void mainLoop() {

        long nextFrame = System.currentTimeMillis() + FRAME_DELAY;

        // An interrupt ends the loop; the select below returns at once when the thread is interrupted.
        while (!isInterrupted()) {
            // All three queues are drained under the same lock producers use. The flag is cleared
            // inside it, so a request that arrives after the drain sets it again for the next
            // pass. Cancels run before writes, so a write queued in the same batch as a cancel
            // wins: a cancel only means that the buffer was empty when it was queued.
            synchronized (this.synch) {
                if (this.change) {
                    addConnections();
                    cancelWrites();
                    addWrites();

                    this.change = false;
                }
            }

            final long now = System.currentTimeMillis();

            // The frame advances at most once per pass. After a long stall nextFrame lags behind
            // and catches up one FRAME_DELAY per pass.
            if (now > nextFrame) {
                nextFrame += FRAME_DELAY;
                incrementFrame();
            }

            // Waits until just past the next frame boundary. For example, nextFrame - now = 400
            // gives 401 ms. During catch-up the value is clamped to 1 ms, because select(0) would
            // block with no timeout.
            final int maxWait = Math.max((int) (nextFrame - now + 1), 1);

            try {
                // An IOException from the selector ends the loop, and with it the server.
                select(maxWait);
            } catch (final IOException ex) {
                LOG.warning("Exception selecting", ex);

                return;
            }
        }
    }

    /**
     * Method select.
     *
     * @param maxWait the maximum amount of time to wait
     * @throws IOException if a selector fails
     */
    private void select(final long maxWait) throws IOException {

        // A count of zero means a timeout or wakeup with no ready keys.
        if (getSelector().select(maxWait) > 0) {
            final Set<SelectionKey> keys = getSelector().selectedKeys();

            synchronized (keys) {
                for (final SelectionKey key : keys) {
                    try {
                        final Object att = key.attachment();

                        // A key can be both readable and writable; the read is handled first.
                        // Attachments that are not HttpConnection are ignored.
                        if (key.isReadable() && (att instanceof HttpConnection)) {
                            ((HttpConnection) att).processRead();
                        }

                        if (key.isWritable() && (att instanceof HttpConnection)) {
                            ((HttpConnection) att).processWrite();
                        }
                    } catch (final CancelledKeyException ex) {
                        // The key is logged and skipped so the remaining keys in this batch are
                        // still handled.
                        LOG.warning("Key was canceled while selecting", ex);
                    }
                }

                // The selector never removes keys from the selected set itself, so without
                // clearing them they would be handled again after the next select.
                keys.clear();
            }
        }
    }

    /**
     * Method addConnections.
     */
    private void addConnections() {

        HttpConnection conn = this.toAdd.poll();

        while (conn != null) {
            try {
                // The connection is attached so select can route readiness back to it.
                conn.getAppRead().source().register(getSelector(), SelectionKey.OP_READ, conn);

            } catch (final ClosedChannelException ex) {
                LOG.warning("Failed to register application write pipe for READ", ex);
            }

            conn = this.toAdd.poll();
        }
    }

    /**
     * Method addWrites.
     */
    private void addWrites() {

        HttpConnection conn = this.toWrite.poll();

        while (conn != null) {
            try {
                conn.getAppWrite().sink().register(getSelector(),
                        SelectionKey.OP_WRITE, conn);

            } catch (final ClosedChannelException ex) {
                LOG.warning("Failed to register application read pipe for WRITE", ex);
            }

            conn = this.toWrite.poll();
        }
    }

    /**
     * Method cancelWrites.
     */
    private void cancelWrites() {

        HttpConnection conn = this.toCancelWrite.poll();

        while (conn != null) {
            // keyFor returns null if the sink was never registered with this selector. The key is
            // kept with no interest, so a write queued in the same batch can register it again.
            final SelectionKey key = conn.getAppWrite().sink().keyFor(getSelector());

            if (key != null && key.isValid()) {
                key.interestOps(0);
            }

            conn = this.toCancelWrite.poll();
        }
    }
}
