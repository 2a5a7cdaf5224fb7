package com.quaberen.math.optimizers;

/**
 * An interface to a multi-parameter optimizable function that support regional search.
 */
public interface IRegionalOptimizable extends IOptimizable {

	/**
	 * Informs this {@code IOptimizable} that a minimum has been found (within a particular region of parameter space).
	 * Implementations are free to use it to create a new simplex configuration, or to do whatever they wish.
	 * 
	 * @param parameters
	 *            the parameters at which the minimum occurs
	 */
	void foundAMinium(final double[] parameters);
}
