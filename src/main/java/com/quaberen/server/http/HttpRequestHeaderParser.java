package com.quaberen.server.http;

/**
 * A parser that can extract the headers from an HTTP request.
 */
public final class HttpRequestHeaderParser extends UnitParserBase {

    /** The maximum header name length. */
    private static final int MAX_HDR_NAME_LEN = 1024;

    /** The maximum number of consecutive spaces anywhere. */
    private static final int MAX_SPACES = 64;

    /** The number of times through loops. */
    private transient int count = 0;

    /** Accumulates name strings. */
    private transient byte[] accumulator = new byte[MAX_HDR_NAME_LEN];

    /** The number of bytes accumulated in the accumulator. */
    private transient int numAccumulated;

    /** The name of the last header. */
    private transient String headerName;

    /**
     * Constructs a new {@code HttpRequestHeaderParser}.
     */
    public HttpRequestHeaderParser(final HttpRequestParser theOwner) {

        super(theOwner);
    }

    /**
     * Processes a single byte when the parser is in the headers phase.
     *
     * @param data the byte to process
     * @param req  the request
     * @return the result of the call to {@code parse}
     */
    public EParseResult parseHeaders(final byte data, final PooledHttpRequest req) {

        final EParseResult result;

        final EParseState state = this.getOwner().getState();

        switch (state) {
            case begin_header:
                result = this.beginHeader(data, req);
                break;

            case scan_header_name:
                result = this.scanHeaderName(data, req);
                break;

            case test_header_delimiter:
                result = this.checkHeaderDelimiter(data, req);
                break;

            case start_header_value:
                result = this.startHeaderValue(data, req);
                break;

            case scan_header_value:
                result = this.scanHeaderValue(data, req);
                break;

            case scan_header_crlf:
                result = this.scanHeaderEnd(data, req);
                break;

            case header_continuation:
                result = this.headerContin(data, req);
                break;

            case scan_headers_crlf:
                result = this.scanHeaderBlockEnd(data, req);
                break;

            default:
                LOG.warning("Bad state ", state.name(), " in parseHeaders");
                result = this.getOwner().fail(req, EResponseStatus.internalError);
                break;
        }

        return result;
    }

    /**
     * Processes a byte at the start of a header line.
     *
     * @param data the byte to process
     * @param req  the request
     * @return the result of the call to {@code parse}
     */
    private EParseResult beginHeader(final byte data, final PooledHttpRequest req) {

        final EParseResult result;

        // Each line starts its whitespace tally from zero, even after a request that failed mid-count.
        this.count = 0;

        if (data == '\r') {
            // A '\r' here should indicate the end of the headers block
            this.storeHeader(req);
            this.getOwner().setState(EParseState.scan_headers_crlf);
            result = EParseResult.in_progress;
        } else if (data == '\n') {
            // A '\n' here terminates the header block
            this.storeHeader(req);
            result = this.getOwner().processHeaders(req);
        } else if ((this.headerName != null) && ((data == ' ') || (data == '\t'))) {
            this.getOwner().setState(EParseState.header_continuation);
            result = EParseResult.in_progress;
        } else if ((data >= ' ') && (data != DELETE) && (" \t()<>@,;:\\\"/[]?={}".indexOf(data) == -1)) {
            // This is a new header line.
            this.storeHeader(req);

            this.accumulator[0] = data;
            this.numAccumulated = 1;

            this.getOwner().setState(EParseState.scan_header_name);

            result = EParseResult.in_progress;
        } else {
            LOG.warning("Invalid character '" + (char) data + "' to start header name");
            result = this.getOwner().fail(req, EResponseStatus.badRequest);
        }

        return result;
    }

