package com.quaberen.math.optimizers;

/**
 * An exception class thrown when the optimizer fails to converge (find an feasible minimum).
 */
public class FailedToConvergeException extends Exception {

	/** For Serializable classes. */
	private static final long serialVersionUID = -3879758989507065943L;

	/**
	 * Constructor.
	 * 
	 * @param message
	 *            a message explaining the exception
	 */
	public FailedToConvergeException(final String message) {

		// Thrown by Optimizer.optimize when the iteration limit passes before the spread falls
		// below tolerance.
		super(message);
	}

	/**
	 * Constructor.
	 * 
	 * @param message
	 *            a message explaining the exception
	 * @param cause
	 *            a link to the exception that caused this one being thrown
	 */
	public FailedToConvergeException(final String message, final Throwable cause) {

		super(message, cause);
	}
}
