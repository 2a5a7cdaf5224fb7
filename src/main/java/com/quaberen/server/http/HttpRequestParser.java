package com.quaberen.server.http;

import com.quaberen.pool.AbstractPoolObject;
import com.quaberen.pool.IPoolObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Class that knows how to parse an HTTP request.
 */
@SuppressWarnings("PMD.TooManyMethods")
public final class HttpRequestParser extends AbstractPoolObject {

  /** Initial capacity of the list of transfer encodings. */
  private static final int MAX_ENCODINGS = 4;

  /** Transfer-Encoding and chunk encoding name. */
  private static final String CHUNKED = "chunked";

  /** The current parsing state. */
  private transient EParseState state = EParseState.begin_new_request_line;

  /** Transfer encodings specified in the request, in order. */
  private transient List<String> encodings = new ArrayList<>(MAX_ENCODINGS);

  /** Parser for the request method. */
  private transient HttpRequestMethodParser methodParser = new HttpRequestMethodParser(this);

  /** Parser for the request URI. */
  private transient HttpRequestUriParser uriParser = new HttpRequestUriParser(this);

  /** Parser for the protocol version. */
  private transient HttpRequestProtocolParser protocolParser = new HttpRequestProtocolParser(this);

  /** Parser for the header fields. */
  private transient HttpRequestHeaderParser headerParser = new HttpRequestHeaderParser(this);

  /** Parser for the body. */
  private transient HttpRequestBodyParser bodyParser = new HttpRequestBodyParser(this);

  /** Parser for the trailers. */
  private transient HttpRequestTrailerParser trailerParser = new HttpRequestTrailerParser(this);

  /**
   * Constructs a new <code>HttpRequestParser</code>.
   */
  public HttpRequestParser() {

    // No action
  }

  /**
   * Getter for the current state.
   *
   * @return the parse state
   */
  public EParseState getState() {

    return this.state;
  }

  /**
   * Setter for the current state.
   *
   * @param newState the parse state
   */
  public void setState(final EParseState newState) {

    this.state = newState;
  }

  /**
   * Getter for the list of transfer encodings.
   *
   * @return the list
   */
  public List<String> getEncodings() {

    return this.encodings;
  }

  /** {@inheritDoc} */
  @Override
  public void toVirginState() {

    // This is shared by die and getCopy so a pooled parser never carries a state, content length
    // or encoding list into its next request.
    this.state = EParseState.begin_new_request_line;
    this.bodyParser.setContentLength(0);
    this.bodyParser.reset();
    this.encodings.clear();
  }

  /** {@inheritDoc} */
  @Override
  public IPoolObject getCopy() {

    HttpRequestParser copy;

    try {
      synchronized (this.synch) {
        // The clone is taken while holding synch, then reset, so the copy does not continue the
        // original's partly parsed request.
        copy = (HttpRequestParser) super.clone();
      }
      copy.encodings = new ArrayList<>(MAX_ENCODINGS);
      copy.methodParser = new HttpRequestMethodParser(copy);
      copy.uriParser = new HttpRequestUriParser(copy);
      copy.protocolParser = new HttpRequestProtocolParser(copy);
      copy.headerParser = new HttpRequestHeaderParser(copy);
      copy.bodyParser = new HttpRequestBodyParser(copy);
      copy.trailerParser = new HttpRequestTrailerParser(copy);
      copy.toVirginState();
    } catch (final CloneNotSupportedException ex) {
      LOG.warning("HttpRequestParser threw CloneNotSupported exception");
      // The fallback builds a fresh parser, which starts in the same initial state as a reset
      // copy.
      copy = new HttpRequestParser();
    }

    return copy;
  }

  /** {@inheritDoc} */
  @Override
  public void die() {

    toVirginState();
  }

