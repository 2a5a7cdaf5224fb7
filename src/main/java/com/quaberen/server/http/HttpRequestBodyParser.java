package com.quaberen.server.http;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * A parser that can extract the body from an HTTP request.  This parser handles a single byte at a time via the
 * {@code parseBody} method, and can be reset by calling {@code reset}.
 */
public final class HttpRequestBodyParser extends UnitParserBase {

    /** The maximum size of a chunk. */
    private static final int MAX_CHUNK_SIZE = 0x7ffffff;

    /** Constant for a decimal numeric base. */
    private static final int DECIMAL_BASE = 10;

    /** Constant for the number of bits in a nibble (4). */
    private static final int NIBBLE_BITS = 4;

    /** The allowable length of a chunk extension. */
    private static final int MAX_CHUNK_EXT = 1024;

    /** The number of times through whitespace loops. */
    private transient int count = 0;

    /** The length of the current chunk. */
    private transient int chunkSize = 0;

    /** The value of the "Content-Length" header. */
    private transient int contentLen = 0;

    /** Accumulates body content. */
    private final transient ByteArrayOutputStream content;

    /** The number of bytes of body content read. */
    private transient int contentBytesRead = 0;

    /**
     * Constructs a new {@code HttpRequestBodyParser}.
     */
    public HttpRequestBodyParser(final HttpRequestParser theOwner) {

        super(theOwner);

        this.content = new ByteArrayOutputStream();
    }

    /**
     * Sets the content length.
     */
    public void setContentLength(final int len) {

        this.contentLen = len;
    }

    /**
     * Clears the chunk size, the count of body bytes read, and the accumulated content.
     */
    public void reset() {

        this.chunkSize = 0;
        this.contentBytesRead = 0;
        this.content.reset();
    }

    /**
     * Gets the accumulated body content.
     *
     * @return the message body
     */
    public byte[] getContent() {

        return this.content.toByteArray();
    }

    /**
     * Processes a single byte.
     *
     * @param data the byte to process
     * @param req  the in-progress request
     * @return the result of the call to {@code parse}
     */
    public EParseResult parseBody(final byte data, final PooledHttpRequest req) {

        final EParseResult result;

        final EParseState state = getOwner().getState();

        switch (state) {
            case read_fixed_length_content:
                result = this.readFixedLen(data, req);
                break;

            case start_chunk_size:
                result = this.startChunkSize(data, req);
                break;

            case scan_chunk_size:
                result = this.scanChunkSize(data, req);
                break;

            case scan_chunk_extension:
                result = this.scanChunkExtension(data, req);
                break;

            case scan_chunk_size_crlf:
                result = this.scanChunkSizeEnd(data, req);
                break;

            case scan_chunk:
                result = this.scanChunk(data);
                break;

            default:
                LOG.warning("Bad state ", state.name(), " in parseBody");
                result = this.getOwner().fail(req, EResponseStatus.internalError);
                break;
        }

        return result;
    }

    /**
     * Gets the value represented by a single hex digit, expressed as either a lower- or upper-case ASCII character.
     *
     * @param data the data byte
     * @return the value (positive); -1 if the character is not a hex digit
     */
    private static int fromHex(final byte data) {

        final int value;

        if ((data >= '0') && (data <= '9')) {
            value = data - '0';
        } else if ((data >= 'a') && (data <= 'f')) {
            value = DECIMAL_BASE + data - 'a';
        } else if ((data >= 'A') && (data <= 'F')) {
            value = DECIMAL_BASE + data - 'A';
        } else {
            value = -1;
        }

        return value;
    }

    /**
     * Reads the body of a request with a fixed length.
     *
     * @param data the byte to process
     * @param req  the in-progress request
     * @return the result of the call to {@code parse}
     */
    private EParseResult readFixedLen(final byte data, final PooledHttpRequest req) {

        final EParseResult result;

        this.content.write(data);
        ++this.contentBytesRead;

        if (this.contentBytesRead >= this.contentLen) {
            req.getRequest().setBody(this.content.toByteArray());

            this.contentLen = 0;
            this.contentBytesRead = 0;
            this.content.reset();

            this.getOwner().setState(EParseState.begin_new_request_line);
            result = HttpRequestParser.dispatch(req);
        } else {
            result = EParseResult.in_progress;
        }

        return result;
    }

