package com.quaberen.server;

/**
 * An exception thrown to indicate that a security context, key store or trust store could not be created or loaded.
 */
public class SecurityContextException extends Exception {

    /** Per Java serialization specs. */
    private static final long serialVersionUID = -1877235498815372710L;

    /**
     * Constructs a new {@code SecurityContextException}.
     *
     * @param message the message describing the problem
     * @param cause the underlying cause of this exception
     */
    public SecurityContextException(final String message, final Throwable cause) {

        super(message, cause);
    }
}
