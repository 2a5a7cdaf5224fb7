package com.quaberen.filter;

/**
 * An exception thrown when a filter cannot perform its work, for example when an input it requires is missing from
 * the pipe.
 */
public class FilterException extends Exception {

    /** Used for object serialization. */
    private static final long serialVersionUID = -6316204935371372467L;

    /**
     * Constructs a new {@code FilterException}.
     *
     * @param theMessage the message
     */
    public FilterException(final String theMessage) {

        super(theMessage);
    }

    /**
     * Constructs a new {@code FilterException}.
     *
     * @param theCause the cause of the exception
     */
    public FilterException(final Throwable theCause) {

        super(theCause);
    }
}
