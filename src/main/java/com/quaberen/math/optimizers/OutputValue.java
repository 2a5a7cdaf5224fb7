package com.quaberen.math.optimizers;

/**
 * A class to hold an output value when evaluating an {@code IOptimizable}, along with a flag indicating whether the
 * parameter values were out of range of the normal optimizer domain.
 */
public class OutputValue {

	/** The output value. */
	private double value;

	/** A flag indicating whether the parameter values are out of range of the normal optimizer domain. */
	private boolean outOfRange;
	
	/**
	 * Constructor.
	 */
	public OutputValue() {

		super();

		// A new instance reports 0.0 and in range until the function sets otherwise.
		this.value = 0.0;
		this.outOfRange = false;
	}

	/**
	 * Gets the value.
	 * 
	 * @return the value
	 */
	public double getValue() {

		return this.value;
	}

	/**
	 * Sets the value.
	 * 
	 * @param newValue
	 *            the new value
	 */
	public void setValue(final double newValue) {

		this.value = newValue;
	}

	/**
	 * Queries the {@code outOfRange} flag.
	 * 
	 * @return {@code true} if value is out of range, {@code false} otherwise
	 */
	public boolean isOutOfRange() {

		return this.outOfRange;
	}

	/**
	 * Sets the {@code outOfRange} flag.
	 * 
	 * @param isOutOfRange
	 *            {@code true} if value is out of range, {@code false} otherwise
	 */
	public void setOutOfRange(final boolean isOutOfRange) {

		// Where the optimizers check this flag, they replace the value with positive infinity so
		// the point ranks worst.
		this.outOfRange = isOutOfRange;
	}
	
	/**
	 * Gets a string representation of the output value.
	 * 
	 * @return a string showing the value
	 */
	@Override
	public String toString() {

		return Double.toString(this.value);
	}
}