    /**
     * Processes a byte when we are scanning a header name. Note that the parser must keep the header name on the heap
     * because when it finally processes it, the {@code byte[]} storage may have been re-used.
     *
     * @param data the byte to process
     * @param req  the request
     * @return the result of the call to {@code parse}
     */
    private EParseResult scanHeaderName(final byte data, final PooledHttpRequest req) {

        final EParseResult result;

        if ((data == ' ') || (data == '\t')) {
            this.headerName = new String(this.accumulator, 0, this.numAccumulated);
            this.numAccumulated = 0;

            this.getOwner().setState(EParseState.test_header_delimiter);
            result = EParseResult.in_progress;
        } else if (data == ':') {
            this.headerName = new String(this.accumulator, 0, this.numAccumulated);
            this.numAccumulated = 0;

            this.getOwner().setState(EParseState.start_header_value);
            result = EParseResult.in_progress;
        } else if ((data >= ' ') && (data != DELETE) && ("()<>@,;:\\\"/[]?={}".indexOf(data) == -1)) {
            if (this.numAccumulated == MAX_HDR_NAME_LEN) {
                LOG.warning("Header name too long");
                result = this.getOwner().fail(req, EResponseStatus.badRequest);
            } else {
                this.accumulator[this.numAccumulated] = data;
                ++this.numAccumulated;
                result = EParseResult.in_progress;
            }
        } else {
            LOG.warning("Invalid character in header name");
            result = this.getOwner().fail(req, EResponseStatus.badRequest);
        }

        return result;
    }

    /**
     * Processes a byte when we are scanning for a header name delimiter (a colon).
     *
     * @param data the byte to process
     * @param req  the request
     * @return the result of the call to {@code parse}
     */
    private EParseResult checkHeaderDelimiter(final byte data, final PooledHttpRequest req) {

        final EParseResult result;

        if (data == ':') {
            this.getOwner().setState(EParseState.start_header_value);
            this.count = 0;
            result = EParseResult.in_progress;
        } else if ((data == ' ') || (data == '\t')) {
            ++this.count;

            if (this.count == MAX_SPACES) {
                LOG.warning("64 spaces between header name and ':'");
                result = this.getOwner().fail(req, EResponseStatus.badRequest);
            } else {
                result = EParseResult.in_progress;
            }
        } else {
            LOG.warning("Invalid character when expecting ':' after header name'");
            result = this.getOwner().fail(req, EResponseStatus.badRequest);
        }

        return result;
    }

    /**
     * Processes a byte when we are starting a header value. State transitions to {@code scan_header_value} if we find a
     * non-whitespace printable character, to {@code scan_header_crlf} if whitespace then CR is found, or to {@code
     * begin_header} if whitespace then LF is found. An excessive number of spaces yields a BAD_REQUEST response.
     *
     * @param data the byte to process
     * @param req  the request
     * @return the result of the call to {@code parse}
     */
    private EParseResult startHeaderValue(final byte data, final PooledHttpRequest req) {

        final EParseResult result;

        if ((data == ' ') || (data == '\t')) {
            ++this.count;

            if (this.count == MAX_SPACES) {
                LOG.warning("64 spaces between ':' and header value");
                result = this.getOwner().fail(req, EResponseStatus.badRequest);
            } else {
                result = EParseResult.in_progress;
            }
        } else if (data == '\r') {
            this.getOwner().setState(EParseState.scan_header_crlf);
            this.count = 0;
            result = EParseResult.in_progress;
        } else if (data == '\n') {
            this.getOwner().setState(EParseState.begin_header);
            this.count = 0;
            result = EParseResult.in_progress;
        } else if ((data >= ' ') && (data != DELETE)) {
            // Start the new header value
            this.accumulator[0] = data;
            this.numAccumulated = 1;
            this.count = 0;
            this.getOwner().setState(EParseState.scan_header_value);
            result = EParseResult.in_progress;
        } else {
            LOG.warning("Invalid first character of header value");
            result = this.getOwner().fail(req, EResponseStatus.badRequest);
        }

        return result;
    }

