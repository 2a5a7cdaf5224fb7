package com.quaberen.math.linear;

/**
 * An exception thrown to indicate that method operations cannot be performed on a matrix since not all of its values
 * are set.
 */
public class MatrixNotCompleteException extends Exception {

    /** Per Java serialization specs. */
    private static final long serialVersionUID = 4180455776728790366L;

    /**
     * Constructs a new {@code MatrixNotCompleteException} (to report a general error condition).
     */
    public MatrixNotCompleteException(final String message) {

        // This is a checked exception, so callers of luDecompose, luSolve, inverse, transpose and
        // the equality tests must handle or declare it.
        super(message);
    }

    /**
     * Constructs a new {@code MatrixNotCompleteException} (to report a general error condition).
     */
    public MatrixNotCompleteException(final String message, final Throwable cause) {

        super(message, cause);
    }
}
