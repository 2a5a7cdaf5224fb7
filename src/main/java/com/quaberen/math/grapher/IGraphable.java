package com.quaberen.math.grapher;

/** A function that can be graphed. */
public interface IGraphable {

    /**
     * Gets the number of graph dimensions.
     *
     * @return The number of dimensions.
     */
    int graphDimensions();

    /**
     * Gets the default domain for this graphable.
     *
     * @return An array of length 2 containing the lower and upper bounds of the function's domain.
     */
    double[] defaultDomain();

    /**
     * Gets the default range for this graphable.
     *
     * @return An array of length 2 containing the lower and upper bounds of the function's range.
     */
    double[] defaultRange();

    /**
     * Gets the function value at a specific coordinate.
     *
     * @param coordinates The sample coordinates.
     * @return The corresponding function value.
     */
    double valueAt(double... coordinates);
}
