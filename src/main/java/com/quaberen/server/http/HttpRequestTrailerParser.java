package com.quaberen.server.http;

/**
 * A parser from HTTP request trailers.
 *
 * All parsing is one byte at a time and the state machine is based on the incoming byte values. In general, "space" means
 * the space character (32d, 0x20), "tab" means the tab character (9d, 0x09), "\r" means the carriage return character (13d, 0x0D),
 * and "\n" means THe newline character (10d, 0x0A). In general, "header chracter) means any valid header key or value character
 * (excluding tabs, spaces, and reserved characters.
 */
public final class HttpRequestTrailerParser extends UnitParserBase {

    /** The maximum length of a trailer name. */
    private static final int MAX_TRL_NAME_LEN = 1024;

    /** The maximum number of consecutive whitespace characters allowed in a trailer line. */
    private static final int MAX_SPACES = 64;

    /** The number of spaces consumed in parsing state machine. */
    private transient int count = 0;

    /** The accumulator array to build up trailer names and values. */
    private transient byte[] accumulator = new byte[MAX_TRL_NAME_LEN];

    /** The number of bytes currently accumulated. */
    private transient int numAccumulated;

    /** The name of the header currently being parsed. */
    private transient String trailerName;

    /**
     * Constructs a new {@code HttpRequestTrailerParser}.
     *
     * @param theOwner the parser of which this parser is a sub-parser
     */
    public HttpRequestTrailerParser(final HttpRequestParser theOwner) {
        super(theOwner);
    }

    /**
     * Parses HTTP/1.1 trailers.
     *
     * @param data the next byte of data from the stream
     * @param req the request builder to which to add trailers
     * @return the parse result
     */
    public EParseResult parseTrailers(final byte data, final PooledHttpRequest req) {

        final EParseResult result;

        // The owner holds the parse state, so each call consumes exactly one byte and resumes in
        // whichever trailer state the previous byte left.
        switch (getOwner().getState()) {
            case begin_trailer:
                result = beginTrailer(data, req);
                break;

            case scan_trailer_name:
                result = scanTrailerName(data, req);
                break;

            case test_trailer_delimiter:
                result = checkTrailerDelimiter(data, req);
                break;

            case start_trailer_value:
                result = startTrailerValue(data, req);
                break;

            case scan_trailer_value:
                result = scanTrailerValue(data, req);
                break;

            case scan_trailer_crlf:
                result = scanTrailerEnd(data, req);
                break;

            case trailer_continuation:
                result = trailerContin(data, req);
                break;

            case scan_trailers_crlf:
                result = scanTrailerBlockEnd(data, req);
                break;

            // Reaching here means the owner's state belongs to another sub-parser, an
            // inconsistency on the server side, so it fails with internalError rather than
            // badRequest.
            default:
                LOG.warning("Bad state ", getOwner().getState().name(), " in parseTrailers");
                result = getOwner().fail(req, EResponseStatus.internalError);
                break;
        }

        return result;
    }

    /**
     * Parses the start of a new trailer name, space, or '\r'.
     *
     * @param b   the next byte from the stream
     * @param req the request that is under construction
     * @return the parse result
     */
    private EParseResult beginTrailer(final byte b, final PooledHttpRequest req) {

        final EParseResult result;

        // Each line starts its whitespace tally from zero, even after a request that failed mid-count.
        count = 0;

        // A "\r" at the start of a line opens the empty line that ends the trailer block. The
        // pending trailer is stored first because nothing later will store it.
        if (b == '\r') {
            storeTrailer(req);
            getOwner().setState(EParseState.scan_trailers_crlf);
            result = EParseResult.in_progress;
        } else if (b == '\n') {
            storeTrailer(req);
            result = scanTrailerBlockEnd(b, req);
        } else if ((trailerName != null) && (b == ' ' || b == '\t')) {
            getOwner().setState(EParseState.trailer_continuation);
            result = EParseResult.in_progress;
        } else if (b >= ' ' && b != DELETE && " \t()<>@,;:\\\"/[]?={}".indexOf(b) == -1) {
            // The previous trailer must be stored before accumulator[0] is overwritten, since
            // names and values share one buffer.
            storeTrailer(req);
            accumulator[0] = b;
            numAccumulated = 1;
            getOwner().setState(EParseState.scan_trailer_name);
            result = EParseResult.in_progress;
        } else {
            LOG.warning("Invalid character '" + (char) b + "' to start trailer name");
            result = getOwner().fail(req, EResponseStatus.badRequest);
        }

        return result;
    }

