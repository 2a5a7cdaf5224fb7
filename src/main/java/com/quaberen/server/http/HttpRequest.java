package com.quaberen.server.http;

import com.quaberen.log.LoggedObject;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;

/**
 * An HTTP request which is being parsed.
 */
public final class HttpRequest extends LoggedObject {

    /** The charset to use for URI/URI parameter decoding. */
    private static final String CHARSET = "UTF-8";

    /** The request method. */
    private transient String method;

    /** The HTTP protocol version. */
    private transient EHttpVersion protoVersion;

    /** The URI. */
    private transient String requestUri;

    /** The parsed URI. */
    private transient URI parsedUri;

    /** The host. */
    private transient String host;

    /** The headers. */
    private transient MultiValuedMap headers;

    /** The parameters. */
    private transient MultiValuedMap parameters;

    /** The request body. */
    private transient byte[] body;

    /** The complete raw request. */
    private final transient ByteArrayOutputStream rawRequest =
            new ByteArrayOutputStream();

    /**
     * Sets the {@code request_method}.
     *
     * @param theMethod The method to set.
     */
    public void setRequestMethod(final String theMethod) {

        this.method = theMethod;
    }

    /**
     * Retrieves the {@code request_method}.
     *
     * @return Returns the {@code request_method}.
     */
    public String getRequestMethod() {

        return this.method;
    }

    /**
     * Sets the {@code protocol_version}.
     *
     * @param theProtoVersion The version to set.
     */
    public void setProtocolVersion(final EHttpVersion theProtoVersion) {

        this.protoVersion = theProtoVersion;
    }

    /**
     * Retrieves the {@code protocol_version}.
     *
     * @return Returns the {@code protocol_version}.
     */
    public EHttpVersion getProtocolVersion() {

        return this.protoVersion;
    }

    /**
     * Sets the {@code request_uri}.
     *
     * @param theUri the URI to set
     * @throws URISyntaxException if {@code theUri} is not a valid URI
     */
    public void setRequestUri(final String theUri) throws URISyntaxException {

        // The raw string is stored before parsing. If the constructor throws, requestUri already
        // holds the new value and parsedUri keeps the old one.
        this.requestUri = theUri;
        this.parsedUri = new URI(theUri);
        final String query = parsedUri.getQuery();
        // Parameters from the query are added to any already present, not substituted for them.
        if (query != null && query.length() > 0) {
            processQuery(query);
        }
    }

    /**
     * Processes a URI query string, adding any parameters to the parsed request.
     *
     * @param query the query string to process
     */
    public void processQuery(final String query) {

        // For example, "a=1&b=x%20y&flag&c=p=q" yields a="1", b="x y" and c="p=q". Pairs with no
        // '=' are dropped, as are empty pairs from "&&".
        final String[] split = query.split("&");
        for (int i = 0; i < split.length; ++i) {
            final int index = split[i].indexOf('=');

            if (index != -1) {
                final String name = split[i].substring(0, index);
                final String value = split[i].substring(index + 1);

                try {
                    addParameter(URLDecoder.decode(name, CHARSET),
                            URLDecoder.decode(value, CHARSET));
                } catch (final UnsupportedEncodingException ex) {
                    // UTF-8 is always supported by the Java platform, so this branch is not
                    // expected to run.
                    LOG.warning("Unable to decode using '" + CHARSET +
                            "' encoding");
                }
            }
        }
    }

    /**
     * Retrieves the {@code request_uri}.
     *
     * @return Returns the {@code request_uri}.
     */
    public String getRequestUri() {

        return this.requestUri;
    }

    /**
     * Retrieves the {@code parsed_uri}.
     *
     * @return Returns the {@code parsed_uri}.
     */
    public URI getParsedUri() {

        return this.parsedUri;
    }

    /**
     * Sets the {@code host}.
     *
     * @param theHost the host to set
     */
    public void setHost(final String theHost) {

        this.host = theHost;
    }

    /**
     * Retrieves the {@code host}.
     *
     * @return Returns the {@code host}.
     */
    public String getHost() {

        return this.host;
    }

    /**
     * Adds a header.
     *
     * @param name  name of the new header line
     * @param value value of the new header line
     */
    public void addHeader(final String name, final String value) {

        // Maps are created on first use. The getters also create them, so they never return null.
        if (this.headers == null) {
            this.headers = new MultiValuedMap();
        }
        this.headers.add(name, value);
    }

    /**
     * Retrieves the {@code headers}.
     *
     * @return Returns the {@code headers}.
     */
    public MultiValuedMap getHeaders() {

        if (this.headers == null) {
            this.headers = new MultiValuedMap();
        }
        return this.headers;
    }

    /**
     * Adds a parameter.
     *
     * @param name  name of the new parameter
     * @param value value of the new parameter
     */
    public void addParameter(final String name, final String value) {

        if (this.parameters == null) {
            this.parameters = new MultiValuedMap();
        }
        this.parameters.add(name, value);
    }

    /**
     * Retrieves the {@code parameters}.
     *
     * @return Returns the {@code parameters}.
     */
    public MultiValuedMap getParameters() {

        if (this.parameters == null) {
            this.parameters = new MultiValuedMap();
        }
        return this.parameters;
    }

    /**
     * Sets a parameter.
     *
     * @param name  name of the new parameter
     * @param value value of the new parameter
     */
    public void setParameter(final String name, final String value) {

        if (this.parameters == null) {
            this.parameters = new MultiValuedMap();
        }
        this.parameters.set(name, value);
    }

    /**
     * Sets the {@code body} to a copy of the given data.
     *
     * @param content the data to store
     */
    public void setBody(final byte[] content) {

        // A copy is stored so that later changes to the caller's array do not affect the request.
        // A null content throws NullPointerException.
        this.body = content.clone();
    }

    /**
     * Retrieves the {@code body}.
     *
     * @return Returns a copy of the {@code body} {@code byte} buffer,
     * {@code null} if no body data.
     */
    public byte[] getBody() {

        // A fresh copy is returned on every call, so callers cannot alter the stored body.
        return body == null ? null : this.body.clone();
    }

    /**
     * Logs a byte of a raw request.
     * @param data the data byte
     */
    public void logRequestByte(final byte data) {

        // Bytes accumulate here until toVirginState resets the stream.
        this.rawRequest.write(data);
    }

    /**
     * Retrieves the {@code rawRequest}.
     *
     * @return Returns the {@code rawRequest}.
     */
    public byte[] getRawRequest() {

        return this.rawRequest.toByteArray();
    }

    /**
     * Completely resets the request to a "virgin" state.
     */
    public void toVirginState() {

        // Every field is cleared so a pooled request carries nothing from the previous request.
        this.method = null;
        this.protoVersion = null;
        this.requestUri = null;
        this.parsedUri = null;
        this.host = null;

        if (this.headers != null) {
            this.headers.clear();
            this.headers = null;
        }

        if (this.parameters != null) {
            this.parameters.clear();
            this.parameters = null;
        }

        this.body = null;

        this.rawRequest.reset();
    }

    /**
     * Creates a copy of this request.
     *
     * @return a copy of this HTTP request.
     */
    public HttpRequest copy() {

        HttpRequest copy;

        try {
            // The copy is returned in the virgin state, not holding the original's values. If
            // cloning is refused, a new empty request is returned instead.
            copy = (HttpRequest) super.clone();
            copy.toVirginState();
        } catch (final CloneNotSupportedException ex) {
            copy = new HttpRequest();
        }
        return copy;
    }
}
