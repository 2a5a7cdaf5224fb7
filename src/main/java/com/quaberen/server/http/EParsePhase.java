package com.quaberen.server.http;

/**
 * A 'phase' in an HTTP message.  Each phase distinguishes between serveral
 * scanning and processing states, but can handle messages in more than one
 * scanning sub-state, so is profitably distinguished as a separate state.  A
 * phase represents large chunks of data that all need handled together.
 */
public enum EParsePhase {

    /** Reading/writing the request line. */
    reqeustMethod,

    /** Parsing a term from the request line. */
    requestURI,

    /** Parsing a term from the request line. */
    protocolVersion,

    /**  Reading/writing headers. */
    headers,

    /** Scanning the body of the request. */
    body,

    /** Scanning a trailer. */
    trailers
}