    /**
     * Called to start processing a chunked body.  This method skips the line end that closes the previous chunk's data,
     * then gets the first character of the chunk size, which must be a hex digit.
     *
     * @param data The data byte
     * @return the result of the call to {@code parse}
     */
    private EParseResult startChunkSize(final byte data, final PooledHttpRequest req) {

        final EParseResult result;
        final int value = fromHex(data);

        if (data == '\r' || data == '\n') {
            result = EParseResult.in_progress;
        } else if (value == -1) {
            LOG.warning("Invalid first character of chunk size");
            result = this.getOwner().fail(req, EResponseStatus.badRequest);
        } else {
            this.chunkSize = value;
            this.getOwner().setState(EParseState.scan_chunk_size);
            result = EParseResult.in_progress;
        }

        return result;
    }

    /**
     * Scans chunk size characters until a CR, LF,  or a ';' extension is found.
     *
     * @param data The data byte
     * @return the result of the call to {@code parse}
     */
    private EParseResult scanChunkSize(final byte data, final PooledHttpRequest req) {

        final EParseResult result;

        if (data == ';') {
            this.getOwner().setState(EParseState.scan_chunk_extension);
            result = EParseResult.in_progress;
        } else if (data == '\r') {
            this.getOwner().setState(EParseState.scan_chunk_size_crlf);
            result = EParseResult.in_progress;
        } else if (data == '\n') {
            result = this.endChunk(req);
        } else {
            final int value = fromHex(data);

            if (value == -1) {
                LOG.warning("Invalid character in chunk size");
                result = this.getOwner().fail(req, EResponseStatus.badRequest);
            } else if (this.chunkSize > MAX_CHUNK_SIZE) {
                LOG.warning("Chunk too large");
                result = this.getOwner().fail(req, EResponseStatus.badRequest);
            } else {
                this.chunkSize = (this.chunkSize << NIBBLE_BITS) + value;

                this.getOwner().setState(EParseState.scan_chunk_size);
                result = EParseResult.in_progress;
            }
        }

        return result;
    }

    /**
     * Scans chunk extension characters until a CR or LF is found.  The extension content itself is not interpreted.
     *
     * @param data The data byte
     * @return the result of the call to {@code parse}
     */
    private EParseResult scanChunkExtension(final byte data, final PooledHttpRequest req) {

        final EParseResult result;

        if (data == '\r') {
            this.count = 0;
            this.getOwner().setState(EParseState.scan_chunk_size_crlf);
            result = EParseResult.in_progress;
        } else if (data == '\n') {
            this.count = 0;
            result = this.endChunk(req);
        } else {
            ++this.count;

            if (this.count > MAX_CHUNK_EXT) {
                LOG.warning("Chunk extension too long");
                this.count = 0;
                result = this.getOwner().fail(req, EResponseStatus.badRequest);
            } else {
                result = EParseResult.in_progress;
            }
        }

        return result;
    }

    /**
     * Verifies that, after a CR following the chunk size, we have an LF.
     *
     * @param data The data byte
     * @return the result of the call to {@code parse}
     */
    private EParseResult scanChunkSizeEnd(final byte data, final PooledHttpRequest req) {

        final EParseResult result;

        if (data == '\n') {
            result = this.endChunk(req);
        } else {
            LOG.warning("Character after \\r was not \\n after chunk size");
            result = this.getOwner().fail(req, EResponseStatus.badRequest);
        }

        return result;
    }

    /**
     * Scans chunk bytes.
     *
     * @param data The data byte
     * @return the result of the call to {@code parse}
     */
    private EParseResult scanChunk(final byte data) {

        this.content.write(data);
        --this.chunkSize;

        if (this.chunkSize == 0) {
            this.getOwner().setState(EParseState.start_chunk_size);
        }

        return EParseResult.in_progress;
    }

    /**
     * Called when a CR LF combination is found that ends a chunk.
     */
    private EParseResult endChunk(final PooledHttpRequest req) {

        final EParseResult result;

        if (this.chunkSize > 0) {
            this.getOwner().setState(EParseState.scan_chunk);
            result = EParseResult.in_progress;
        } else if (req.getRequest().getHeaders().getFirst("Trailer") == null) {
            req.getRequest().setBody(this.getContent());
            this.setContentLength(0);
            this.reset();

            final List<String> encodings = this.getOwner().getEncodings();
            encodings.remove(encodings.size() - 1);

            this.getOwner().setState(EParseState.begin_new_request_line);
            result = HttpRequestParser.dispatch(req);
        } else {
            req.getRequest().setBody(this.getContent());
            this.getOwner().setState(EParseState.begin_trailer);
            result = EParseResult.in_progress;
        }

        return result;
    }
}
