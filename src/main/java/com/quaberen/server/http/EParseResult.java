package com.quaberen.server.http;

/**
 * The result of parsing an HTTP request.
 */
public enum EParseResult {

    /** Succesfully parsed and answered; the connection is to be closed. */
    success_answered_close,

    /** Succesfully parsed and answered. */
    success_answered,

    /** Succesfully parsed, and dispatched. */
    success_dispatched,

    /** Parse still in progress. */
    in_progress,

    /** Parse failed to complete. */
    failed
}
