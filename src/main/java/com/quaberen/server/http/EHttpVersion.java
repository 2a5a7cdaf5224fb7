package com.quaberen.server.http;

/**
 * One of the HTTP 'versions' that an HTTP request can identify itself as.
 */
public enum EHttpVersion {

    /** A 0.9-style request with no HTTP-Version entry. */
    V09Simple("") ,

    /** An HTTP 0.9-style request with a "HTTP/0.9" entry. */
    V09("HTTP/0.9"),

    /** An HTTP 1.0-style request. */
    V10("HTTP/1.0") ,

    /** An HTTP 1.1-style request. */
    V11("HTTP/1.1") ;

    /** The major version number for all 1.x HTTP requests. */
    private static final int V1X_MAJOR = 1;

    /** The minor version number for 1.0 HTTP requests. */
    private static final int V10_MINOR = 0;

    /** The minor version number for 1.1 HTTP requests. */
    private static final int V11_MINOR = 1;

    /** The major version number for all 0.x HTTP requests. */
    private static final int V09_MAJOR = 0;

    /** The minor version number for 0.9 HTTP requests. */
    private static final int V09_MINOR = 9;


    /**
     * The label used in the status line.
     */
    private final String label;


    /**
     * Constructs a new {@code EHttpVersion}.
     *
     * @param theLabel the label
     */
    private EHttpVersion(final String theLabel) {

        // The label is written verbatim as the first token of the status line when a reply header
        // is built.
        this.label = theLabel;
    }

    /**
     * Obtains an {@code EHttpVersion} from a major and minor version number.
     *
     * @param major the major version number
     * @param minor the minor version number
     * @return the corresponding version, {@code null} if not recognized;
     */
    public static EHttpVersion fromMajorMinor(final int major,
                                              final int minor) {

        // Assigned exactly once on each branch, so every pair that is not listed falls through to
        // null.
        final EHttpVersion result;

        // Only 1.0, 1.1 and 0.9 are recognised. For example, (1, 1) gives V11 while (1, 2) and (2,
        // 0) give null.
        if (major == V1X_MAJOR) {
            if (minor == V10_MINOR) {
                result = V10;
            } else if (minor == V11_MINOR) {
                result = V11;
            } else {
                result = null;
            }
        } else if (major == V09_MAJOR) {
            // This method never returns V09Simple, since that form carries no version numbers to
            // match.
            if (minor == V09_MINOR) {
                result = EHttpVersion.V09;
            } else {
                result = null;
            }
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Obtains the label for this version.
     *
     * @return the label, never {@code null}
     */
    public String getLabel() {

        return label;
    }
}
