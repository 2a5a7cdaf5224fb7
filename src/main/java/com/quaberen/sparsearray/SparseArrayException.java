package com.quaberen.sparsearray;

/**
 * This class represents an exception that occurred while manipulating a SparseArray. This exception is unchecked.
 * There is no way to determine which particular exception occurred beyond what is specified in the exception message.
 */
@SuppressWarnings({"unused"})
public final class SparseArrayException extends RuntimeException {

    /** Version number for serialization. */
    private static final long serialVersionUID = -3949534910942884478L;

    /**
     * Construct an empty <code>SparseArrayException</code>.
     */
    public SparseArrayException() {

        // This extends RuntimeException, so callers of add(E, int) need not catch it despite the
        // throws clause. The message is the only way to tell an occupied index from an
        // out-of-bounds one.
        super();
    }

    /**
     * Construct a <code>SparseArrayException</code> with a detail message.
     *
     * @param message The detail message.
     */
    public SparseArrayException(final String message) {

        super(message);
    }

    /**
     * Construct a <code>SparseArrayException</code> with a detail message and nested cause.
     *
     * @param message The detail message.
     * @param cause   The nested cause.
     */
    public SparseArrayException(final String message, final Throwable cause) {

        super(message, cause);
    }

    /**
     * Construct a <code>SparseArrayException</code> with a nested cause.
     *
     * @param cause The nested cause.
     */
    public SparseArrayException(final Throwable cause) {

        super(cause);
    }
}
