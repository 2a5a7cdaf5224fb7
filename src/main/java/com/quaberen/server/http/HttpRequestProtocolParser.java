package com.quaberen.server.http;

/**
 * This class contains methods to parse the HTTP version portion of an incoming HTTP data stream.  It is part of the
 * complete {@code HttpRequestParser}.
 */
public final class HttpRequestProtocolParser extends UnitParserBase {

    /** Maximum number of consecutive spaces allowed between request URI and protocol version. */
    private static final int MAX_SPACES = 64;

    /** Maximum number of characters allowed in a major or minor protocol version number. */
    private static final int MAX_NUMBER_LEN = 8;

    /** The expected protocol identifier in the requested protocol version. */
    private static final byte[] EXPECT_PROTO = "HTTP/".getBytes();

    /** A count used to track whitespace when we need up to {@code MAX_SPACES} iterations. */
    private transient int count = 0;

    /** A buffer used to accumulate the major or minor protocol version numbers. */
    private transient byte[] accumulator = new byte[MAX_NUMBER_LEN];

    /** The number of bytes accumulated in {@code accumulator}. */
    private transient int numAccumulated;

    /** The major protocol version. */
    private transient int major;

    /** The minor protocol version. */
    private transient int minor;

    /** The accumulated protocol version. */
    private transient EHttpVersion ver;

    /**
     * Constructs a new {@code HttpRequestProtocolParser}.
     *
     * @param theOwner the owning {@code HttpRequestParser}
     */
    public HttpRequestProtocolParser(final HttpRequestParser theOwner) {
        super(theOwner);
    }

    /**
     * Executes the next step in parsing the protocol version portion of HTTP requests.
     *
     * @param data the data byte to process
     * @param req  the request being built
     * @return the result of the parse operation
     */
    public EParseResult parseProtocolVersion(final byte data, final PooledHttpRequest req) {

        final EParseResult result;

        //noinspection exhaustive
        switch (getOwner().getState()) {
            // Each call handles exactly one byte. The owner's parse state, which these handlers
            // set, picks the step that sees the next byte.
            case start_version -> result = startProtocol(data, req);
            case scanning_version -> result = scanVersion(data, req);
            case begin_version_major_number -> result = beginMajor(data, req);
            case scan_version_major_number -> result = scanMajor(data, req);
            case begin_version_minor_number -> result = beginMinor(data, req);
            case scan_version_minor_number -> result = scanMinor(data, req);
            case scan_version_crlf -> result = scanCrlf(data, req);

            // Any other state means the owner routed a byte here outside the version states. That
            // is a server-side fault, so the answer is an internal error rather than bad request.
            default -> {
                LOG.warning("Bad state ", getOwner().getState().name(), " in parseProtocolVersion");
                result = getOwner().fail(req, EResponseStatus.internalError);
            }
        }

        return result;
    }

    /**
     * Starts processing the request protocol version.
     *
     * @param data the data byte to process
     * @param req  the request being built
     * @return the result of the parse
     */
    private EParseResult startProtocol(final byte data, final PooledHttpRequest req) {

        final EParseResult result;

        // A line end before any version text means the request line held only a method and URI,
        // and it is handled as an HTTP/0.9 simple request. A '\r' first waits in that state for
        // the following '\n'.
        if (data == '\r') {
            // count is zeroed on every exit from this state, so the next request that reuses this
            // parser starts its whitespace tally at zero.
            count = 0;
            getOwner().setState(EParseState.terminate_v09_simple_request);
            result = EParseResult.in_progress;
        } else if (data == '\n') {
            count = 0;
            result = getOwner().processV09Simple(req);
        } else if (data == ' ' || data == 9) {
            ++this.count;
            // The 64th consecutive space or tab fails, so at most 63 are allowed.
            if (this.count == MAX_SPACES) {
                LOG.warning("64 whitespaces between request URI and protocol");
                count = 0;
                result = getOwner().fail(req, EResponseStatus.badRequest);
            } else {
                result = EParseResult.in_progress;
            }
        } else if (data == EXPECT_PROTO[0]) {
            getOwner().setState(EParseState.scanning_version);
            // The 'H' just matched is EXPECT_PROTO[0], so the next byte is compared against index
            // 1.
            this.numAccumulated = 1;
            count = 0;
            result = EParseResult.in_progress;
        } else {
            LOG.warning("Invalid first character of protocol version");
            count = 0;
            result = getOwner().fail(req, EResponseStatus.badRequest);
        }

        return result;
    }

