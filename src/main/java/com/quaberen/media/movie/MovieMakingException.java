package com.quaberen.media.movie;

/**
 * An exception that indicates a problem making a movie.
 * 
 * 
 */

public class MovieMakingException extends Exception {

    /** A version number for serialization. */
    private static final long serialVersionUID = 6884259660418708801L;

    /**
     * Constructs a <code>MovieMakingException</code> with the given message.
     * 
     * @param message
     *            the error message
     */

    public MovieMakingException(final String message) {

        // Used for failures found by state or format checks, where there is no underlying
        // exception.
        super(message);
    }

    /**
     * Constructs a <code>MovieMakingException</code> with the given message and underlying (causing) cause.
     * 
     * @param message
     *            the error message
     * @param cause
     *            the underlying cause
     */

    public MovieMakingException(final String message, final Throwable cause) {

        // Keeps the underlying exception available through getCause.
        super(message, cause);
    }
}
