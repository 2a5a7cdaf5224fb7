package com.quaberen.math.solvers;

/**
 * The Exception to throw when the solver craps out.
 */
public class SolverFailedException extends Exception {

    /** A uniquely-identifying serial version UID. */
    private static final long serialVersionUID = 587807358367525183L;

    /**
     * Constructs a new{@code SolverFailedException}.
     * 
     * @param message
     *            the message describing the problem or reason for this exception
     */
    public SolverFailedException(final String message) {

        // Used when the solver itself detects the failure, such as a NaN or infinite residual, and
        // there is no underlying exception.
        super(message);
    }

    /**
     * Constructs a new{@code SolverFailedException}.
     * 
     * @param message
     *            the message describing the problem or reason for this exception
     * @param cause
     *            the underlying cause of this exception
     */
    public SolverFailedException(final String message, final Throwable cause) {

        // Used when wrapping a matrix failure, so the original error stays reachable through
        // getCause.
        super(message, cause);
    }
}