    /**
     * Accumulates the protocol version identifier portion ({@code HTTP/}) in the request protocol version.
     *
     * @param data the data byte to process
     * @param req  the request being built
     * @return the result of the parse operation
     */
    private EParseResult scanVersion(final byte data, final PooledHttpRequest req) {

        final EParseResult result;

        if (this.numAccumulated >= EXPECT_PROTO.length) {
            LOG.warning("Protocol version too long");
            result = getOwner().fail(req, EResponseStatus.badRequest);
        } else if (data == EXPECT_PROTO[this.numAccumulated]) {
            // On the final '/' (index 4) the count is not advanced. The state change alone moves
            // on, leaving numAccumulated at 4.
            if (this.numAccumulated == EXPECT_PROTO.length - 1) {
                getOwner().setState(EParseState.begin_version_major_number);
            } else {
                ++this.numAccumulated;
            }
            result = EParseResult.in_progress;
        } else {
            LOG.warning("Invalid character in protocol version");
            result = getOwner().fail(req, EResponseStatus.badRequest);
        }

        return result;
    }

    /**
     * Starts reading the request protocol major number.
     *
     * @param data the data byte to process
     * @param req  the request being built
     * @return the result of the parse operation
     */
    private EParseResult beginMajor(final byte data, final PooledHttpRequest req) {

        final EParseResult result;

        if (data >= '0' && data <= '9') {
            // The accumulator is shared by the major and minor numbers. Each begin step overwrites
            // it from index 0, and at least one digit is required.
            this.accumulator[0] = data;
            this.numAccumulated = 1;
            getOwner().setState(EParseState.scan_version_major_number);
            result = EParseResult.in_progress;
        } else {
            LOG.warning("Non-digit in first character of protocol version major number");
            result = getOwner().fail(req, EResponseStatus.badRequest);
        }

        return result;
    }

    /**
     * Accumulates digits of the protocol version major number, until the decimal point is encountered.
     *
     * @param data the data byte to process
     * @param req  the request being built
     * @return the result of the parse operation
     */
    private EParseResult scanMajor(final byte data, final PooledHttpRequest req) {

        EParseResult result;

        if (data >= '0' && data <= '9') {
            // The ninth digit fails. Eight digits are at most 99,999,999, which fits in an int, so
            // the digit count bounds the value before parseInt sees it.
            if (this.numAccumulated == MAX_NUMBER_LEN) {
                LOG.warning("Protocol version major number too large");
                result = getOwner().fail(req, EResponseStatus.badRequest);
            } else {
                this.accumulator[this.numAccumulated] = data;
                ++this.numAccumulated;
                result = EParseResult.in_progress;
            }
        } else if ('.' == data) {
            try {
                // Leading zeros are accepted: "HTTP/01." yields major 1.
                this.major = Integer.parseInt( new String(this.accumulator, 0, this.numAccumulated));

                // Only majors 0 and 1 go on. "HTTP/2.0" fails with version not supported once its
                // '.' is read. A missing '.' (for example "HTTP/1\r") fails earlier as a
                // non-digit.
                if (this.major == 0 || this.major == 1) {
                    getOwner().setState(EParseState.begin_version_minor_number);
                    result = EParseResult.in_progress;
                } else {
                    LOG.warning("Unsupported protocol version based on major number");
                    result = getOwner().fail(req, EResponseStatus.versionNotSupported);
                }
            } catch (final NumberFormatException ex) {
                LOG.warning("Unable to parse protocol version major number", ex);
                result = getOwner().fail(req, EResponseStatus.badRequest);
            }
        } else {
            LOG.warning("Non-digit in protocol version major number");
            result = getOwner().fail(req, EResponseStatus.badRequest);
        }

        return result;
    }

