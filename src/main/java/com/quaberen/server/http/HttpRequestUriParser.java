package com.quaberen.server.http;

import java.net.URISyntaxException;

/**
 * A parser from HTTP request URI data.
 * <p>
 * All parsing is one byte at a time and the state machine is based on the incoming byte values. In general, "space" means
 * the space character (32d, 0x20), "tab" means the tab character (9d, 0x09), "\r" means the carriage return character (13d, 0x0D),
 * and "\n" means THe newline character (10d, 0x0A). In general, "header chracter) means any valid header key or value character
 * (excluding tabs, spaces, and reserved characters.
 */
public final class HttpRequestUriParser extends UnitParserBase {

    /** The maximum number of spaces that can precede a request URI in a request line. */
    private static final int MAX_SPACES = 64;

    /** The maximum length of a request URI. */
    private static final int MAX_URI_LEN = 1024;

    /** The set of invalid URI characters. */
    private static final String BAD_FIRST = "\"<>";

    /** The number of whitespace characters consumed in parsing state machine. */
    private transient int count = 0;

    /** The accumulator array to build up request URIs. */
    private transient byte[] accumulator = new byte[MAX_URI_LEN];

    /** The number of bytes currently accumulated. */
    private transient int numAccumulated;

    /**
     * Constructs a new {@code HttpRequestUriParser}.
     *
     * @param theOwner the parser of which this parser is a sub-parser
     */
    public HttpRequestUriParser(final HttpRequestParser theOwner) {
        super(theOwner);
    }

    /**
     * Parses a request URI.
     *
     * @param data the next byte of data from the stream
     * @param req  the request being constructed
     * @return the parse result
     */
    public EParseResult parseRequestUri(final byte data, final PooledHttpRequest req) {

        final EParseResult result;

        switch (getOwner().getState()) {
            case begin_request_uri:
                result = beginReqUri(data, req);
                break;

            case scanning_request_uri:
                result = scanReqUri(data, req);
                break;

            // After the "\r" that ended the URI, only "\n" may follow. A request line with no
            // version goes to processV09Simple.
            case terminate_v09_simple_request:
                if (data == '\n') {
                    result = getOwner().processV09Simple(req);
                } else {
                    LOG.warning("Character after \\r is not \\n at end of request URI");
                    result = getOwner().fail(req, EResponseStatus.badRequest);
                }
                break;

            default:
                LOG.warning("Bad state ", getOwner().getState().name(), " in parseRequestUri");
                result = getOwner().fail(req, EResponseStatus.internalError);
                break;
        }

        return result;
    }

    /**
     * Parses a whitespace character preceding the request URI.
     *
     * @param data the next byte from the stream
     * @param req  the request that is under construction
     * @return the parse result
     */
    public EParseResult beginReqUri(final byte data, final PooledHttpRequest req) {

        final EParseResult result;

        // Whitespace between the method and the URI is skipped, and the 64th consecutive
        // whitespace byte fails.
        if (data == ' ' || data == '\t') {
            ++count;
            if (count == MAX_SPACES) {
                LOG.warning("64 whitespaces between request method and request URI");
                count = 0;
                result = getOwner().fail(req, EResponseStatus.badRequest);
            } else {
                result = EParseResult.in_progress;
            }
        } else if (data < ' ' || -1 != BAD_FIRST.indexOf(data)) {
            LOG.warning("Invalid first character of request URI");
            count = 0;
            result = getOwner().fail(req, EResponseStatus.badRequest);
        } else {
            accumulator[0] = data;
            numAccumulated = 1;
            // count is reset once the URI starts, so the limit covers only the leading whitespace
            // run.
            count = 0;
            getOwner().setState(EParseState.scanning_request_uri);
            result = EParseResult.in_progress;
        }

        return result;
    }

    /**
     * Parses a request URI.
     *
     * @param data the next byte from the stream
     * @param req  the request that is under construction
     * @return the parse result
     */
    public EParseResult scanReqUri(final byte data, final PooledHttpRequest req) {

        final EParseResult result;

        // Whitespace ends the URI and leads on to the version. A line end right after the URI
        // means no version was sent.
        if (data == ' ' || data == '\t') {
            result = handleWhiteSpace(req, EParseState.start_version);
        } else if (data == '\n') {
            result = handleWhiteSpace(req, EParseState.terminate_v09_simple_request) == EParseResult.in_progress
                    ? getOwner().processV09Simple(req) : EParseResult.failed;
        } else if (data == '\r') {
            result = handleWhiteSpace(req, EParseState.terminate_v09_simple_request);
        } else if (data < ' ' || data == DELETE || -1 != BAD_FIRST.indexOf(data)) {
            LOG.warning("Invalid character in request URI");
            result = getOwner().fail(req, EResponseStatus.badRequest);
        } else if (numAccumulated == accumulator.length) {
            LOG.warning("Request URI too long");
            result = getOwner().fail(req, EResponseStatus.uriToLarge);
        } else {
            accumulator[numAccumulated] = data;
            ++numAccumulated;
            result = EParseResult.in_progress;
        }

        return result;
    }

    /**
     * Processes a whitespace or line-end character from the input stream as the end of the current request URI.
     *
     * @param req the request being built
     * @param theNext the state that follows the stored URI
     * @return the parse result
     */
    private EParseResult handleWhiteSpace(final PooledHttpRequest req, final EParseState theNext) {

        EParseResult result;

        try {
            // setRequestUri can throw URISyntaxException. The numAccumulated reset and the state
            // change happen only when it succeeds.
            req.getRequest().setRequestUri(new String(accumulator, 0, numAccumulated));
            numAccumulated = 0;
            getOwner().setState(theNext);
            result = EParseResult.in_progress;
        } catch (final URISyntaxException ex) {
            LOG.warning("Unable to parse request URI", ex);
            result = getOwner().fail(req, EResponseStatus.internalError);
        }

        return result;
    }
}
