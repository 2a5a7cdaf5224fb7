package com.quaberen.math.optimizers;

/**
 * A simple class to hold a parameter point and the function value at that point.
 */
public class PointAndValue {

	/** The coordinates. */
	private final transient double[] point;

	/** The value. */
	private final transient double value;

	/**
	 * Constructor.
	 * 
	 * @param coordinates
	 *            the coordinates
	 * @param functionValue
	 *            the value
	 */
	public PointAndValue(final double[] coordinates, final double functionValue) {

		super();

		// Keeps its own copy so later changes to the caller's array do not alter this point.
		this.point = coordinates.clone();
		this.value = functionValue;
	}

	/**
	 * Gets the coordinates.
	 * 
	 * @return the coordinates
	 */
	public double[] getPoint() {

		// Returns a copy so the stored point cannot be changed through the result.
		return this.point.clone();
	}

	/**
	 * Gets the function value.
	 * 
	 * @return the function value
	 */
	public double getValue() {

		return this.value;
	}

	/**
	 * Gets a string representation.
	 * 
	 * @return a string showing the coordinates and function value
	 */
	@Override
	public String toString() {

		final StringBuilder str = new StringBuilder(40);

		str.append('(');
		for (int i = 0; i < this.point.length; i++) {
			if (i > 0) {
				str.append(',');
			}
			str.append(Double.toString(this.point[i]));
		}
		// Produces, e.g., (1.0,2.0) --> 3.5, with no space after the commas.
		str.append(") --> ");
		str.append(Double.toString(this.value));

		return str.toString();
	}
}
