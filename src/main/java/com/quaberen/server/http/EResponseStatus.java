package com.quaberen.server.http;

/**
 * A HTTP response status code.
 */
public enum EResponseStatus {

    /** 100 response code - continue. */
    continueReq(100, "Continue"),

    /** 101 response code - switching protocols. */
    switchProtocol(101, "Switching Protocols"),

    /** 200 response code - ok. */
    ok(200, "OK"),

    /** 201 response code - created. */
    created(201, "Created"),

    /** 202 response code - accepted. */
    accepted(202, "Accepted"),

    /** 203 response code - non-authoritative information. */
    nonAuthoritative(203, "Non-authoritative information"),

    /** 204 response code - no content. */
    noContent(204, "No content"),

    /** 205 response code - reset content. */
    resetContent(205, "Reset content"),

    /**206 response code - partial content. */
    partialContent(206, "Partial content"),

    /** 300 response code - multiple choices. */
    multipleChoices(300, "Multiple choices"),

    /** 301 response code - moved permanently. */
    movedPermanently(301, "Moved permanently"),

    /** 302 response code - found. */
    found(302, "Found"),

    /** 303 response code - see other. */
    seeOther(303, "See other"),

    /** 304 response code - not modified. */
    notModified(304, "Not modified"),

    /** 305 response code - use proxy. */
    useProxy(305, "Use proxy"),

    /** 307 response code - temporary redirect. */
    temporaryRedirect(307, "Temporary redirect"),

    /** 400 response code - bad request. */
    badRequest(400, "Bad Request"),

    /** 401 response code - unauthorized. */
    unauthorized(401, "Unauthorized"),

    /** 402 response code - payment required. */
    paymentRequired(402, "Payment Required"),

    /** 403 response code - forbidden. */
    forbidden(403, "Forbidden"),

    /** 404 response code - Not Found. */
    notFound(404, "Not Found"),

    /** 405 response code - Method not allowed. */
    methodNotAllowed(405, "Method Not Allowed"),

    /** 406 response code - Not Acceptable. */
    notAcceptable(406, "Not Acceptable"),

    /** 407 response code - Proxy Authentication Required. */
    proxyAuthRequired(407, "Proxy Authentication Required"),

    /** 408 response code - Request Time-out */
    requestTimeOut(408, "Request Time-out"),

    /** 409 response code - Conflict */
    conflict(409, "Conflict"),

    /** 410 response code - Gone */
    gone(410, "Gone"),

    /** 411 response code - Length Required */
    lengthRequired(411, "Length Required"),

    /** 412 response code - Precondition Failed */
    preconditionFailed(412, "Precondition Failed"),

    /** 413 response code - Request Entity Too Large */
    entityTooLarge(413, "Request Entity Too Large"),

    /** 414 response code - Request-URI Too Large */
    uriToLarge(414, "Request-URI Too Large"),

    /** 415 response code - Unsupported Media Type */
    unsupportedMediaType(415, "Unsupported Media Type"),

    /** 416 response code - Requested range not satisfiable */
    rangeNotSatisfiable(416, "Requested range not satisfiable"),

    /** 417 response code - Expectation Failed */
    expectationFailed(417, "Expectation Failed"),

    /** 500 response code - Internal Server Error. */
    internalError(500, "Internal Server Error"),

    /** 501 response code - Not Implemented. */
    notImplemented(501, "Not Implemented"),

    /** 502 response code - Bad Gateway. */
    badGateway(502, "Bad Gateway"),

    /** 503 response code - Service Unavailable. */
    unavailable(503, "Service Unavailable"),

    /** 504 response code - Gateway Time-out. */
    gatewayTimeOut(504, "Gateway Time-out"),

    /** 505 response code - HTTP Version not supported. */
    versionNotSupported(505, "HTTP Version not supported");

    /** The numeric code to return to the client. */
    private int code;

    /** The message to return to the client. */
    private String message;


    /**
     * Constructs a new {@code EResponseStatus}.
     *
     * @param theCode the status code
     * @param theMessage the message to return to the client
     */
    private EResponseStatus(final int theCode, final String theMessage) {

        // The code goes into the status line between the version label and the message, giving for
        // example "HTTP/1.1 404 Not Found".
        this.code = theCode;
        // The message is sent to the client unchanged. It must not contain CR or LF, or it would
        // end the status line early. For a simple 0.9-style request it is the entire error reply.
        this.message = theMessage;
    }

    /**
     * Gets the response code.
     *
     * @return the code
     */
    public int getCode() {

        // Each constant has a distinct code, from 100 to 505.
        return code;
    }

    /**
     * Gets the response message.
     *
     * @return the message
     */
    public String getMessage() {

        // The text is the reason phrase of the status line, so it must stay on one line.
        return message;
    }
}
