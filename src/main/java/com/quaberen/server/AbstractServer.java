package com.quaberen.server;

import com.quaberen.log.LoggedThread;
import com.quaberen.server.ui.IInstrumentedServer;

import java.io.IOException;
import java.nio.channels.Selector;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base class for implementations of {@link IInstrumentedServer}.
 */
public abstract class AbstractServer extends LoggedThread
        implements IInstrumentedServer {

    /** The human-readable title string for this server. */
    private final transient String titleString;

    /** A thread-safe counter of the current frame. */
    private final transient AtomicInteger onFrame;

    /** The multiplexed selector channel the thread waits on. */
    private transient Selector selector;

    /**
     * Constructs a new {@code AbstractServer}.
     *
     * @param threadTitle the title for {@code Thread}
     * @param theTitleString the human-readable title string for this server
     */
    public AbstractServer(final String threadTitle,
                          final String theTitleString) {
        super(threadTitle);

        this.titleString = theTitleString;
        // The counter starts at 0. AtomicInteger lets other threads increment and read it without
        // locking.
        this.onFrame = new AtomicInteger(0);
    }

    /**
     * Gets the human-readable title string for this server.
     *
     * @return the title string
     */
    public final String getTitleString() {

        return this.titleString;
    }

    /** Requests that the current frame be incremented. */
    public final void incrementFrame() {

        // Past Integer.MAX_VALUE the counter wraps to Integer.MIN_VALUE.
        this.onFrame.incrementAndGet();
    }

    /**
     * Gets the current frame number.
     *
     * @return the current frame number
     */
    public final int getOnFrame() {

        return this.onFrame.get();
    }

    /**
     * Opens the server's selector channel.
     *
     * @return the selector that was opened
     * @throws IOException if the selector could not be opened
     */
    public final Selector openSelector() throws IOException {

        // Each call opens a fresh selector, and that selector is the one getSelector returns from
        // then on.
        this.selector = Selector.open();
        return this.selector;
    }

    /**
     * Gets the open selector.
     *
     * @return the selector; null if it is not open
     */
    public final Selector getSelector() {

        return this.selector;
    }

    /** Forces the selector to return immediately from a {@code select()} call. */
    public final void wakeupSelector() {

        if (this.selector != null) {
            // If no select() is blocked, the next select() call returns immediately instead.
            this.selector.wakeup();
        }
    }

    /** Closes the selector. */
    public final void closeSelector() {

        if (this.selector != null) {
            try {
                this.selector.close();
            } catch (final IOException ex) {
                LOG.warning("Failed to close selector", ex);
            } finally {
                // The field is cleared in finally, so getSelector returns null and later wakeup or
                // close calls do nothing, even if close failed.
                this.selector = null;
            }
        }
    }
}