    /**
     * Starts reading the request protocol minor number.
     *
     * @param data the data byte to process
     * @param req  the request being built
     * @return the result of the parse operation
     */
    private EParseResult beginMinor(final byte data, final PooledHttpRequest req) {

        final EParseResult result;

        if (data >= '0' && data <= '9') {
            this.accumulator[0] = data;
            this.numAccumulated = 1;
            getOwner().setState(EParseState.scan_version_minor_number);
            result = EParseResult.in_progress;
        } else {
            LOG.warning("Non-digit in first character of protocol version minor number");
            result = getOwner().fail(req, EResponseStatus.badRequest);
        }

        return result;
    }

    /**
     * Accumulates digits of the protocol version minor number, until the end of the line is encountered.
     *
     * @param data the data byte to process
     * @param req  the request being built
     * @return the result of the parse operation
     */
    private EParseResult scanMinor(final byte data, final PooledHttpRequest req) {

        EParseResult result;

        if (data >= '0' && data <= '9') {
            if (this.numAccumulated == MAX_NUMBER_LEN) {
                LOG.warning("Protocol version minor number too large");
                result = getOwner().fail(req, EResponseStatus.badRequest);
            } else {
                this.accumulator[this.numAccumulated] = data;
                ++this.numAccumulated;
                result = EParseResult.in_progress;
            }
        } else if ('\r' == data) {
            // The minor number is parsed only once the '\n' arrives, in scanCrlf.
            getOwner().setState(EParseState.scan_version_crlf);
            result = EParseResult.in_progress;
        } else if ('\n' == data) {
            try {
                this.minor = Integer.parseInt( new String(this.accumulator, 0, this.numAccumulated));

                // fromMajorMinor decides whether a major/minor pair is supported. A null result
                // answers version not supported.
                this.ver = EHttpVersion.fromMajorMinor(this.major, this.minor);

                if (this.ver == null) {
                    LOG.warning("Unsupported protocol version");
                    result = getOwner().fail(req, EResponseStatus.versionNotSupported);
                } else {
                    req.getRequest().setProtocolVersion(ver);
                    // Moving to begin_header hands the following bytes to header parsing.
                    getOwner().setState(EParseState.begin_header);
                    result = EParseResult.in_progress;
                }
            } catch (final NumberFormatException ex) {
                LOG.warning("Unable to parse protocol version minor number", ex);
                result = getOwner().fail(req, EResponseStatus.badRequest);
            }
        } else {
            LOG.warning("Non-digit in protocol version minor number");
            result = getOwner().fail(req, EResponseStatus.badRequest);
        }

        return result;
    }

    /**
     * Called after a {@code \r} character to ensure a {@code \n} follows or fail the parse.
     *
     * @param data the data byte to process
     * @param req  the request being built
     * @return the result of the parse operation
     */
    private EParseResult scanCrlf(final byte data, final PooledHttpRequest req) {

        EParseResult result;

        if ('\n' == data) {
            try {
                // This is the same completion as the bare '\n' path in scanMinor, and the two must
                // stay in step.
                this.minor = Integer.parseInt(new String(this.accumulator, 0, this.numAccumulated));
                this.ver = EHttpVersion.fromMajorMinor(this.major, this.minor);

                if (ver == null) {
                    LOG.warning("Unsupported protocol version 2");
                    result = getOwner().fail(req, EResponseStatus.versionNotSupported);
                } else {
                    req.getRequest().setProtocolVersion(ver);
                    getOwner().setState(EParseState.begin_header);
                    result = EParseResult.in_progress;
                }
            } catch (final NumberFormatException ex) {
                LOG.warning("Unable to parse protocol version minor number 2", ex);
                result = getOwner().fail(req, EResponseStatus.badRequest);
            }
        } else {
            LOG.warning("Character after \\r was not \\n after protocol version");
            result = getOwner().fail(req, EResponseStatus.badRequest);
        }

        return result;
    }
}