    /**
     * Parses the trailer name preceding the colon.  According to the HTTP/1.1 specification this can contain characters
     * outside of printable ASCII characters and reserved characters, but since we need an ASCII string as a key in the
     * HTTP header map, we will restrict the character set to ASCII as well.
     *
     * @param b   the next byte from the stream
     * @param req the request that is under construction
     * @return the parse result
     */
    private EParseResult scanTrailerName(final byte b, final PooledHttpRequest req) {

        final EParseResult result;

        // Whitespace ends the name, and only whitespace may then follow until the colon.
        if ((b == ' ') || (b == '\t')) {
            // Both exits copy the name out and reset numAccumulated so the value can reuse the
            // same buffer.
            trailerName = new String(this.accumulator, 0, this.numAccumulated);
            numAccumulated = 0;
            getOwner().setState(EParseState.test_trailer_delimiter);
            result = EParseResult.in_progress;
        } else if (b == ':') {
            trailerName = new String(this.accumulator, 0, this.numAccumulated);
            numAccumulated = 0;
            getOwner().setState(EParseState.start_trailer_value);
            result = EParseResult.in_progress;
        } else if (b >= ' ' && b != DELETE && "()<>@,;:\\\"/[]?={}".indexOf(b) == -1) {
            // Names are capped at MAX_TRL_NAME_LEN (1024) bytes, and the 1025th name byte fails.
            if (numAccumulated == MAX_TRL_NAME_LEN) {
                LOG.warning("Trailer name too long");
                result = getOwner().fail(req, EResponseStatus.badRequest);
            } else {
                accumulator[numAccumulated] = b;
                ++numAccumulated;
                result = EParseResult.in_progress;
            }
        } else {
            LOG.warning("Invalid character in trailer name");
            result = getOwner().fail(req, EResponseStatus.badRequest);
        }

        return result;
    }

    /**
     * Parses a colon.
     *
     * @param b   the next byte from the stream
     * @param req the request that is under construction
     * @return the parse result
     */
    private EParseResult checkTrailerDelimiter(final byte b, final PooledHttpRequest req) {

        final EParseResult result;

        if (b == ':') {
            getOwner().setState(EParseState.start_trailer_value);
            // count is reset so the whitespace after the colon is limited separately from the
            // whitespace before it.
            count = 0;
            result = EParseResult.in_progress;
        } else if ((b == ' ') || (b == '\t')) {
            ++count;
            // This fails when count reaches MAX_SPACES, so at most 63 counted whitespace bytes are
            // accepted. The byte that ended the name is not counted.
            if (count == MAX_SPACES) {
                LOG.warning("64 spaces between trailer name and ':'");
                result = getOwner().fail(req, EResponseStatus.badRequest);
            } else {
                result = EParseResult.in_progress;
            }
        } else {
            LOG.warning("Invalid character when expecting ':' after trailer name'");
            result = getOwner().fail(req, EResponseStatus.badRequest);
        }

        return result;
    }

    /**
     * Parses the first character of a value following a colon.
     *
     * @param b   the next byte from the stream
     * @param req the request that is under construction
     * @return the parse result
     */
    private EParseResult startTrailerValue(final byte b, final PooledHttpRequest req) {

        final EParseResult result;

        // Whitespace after the colon is skipped and not kept in the value. The 64th such byte
        // fails.
        if ((b == ' ') || (b == '\t')) {
            ++count;
            if (count == MAX_SPACES) {
                LOG.warning("64 spaces between ':' and header value");
                result = getOwner().fail(req, EResponseStatus.badRequest);
            } else {
                result = EParseResult.in_progress;
            }
        } else if (b == '\r') {
            numAccumulated = 0;
            getOwner().setState(EParseState.scan_trailer_crlf);
            count = 0;
            result = EParseResult.in_progress;
        } else if (b == '\n') {
            numAccumulated = 0;
            getOwner().setState(EParseState.begin_trailer);
            count = 0;
            result = EParseResult.in_progress;
        } else if (b >= ' ' && b != DELETE) {
            accumulator[0] = b;
            numAccumulated = 1;
            count = 0;
            getOwner().setState(EParseState.scan_trailer_value);
            result = EParseResult.in_progress;
        } else {
            LOG.warning("Invalid first character of trailer value");
            result = getOwner().fail(req, EResponseStatus.badRequest);
        }

        return result;
    }

