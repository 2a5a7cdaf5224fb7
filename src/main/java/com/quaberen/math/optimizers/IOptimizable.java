package com.quaberen.math.optimizers;

/**
 * An interface to a multi-parameter optimizable function that works with the Optimizer and/or RegionalOptimizier.
 */
public interface IOptimizable {

    /**
     * Query the dimension of the function domain (the number of parameters).
     * 
     * @return the dimension
     */
    int dimension();

    /**
     * Evaluates the function at an array of parameter values.
     * 
     * <p>
     * The array of parameter values has length {@code dimension()}. The returned object holds the value of the
     * function and a flag indicating whether the parameters were out of the valid range.
     * 
     * @param input
     *            the parameter array
     * @return the value of the function at the input parameters
     */
    OutputValue evaluate(final double[] input);

    /**
     * Informs the field that the parameters have been changed to the given values.
     * 
     * <p>
     * Subclasses may override this method to adjust segment length based on simplex size, or perform any other action
     * that requries notification of the parameter change.
     * 
     * @param params
     *            the new parameters
     */
    void updatedParameters(final double[] params);
}
