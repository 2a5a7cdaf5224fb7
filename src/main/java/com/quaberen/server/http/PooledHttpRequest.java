package com.quaberen.server.http;

import com.quaberen.pool.AbstractPoolObject;
import com.quaberen.pool.IPoolObject;

/**
 * A request.
 */

public final class PooledHttpRequest extends AbstractPoolObject implements Runnable {

    /** The request. */
    private transient HttpRequest request;

    /** The connection that is handling this request. */
    private transient HttpConnection connection;

    /** The server site. */
    private transient ISite site;

    /**
     * Construct a {@code PooledHttpRequest}.
     */
    public PooledHttpRequest() {

        this.request = new HttpRequest();
        this.connection = null;
        this.site = null;
    }

    /**
     * Gets the request.
     *
     * @return the request
     */
    public HttpRequest getRequest() {

        return this.request;
    }

    /**
     * Sets the {@code HttpConnection} that owns this request.
     *
     * @param theConnection the connection
     */
    public void setConnection(final HttpConnection theConnection) {

        this.connection = theConnection;
    }

    /**
     * Gets the current connection.
     *
     * @return the connection
     */
    public HttpConnection getConnection() {

        return this.connection;
    }

    /**
     * Sets the core site.
     *
     * @param theSite the site
     */
    public void setSite(final ISite theSite) {

        this.site = theSite;
    }

    /**
     * Gets the site.
     *
     * @return the site
     */
    public ISite getSite() {

        return this.site;
    }

    /**
     * Returns the object to a virgin state.
     */
    @Override
    public void toVirginState() {

        // The HttpRequest object is reset and kept for reuse. Only the connection and site
        // references are dropped.
        this.request.toVirginState();
        this.connection = null;
        this.site = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IPoolObject getCopy() {

        PooledHttpRequest copy;

        try {
            synchronized (this.synch) {
                copy = (PooledHttpRequest) super.clone();
                // clone is shallow, so without a new HttpRequest the copy would share the
                // original's request.
                copy.request = new HttpRequest();
            }

            copy.toVirginState();

        } catch (final CloneNotSupportedException ex) {
            // If cloning is refused, a fresh instance serves as the copy.
            copy = new PooledHttpRequest();
        }

        return copy;
    }

    /**
     * Method die.
     */
    @Override
    public void die() {

        toVirginState();
    }

    /**
     * Dispatches this request for processing by a worker thread.
     */
    public void dispatch() {

        // setSite must be called before dispatch or run; with a null site both throw
        // NullPointerException.
        this.site.dispatch(this);
    }

    /**
     * Executes this the processing for this request.
     */
    @Override
    public void run() {

        this.site.process(this);
    }
}