    /**
     * Parses a character that is part of a trailer value, remaining in this state until "\r\n" is encountered.
     * <p>
     * We also handle the case where the client sends "\n" without the preceding '\r', to handle clients that incorrectly
     * send just "\n" as the line separator.
     *
     * @param b   the next byte from the stream
     * @param req the request that is under construction
     * @return the parse result
     */
    private EParseResult scanTrailerValue(final byte b, final PooledHttpRequest req) {

        final EParseResult result;

        // The value is not stored at the end of the line. beginTrailer stores it once the next
        // line's first byte shows there is no continuation.
        if (b == '\r') {
            getOwner().setState(EParseState.scan_trailer_crlf);
            result = EParseResult.in_progress;
        } else if (b == '\n') {
            getOwner().setState(EParseState.begin_trailer);
            result = EParseResult.in_progress;
        } else if (b >= ' ' && b != DELETE) {
            // Values share the 1024-byte name buffer, so a value, including any continuation text,
            // is capped at 1024 bytes.
            if (numAccumulated == accumulator.length) {
                LOG.warning("Trailer value too long");
                result = getOwner().fail(req, EResponseStatus.badRequest);
            } else {
                accumulator[numAccumulated] = b;
                ++numAccumulated;
                getOwner().setState(EParseState.scan_trailer_value);
                result = EParseResult.in_progress;
            }
        } else {
            LOG.warning("Invalid character in trailer value");
            result = getOwner().fail(req, EResponseStatus.badRequest);
        }

        return result;
    }

    /**
     * Parses the end of a line after the trailer value, specifically "\r\n".
     * <p>
     * Note that the "\r" has already been encountered.
     *
     * @param b   the next byte from the stream
     * @param req the request that is under construction
     * @return the parse result
     */
    private EParseResult scanTrailerEnd(final byte b, final PooledHttpRequest req) {

        final EParseResult result;

        // Only "\r\n" is accepted here, and a "\r" followed by anything else fails.
        if (b == '\n') {
            getOwner().setState(EParseState.begin_trailer);
            result = EParseResult.in_progress;
        } else {
            LOG.warning("Character after \\r was not \\n at end of trailer line");
            result = getOwner().fail(req, EResponseStatus.badRequest);
        }

        return result;
    }

    /**
     * Parses a trailer continuation line.
     *
     * @param b   the next byte from the stream
     * @param req the request that is under construction
     * @return the parse result
     */
    private EParseResult trailerContin(final byte b, final PooledHttpRequest req) {

        final EParseResult result;

        // Leading whitespace of a continuation line is dropped. The first whitespace byte was
        // consumed in beginTrailer and is not counted toward MAX_SPACES.
        if ((b == ' ') || (b == '\t')) {
            ++count;
            if (count == MAX_SPACES) {
                LOG.warning("64 whitespace characters at start of trailer continuation line");
                result = getOwner().fail(req, EResponseStatus.badRequest);
            } else {
                result = EParseResult.in_progress;
            }
        } else if (b == '\r') {
            getOwner().setState(EParseState.scan_trailer_crlf);
            count = 0;
            result = EParseResult.in_progress;
        } else if (b == '\n') {
            getOwner().setState(EParseState.begin_trailer);
            count = 0;
            result = EParseResult.in_progress;
        } else if (b >= ' ' && b != DELETE) {
            if (numAccumulated + (numAccumulated > 0 ? 1 : 0) >= accumulator.length) {
                LOG.warning("Trailer continuation line too long");
                result = getOwner().fail(req, EResponseStatus.badRequest);
            } else {
                if (numAccumulated > 0) {
                    accumulator[numAccumulated] = ' ';
                    ++numAccumulated;
                }
                accumulator[numAccumulated] = b;
                ++numAccumulated;
                count = 0;
                getOwner().setState(EParseState.scan_trailer_value);
                result = EParseResult.in_progress;
            }
        } else {
            LOG.warning("Invalid character in trailer continuation line");
            result = getOwner().fail(req, EResponseStatus.badRequest);
        }

        return result;
    }

    /**
     * Parses an end to the trailer block (an empty line).
     *
     * @param b   the next byte from the stream
     * @param req the request that is under construction
     * @return the parse result
     */
    private EParseResult scanTrailerBlockEnd(final byte b, final PooledHttpRequest req) {

        final EParseResult result;

        // A "\r\n" empty line closes the trailer block. The request is dispatched, and the next
        // byte starts a new request line.
        if (b == '\n') {
            getOwner().setState(EParseState.begin_new_request_line);
            result = HttpRequestParser.dispatch(req);
        } else {
            LOG.warning("Character after \\r was not \\n in empty line following headers");
            result = getOwner().fail(req, EResponseStatus.badRequest);
        }

        return result;
    }

    /**
     * Stores the accumulated trailer value, if a trailer name has been parsed, as a header in the request.
     *
     * @param request the request under construction
     */
    private void storeTrailer(final PooledHttpRequest request) {

        // This does nothing before the first trailer name has been parsed. Resetting
        // numAccumulated lets the buffer be reused for the next name.
        if (trailerName != null) {
            request.getRequest().addHeader(trailerName, new String(accumulator, 0, numAccumulated));
            numAccumulated = 0;
        }
    }
}