    /**
     * Processes a byte when we are scanning the value of a header. State transitions to {@code scan_header_crlf} if a
     * CR is found or to {@code begin_header} if an LF is found.
     *
     * @param data the byte to process
     * @param req  the request
     * @return the result of the call to {@code parse}
     */
    private EParseResult scanHeaderValue(final byte data, final PooledHttpRequest req) {

        final EParseResult result;

        if (data == '\r') {
            this.getOwner().setState(EParseState.scan_header_crlf);
            result = EParseResult.in_progress;
        } else if (data == '\n') {
            this.getOwner().setState(EParseState.begin_header);
            result = EParseResult.in_progress;
        } else if ((data >= ' ') && (data != DELETE)) {
            if (this.numAccumulated == this.accumulator.length) {
                LOG.warning("Header value too long");
                result = this.getOwner().fail(req, EResponseStatus.badRequest);
            } else {
                this.accumulator[this.numAccumulated] = data;
                ++this.numAccumulated;
                this.getOwner().setState(EParseState.scan_header_value);
                result = EParseResult.in_progress;
            }
        } else {
            LOG.warning("Invalid character in header value");
            result = this.getOwner().fail(req, EResponseStatus.badRequest);
        }

        return result;
    }

    /**
     * Processes a byte when we have found a CR at the end of a header and expect to find LF.
     *
     * @param data the byte to process
     * @param req  the request
     * @return the result of the call to {@code parse}
     */
    private EParseResult scanHeaderEnd(final byte data, final PooledHttpRequest req) {

        final EParseResult result;

        if (data == '\n') {
            this.getOwner().setState(EParseState.begin_header);
            result = EParseResult.in_progress;
        } else {
            LOG.warning("Character after \\r was not \\n at end of header line");
            result = this.getOwner().fail(req, EResponseStatus.badRequest);
        }

        return result;
    }

    /**
     * Processes a byte when we are continuing a header from the line before. Leading whitespace is skipped, and the
     * remaining characters are appended to the header value.
     *
     * @param data the byte to process
     * @param req  the request
     * @return the result of the call to {@code parse}
     */
    private EParseResult headerContin(final byte data, final PooledHttpRequest req) {

        final EParseResult result;

        if ((data == ' ') || (data == '\t')) {
            ++this.count;

            if (this.count == MAX_SPACES) {
                LOG.warning("64 whitespace characters at start of header continuation line");
                result = this.getOwner().fail(req, EResponseStatus.badRequest);
            } else {
                result = EParseResult.in_progress;
            }
        } else if (data == '\r') {
            this.getOwner().setState(EParseState.scan_header_crlf);
            this.count = 0;
            result = EParseResult.in_progress;
        } else if (data == '\n') {
            this.getOwner().setState(EParseState.begin_header);
            this.count = 0;
            result = EParseResult.in_progress;
        } else if ((data >= ' ') && (data != DELETE)) {
            if (this.numAccumulated + (this.numAccumulated > 0 ? 1 : 0) >= this.accumulator.length) {
                LOG.warning("Header continuation line too long");
                result = this.getOwner().fail(req, EResponseStatus.badRequest);
            } else {
                if (this.numAccumulated > 0) {
                    this.accumulator[this.numAccumulated] = ' ';
                    ++this.numAccumulated;
                }
                this.accumulator[this.numAccumulated] = data;
                ++this.numAccumulated;
                this.count = 0;
                this.getOwner().setState(EParseState.scan_header_value);
                result = EParseResult.in_progress;
            }
        } else {
            LOG.warning("Invalid character in header continuation line");
            result = this.getOwner().fail(req, EResponseStatus.badRequest);
        }

        return result;
    }

    /**
     * Processes a byte when we have found a CR at the end of the header block and expect to find LF.
     *
     * @param data the byte to process
     * @param req  the request
     * @return the result of the call to {@code parse}
     */
    private EParseResult scanHeaderBlockEnd(final byte data, final PooledHttpRequest req) {

        final EParseResult result;

        if (data == '\n') {
            result = this.getOwner().processHeaders(req);
        } else {
            LOG.warning("Character after \\r was not \\n in empty line following headers");
            result = this.getOwner().fail(req, EResponseStatus.badRequest);
        }

        return result;
    }

    /**
     * Stores the last-encountered header in the request.
     */
    private void storeHeader(final PooledHttpRequest req) {

        if (this.headerName != null) {
            req.getRequest().addHeader(this.headerName, new String(this.accumulator, 0, this.numAccumulated));
            this.numAccumulated = 0;
            this.headerName = null;
        }
    }
}
