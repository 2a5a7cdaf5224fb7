package com.quaberen.server;

import com.quaberen.log.LoggedObject;

/**
 * A base class for objects that may be in the process of being closed.
 */
public class Closable extends LoggedObject {

    /** The flag tracking whether this session is being closed. */
    private transient boolean closing = false;

    /** The flag tracking whether this session is closed. */
    private transient boolean closed = false;

    /**
     * Marks the session as closing or not.
     *
     * @param isClosing {@code true} if the session is now "closing"; not
     *                  closing otherwise
     */
    public final void setClosing(final boolean isClosing) {

        // Closing and closed are separate flags. AbstractConnection sets closing while shutdown
        // waits for buffered data, and clears it when closed is set.
        this.closing = isClosing;
    }

    /**
     * Determines whether this object is in the process of being closed.
     *
     * @return {@code true} if the object is in the process of being closed
     */
    public final boolean isClosing() {

        return this.closing;
    }

    /**
     * Marks the session as closed or not.
     *
     * @param isClosed {@code true} if the session is now "closed"; open
     *                 otherwise
     */
    public final void setClosed(final boolean isClosed) {

        this.closed = isClosed;
    }

    /**
     * Determines whether this object is closed.
     *
     * @return {@code true} if the object is closed
     */
    public final boolean isClosed() {

        return this.closed;
    }
}
