package com.quaberen.server.http;

/**
 * Class that knows how to parse an HTTP request line for its request method.
 */
public final class HttpRequestMethodParser extends UnitParserBase {

  /** Maximum number of CRs and LFs allowed before the request method. */
  private static final int MAX_LEADING_CRLF = 16;

  /** Maximum width of a request method. */
  private static final int MAX_METHOD_LEN = 32;

  /** Count of \r \n characters received in the request line. */
  private transient int count = 0;

  /**
   * Accumulator used to build up the request method. This buffer is created once and reused for each request method. An
   * alternative would be to create a new buffer with the proper width (determined by the number of bytes received).
   */
  private transient byte[] accumulator = new byte[MAX_METHOD_LEN];

  /** Number of characters accumulated in the accumulator. */
  private transient int numAccumulated;

  /**
   * Constructs a new <code>HttpRequestMethodParser</code>.
   *
   * @param theOwner the owning request parser
   */
  public HttpRequestMethodParser(final HttpRequestParser theOwner) {

    super(theOwner);
  }

  /**
   * Parses a byte of the request line.
   *
   * @param data the byte to parse
   * @param req the request being parsed
   * @return result of parsing
   */
  public EParseResult parseRequestMethod(final byte data, final PooledHttpRequest req) {

    final EParseResult result;

    // Only the two request-method states route here. Any other state means the owner and this
    // parser disagree, so it is answered with internalError rather than badRequest.
    switch (getOwner().getState()) {
      case begin_new_request_line:
        result = beginNewReqLine(data, req);
        break;

      case scanning_request_method:
        result = scanRequestMethod(data, req);
        break;

      default:
        LOG.warning("Bad state ", getOwner().getState().name(), " in parseRequestMethod");
        result = getOwner().fail(req, EResponseStatus.internalError);
        break;
    }

    return result;
  }

  /**
   * Called when parsing starts for a new request; waits for the request method to arrive.
   *
   * @param data the byte to parse
   * @param req the request being parsed
   * @return result of parsing
   */
  private EParseResult beginNewReqLine(final byte data, final PooledHttpRequest req) {

    final EParseResult result;

    if (data == '\r' || data == '\n') {
      // Continue waiting for the method, but remember how many CR/LF bytes we have skipped.
      ++this.count;

      // CR and LF bytes before a method are skipped, but the 16th in a row fails the request. The
      // count is cleared when a valid method byte arrives or when the request fails here.
      if (this.count == MAX_LEADING_CRLF) {
        this.count = 0;
        LOG.warning("16 \\r or \\n bytes before request");
        result = getOwner().fail(req, EResponseStatus.badRequest);
      } else {
        result = EParseResult.in_progress;
      }
    } else if (data >= LOWEST_VALID && data != DELETE && "()<>@,;:\"/[]?={} \t".indexOf(data) == -1) {
      // Valid first character of method - place in accumulator and move to next state
      this.accumulator[0] = data;
      // The first byte is already stored, so the method string built later always has at least one
      // character.
      this.numAccumulated = 1;
      // Clearing here limits only the run of blank bytes before this method, not a total across
      // requests.
      this.count = 0;
      getOwner().setState(EParseState.scanning_request_method);

      result = EParseResult.in_progress;
    } else {
      LOG.warning("Illegal first character '", Integer.toString(data), "' of request method");
      this.count = 0;
      result = getOwner().fail(req, EResponseStatus.badRequest);
    }

    return result;
  }

  /**
   * Called when parsing a request line and awaiting a request method.
   *
   * @param data the byte to parse
   * @param req the request being parsed
   * @return result of parsing
   */
  private EParseResult scanRequestMethod(final byte data, final PooledHttpRequest req) {

    final EParseResult result;

    // A space or tab ends the method. Unlike the first byte, later bytes never meet an empty
    // accumulator here.
    if (data == ' ' || data == '\t') {
      // End of method - dump the accumulator as the request method and continue with request URI
      req.getRequest().setRequestMethod(new String(this.accumulator, 0, this.numAccumulated));
      // The buffer is reused, so the index restarts at 0 for the next request's method.
      this.numAccumulated = 0;
      getOwner().setState(EParseState.begin_request_uri);

      result = EParseResult.in_progress;
    } else if (data >= LOWEST_VALID && data != DELETE && "()<>@,;:\\\";/[]?={}".indexOf(data) == -1) {
      // Valid character in method - add to accumulator (and verify it is small enough)
      if (this.numAccumulated == MAX_METHOD_LEN) {
        // Reached when the 32-byte accumulator is already full, so a 33rd byte fails the request
        // instead of writing past the array.
        LOG.warning("Request method exceeded ", Integer.toString(MAX_METHOD_LEN), " bytes");
        result = getOwner().fail(req, EResponseStatus.badRequest);
      } else {
        this.accumulator[this.numAccumulated] = data;
        ++this.numAccumulated;

        result = EParseResult.in_progress;
      }
    } else {
      // This covers control bytes, DEL and separator characters other than the space and tab
      // handled above.
      LOG.warning("Illegal character '", Integer.toString(data), "' at position ",
          Integer.toString(this.numAccumulated), " of request method");
      result = getOwner().fail(req, EResponseStatus.badRequest);
    }

    return result;
  }
}
