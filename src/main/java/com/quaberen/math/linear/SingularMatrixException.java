package com.quaberen.math.linear;

/**
 * An exception thrown to indicate that a matrix is singular, so it cannot be inverted or used to solve a system.
 */
public class SingularMatrixException extends RuntimeException {

    /** Per Java serialization specs. */
    private static final long serialVersionUID = -3532816497219650721L;

    /**
     * Constructs a new {@code SingularMatrixException} with no message.
     */
    public SingularMatrixException() {

        // Unchecked, so code that inverts a matrix it knows to be regular need not handle it.
        super();
    }

    /**
     * Constructs a new {@code SingularMatrixException}.
     *
     * @param message the message describing the problem
     */
    public SingularMatrixException(final String message) {

        super(message);
    }
}
