package com.quaberen.util;

/**
 * An exception thrown to indicate that an expression or operation could not be evaluated, such as a matrix
 * operation on operands of the wrong dimensions.
 */
public class EvaluationException extends Exception {

    /** Per Java serialization specs. */
    private static final long serialVersionUID = 6512948071262287245L;

    /**
     * Constructs a new {@code EvaluationException}.
     *
     * @param message the message describing the problem
     */
    public EvaluationException(final String message) {

        super(message);
    }
}
