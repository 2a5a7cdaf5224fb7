package com.quaberen.server.http;

/**
 * The current state of an HTTP parse operation.
 */
public enum EParseState {

    /** Now looking for next request line start - skipping over expected CRLF. */
    begin_new_request_line(EParsePhase.reqeustMethod),

    /** Now scanning for next request line end - [method] in [uri] [version] */
    scanning_request_method(EParsePhase.reqeustMethod),

    /** Now looking for next URI start - skipping over whitespace. */
    begin_request_uri(EParsePhase.requestURI),

    /** Now scanning for next URI end - [method] in [uri] [version] */
    scanning_request_uri(EParsePhase.requestURI),

    /** Now scanning for next URI end - [method] [uri]. */
    terminate_v09_simple_request(EParsePhase.requestURI),

    /** Now looking for protocol version - skipping over whitespace. */
    start_version(EParsePhase.protocolVersion),

    /** Scanning remainder of protocol version. */
    scanning_version(EParsePhase.protocolVersion),

    /** Now looking for major version - after skipping over whitespace. */
    begin_version_major_number(EParsePhase.protocolVersion),

    /** Now scanning for major protocol version. */
    scan_version_major_number(EParsePhase.protocolVersion),

    /** Now looking for minor version number - skipping over whitespace. */
    begin_version_minor_number(EParsePhase.protocolVersion),

    /** Now scanning for minor protocol version. */
    scan_version_minor_number(EParsePhase.protocolVersion),

    /** Now scanning for end of version. */
    scan_version_crlf(EParsePhase.protocolVersion),

    /** Now looking for next header line start. */
    begin_header(EParsePhase.headers),

    /** About to scan the name of the next header - skipping whitespace. */
    scan_header_name(EParsePhase.headers),

    /** Skipping whitespace after name - down to ':'. */
    test_header_delimiter(EParsePhase.headers),

    /** About to scan the value of the next header - skipping whitespace. */
    start_header_value(EParsePhase.headers),

    /** Now eating whitespace before a header value. */
    scan_header_value(EParsePhase.headers),

    /** Now eating whitespace until the end of the header line. */
    scan_header_crlf(EParsePhase.headers),

    /** Now either continuing the current header line, or moving to begin_header. */
    header_continuation(EParsePhase.headers),

    /** Now scanning for the <CRLF> at the end of the headers. */
    scan_headers_crlf(EParsePhase.headers),

    /** About to begin reading a content of fixed length. */
    read_fixed_length_content(EParsePhase.body),

    /** Started reading the next chunk length - still skipping leading whitespace. */
    start_chunk_size(EParsePhase.body),

    /** Scanning to the end of the chunk size. */
    scan_chunk_size(EParsePhase.body),

    /** Now scanning chunk extension - down to the CRLF. */
    scan_chunk_extension(EParsePhase.body),

    /** Now scanning after the chunk size. */
    scan_chunk_size_crlf(EParsePhase.body),

    /** Now scanning the next chunk of data. */
    scan_chunk(EParsePhase.body),

    /** Now looking for next trailer start - skipping over leading whitespace. */
    begin_trailer(EParsePhase.trailers),

    /** Now scanning for next trailer end. */
    scan_trailer_name(EParsePhase.trailers),

    /** Skipping whitespace after name - down to ':'. */
    test_trailer_delimiter(EParsePhase.trailers),

    /** Now skipping whitespace before value. */
    start_trailer_value(EParsePhase.trailers),

    /** Now eating whitespace before trailer value. */
    scan_trailer_value(EParsePhase.trailers),

    /** Now scanning to the <CRLF> at the end of the trailer. */
    scan_trailer_crlf(EParsePhase.trailers),

    /** Now either continuing the current trailer, or moving to begin_header. */
    trailer_continuation(EParsePhase.trailers),

    /** Now scanning for the <CRLF> at the end of the trailers. */
    scan_trailers_crlf(EParsePhase.trailers);

    /** The phase in which this state occurs. */
    private EParsePhase phase;


    /**
     * Constructs a new {@code EParseState}.
     *
     * @param parsePhase the phase in which this state occurs
     */
    private EParseState(final EParsePhase parsePhase) {

        // Several states share one phase. For example, the eight states from begin_header to
        // scan_headers_crlf all map to headers. Note that terminate_v09_simple_request belongs to
        // requestURI, not protocolVersion.
        this.phase = parsePhase;
    }

    /**
     * Obtains the phase in which this state occurs.
     *
     * @return the phase
     */
    public EParsePhase getPhase() {

        // Every constant passes a non-null phase, so this never returns null. It lets callers
        // group the many fine-grained scanning states into six coarse steps.
        return phase;
    }
}
