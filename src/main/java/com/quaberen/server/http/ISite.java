package com.quaberen.server.http;

/**
 * An API for the worker thread running behind the HTTP server.
 */

public interface ISite {

    /**
     * Initializes the worker thread.
     *
     * @return {@code true} if successful; {@code false} otherwise
     */
    boolean init();

    /**
     * Dispatches a request for processing.
     *
     * @param request the request to process
     */
    void dispatch(PooledHttpRequest request);

    /**
     * Process a dispatched request.
     *
     * @param request the request
     */
    void process(PooledHttpRequest request);

    /**
     * Serves a request from a file.
     *
     * @param request the original request
     * @param file    the computed path to the file
     * @param isHead true if a HEAD request; false if a GET request
     */
    void serveFile(PooledHttpRequest request, String file, boolean isHead);
}