  /**
   * Parses the next byte from the buffer.
   *
   * @param buffer the buffer to read
   * @param req the request we are reading
   * @return result of parsing
   */
  public EParseResult parse(final ByteBuffer buffer, final PooledHttpRequest req) {

    // Each call consumes exactly one byte, so the caller must check that the buffer has bytes
    // remaining. ByteBuffer.get throws BufferUnderflowException otherwise.
    final byte data = buffer.get();
    req.getRequest().logRequestByte(data);

    final EParseResult result;

    // Any phase not listed, including the trailer phase, falls through to the trailer parser.
    switch (this.state.getPhase()) {
      case reqeustMethod:
        result = this.methodParser.parseRequestMethod(data, req);
        break;

      case requestURI:
        result = this.uriParser.parseRequestUri(data, req);
        break;

      case protocolVersion:
        result = this.protocolParser.parseProtocolVersion(data, req);
        break;

      case headers:
        result = this.headerParser.parseHeaders(data, req);
        break;

      case body:
        result = this.bodyParser.parseBody(data, req);
        break;

      default:
        result = this.trailerParser.parseTrailers(data, req);
        break;
    }

    return result;
  }

  /**
   * Processes a 'v0.9 Simple' request.
   *
   * @param req the request being parsed
   * @return result of parsing
   */
  protected EParseResult processV09Simple(final PooledHttpRequest req) {

    final EParseResult result;

    req.getRequest().setProtocolVersion(EHttpVersion.V09Simple);

    // A 0.9 simple request may only be GET, in any letter case. The state is reset before dispatch
    // so the next byte starts a new request line.
    if ("GET".equalsIgnoreCase(req.getRequest().getRequestMethod())) {
      this.state = EParseState.begin_new_request_line;
      result = dispatch(req);
    } else {
      LOG.warning("HTTP v0.9 Simple request was not 'GET'");
      result = fail(req, EResponseStatus.badRequest);
    }

    return result;
  }

  /**
   * Processes headers that have just been parsed; determines whether a body is to follow, and if so, how it is encoded
   * so it can set up to parse it.
   *
   * @param req the request being parsed
   * @return result of parsing
   */
  protected EParseResult processHeaders(final PooledHttpRequest req) {

    final EParseResult result;

    // If protocol is HTTP/1.1, check whether there are any chunked encodings
    if (req.getRequest().getProtocolVersion() == EHttpVersion.V11) {
      // Only HTTP/1.1 consults Transfer-Encoding. When any non-identity encoding is present,
      // Content-Length is ignored.
      if (checkTransferEncodings(req)) {
        result = processEncodedHeaders(req);
      } else {
        result = processContentLength(req);
      }
    } else {
      // Process based on 'content-length' header, if present
      result = processContentLength(req);
    }

    return result;
  }

  /**
   * Processes transfer-encoded (chunked, gzip, etc) headers. Validates the 'encodings' list that indicates which
   * encodings have been applied to the body (each builds on the previous ones, so the first in the list is the most
   * 'basic' and the last is the most 'complex' - we must decode in reverse order).
   * <P>
   * If valid, this will update the state to EParseState.start_chunk_size.
   *
   * @param req the request being parsed
   * @return result of parsing
   */
  private EParseResult processEncodedHeaders(final PooledHttpRequest req) {

    final EParseResult result;

    // The request is formatted per 'chunked' encoding, since headers like 'gzip' and
    // 'compress' are not valid unless combined with 'chunked'.
    boolean valid;
    // This is at least 1 because the method is called only after checkTransferEncodings found an
    // encoding, so the get below is in range.
    final int num = this.encodings.size();

    // 'chunked' must be last and appear once, preceded only by gzip, compress or deflate. For
    // example "gzip,chunked" is valid, while "chunked,gzip" and "chunked,chunked" fail.
    if (CHUNKED.equals(this.encodings.get(num - 1))) {
      valid = true;

      for (int i = 0; valid && i < num - 1; ++i) {
        final String enc = this.encodings.get(i);
        if (CHUNKED.equals(enc)) {
          // Can't have more than one 'chunked' encoding in the sequence
          valid = false;
        } else if (!("gzip".equals(enc) || "compress".equals(enc) || "deflate".equals(enc))) {
          valid = false;
        }
      }
    } else {
      valid = false;
    }

    if (valid) {
      this.state = EParseState.start_chunk_size;
      this.bodyParser.reset();
      result = EParseResult.in_progress;
    } else {
      LOG.warning("Invalid transfer encodings");
      result = fail(req, EResponseStatus.badRequest);
    }

    return result;
  }

  /**
   * Checks transfer encodings headers and accumulates the list of encodings that have been applied, if any. If any
   * encodings other than 'identity' were specified, this method returns true.
   *
   * @param req the request being parsed
   * @return true if one or more encodings were found
   */
  private boolean checkTransferEncodings(final PooledHttpRequest req) {

    // The list is cleared on each call so a pooled parser never mixes in encodings from a previous
    // request.
    this.encodings.clear();

    final String[] values = req.getRequest().getHeaders().getAll("Transfer-Encoding");
    for (final String str : values) {
      // Encoding can be a single item, or a comma-separated list.
      final String[] parts = str.trim().split("\\s*,\\s*");

      for (final String test : parts) {
        // Empty pieces are skipped, so "gzip,,chunked" yields gzip then chunked. Names are
        // lowercased with the root locale before comparing.
        if (test.length() > 0) {

          // Store all but 'identity' encoding
          final String lower = test.toLowerCase(Locale.ROOT);
          // Identity is dropped, so a header listing only identity returns false and the
          // Content-Length path is taken.
          if (!"identity".equals(lower)) {
            this.encodings.add(lower);
          }
        }
      }
    }

    return this.encodings.size() > 0;
  }

  /**
   * Processes headers based on the content-length header, if present.
   *
   * @param req the request being parsed
   * @return result of parsing
   */
  private EParseResult processContentLength(final PooledHttpRequest req) {

    EParseResult result;

    final String value = req.getRequest().getHeaders().getFirst("Content-Length");
    // Without Content-Length the request has no body and is dispatched at once.
    if (value == null) {
      this.state = EParseState.begin_new_request_line;
      result = dispatch(req);
    } else {
      try {
        // Non-numeric values and values beyond int range throw NumberFormatException and become
        // badRequest. Zero dispatches immediately.
        final int contentLen = Integer.parseInt(value);
        if (contentLen == 0) {
          this.state = EParseState.begin_new_request_line;
          result = dispatch(req);
        } else if (contentLen > 0) {
          this.state = EParseState.read_fixed_length_content;
          this.bodyParser.setContentLength(contentLen);
          this.bodyParser.reset();
          result = EParseResult.in_progress;
        } else {
          LOG.warning("Non-positive content length");
          result = fail(req, EResponseStatus.badRequest);
        }
      } catch (final NumberFormatException ex) {
        LOG.warning("Unable to parse content length");
        result = fail(req, EResponseStatus.badRequest);
      }
    }

    return result;
  }

  /**
   * Generates a failure response to the client.
   *
   * @param req the request that failed
   * @param status the response status
   * @return result of processing a failed request
   */
  protected EParseResult fail(final PooledHttpRequest req, final EResponseStatus status) {

    req.getConnection().sendError(req, status, true);

    // After any failure the parser is ready for a new request line. The result is always failed.
    this.state = EParseState.begin_new_request_line;

    return EParseResult.failed;
  }

  /**
   * Dispatches a fully parsed request.
   *
   * @param req the request to dispatch
   * @return result of dispatching the request
   */
  protected static EParseResult dispatch(final PooledHttpRequest req) {

    // Get the Host from the request headers, or if not present, from the URI
    String value = req.getRequest().getHeaders().getFirst("Host");
    // The host is taken from the Host header first, then from the parsed URI, and defaults to
    // "localhost".
    if (value == null) {
      value = req.getRequest().getParsedUri().getHost();
    }
    if (value == null) {
      req.getRequest().setHost("localhost");
    } else {
      req.getRequest().setHost(value);
    }

    // The content type must match exactly. The body is decoded with the platform default charset
    // and treated as query parameters.
    if ("application/x-www-form-urlencoded".equals(req.getRequest().getHeaders().getFirst("content-type"))) {
      final byte[] body = req.getRequest().getBody();

      if (body != null && body.length > 0) {
        req.getRequest().processQuery(new String(body));
      }
    }

    req.dispatch();

    return EParseResult.success_dispatched;
  }
}
