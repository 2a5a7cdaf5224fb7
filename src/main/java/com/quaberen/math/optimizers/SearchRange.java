package com.quaberen.math.optimizers;

/**
 * A SearchRange defines constraints for an optimizer, either to reject out of range points from evaluation, or to
 * define the range of possible parameters over which to create an initial set of sample values used to start the
 * optimizer.
 */
public class SearchRange {

    /**
     * The ranges in each dimension over which a point is considered "in range".
     */
    private final transient double[][] ranges;

    /**
     * Constructs a new SearchRange with the specified dimensionality.
     * 
     * @param dims
     *            the dimensionality of this search range
     */
    public SearchRange(final int dims) {

        // Every dimension starts as [0, 0] until setRange is called, so an unset dimension accepts
        // only a coordinate of exactly zero.
        this.ranges = new double[dims][2];
    }

    /**
     * Gets the dimensionality of this SearchRange.
     * 
     * @return the dimensionality
     */
    public int getDimension() {

        return this.ranges.length;
    }

    /**
     * Sets the ranges for one dimension of the search range. If min is greater than max, the inputs are swapped to
     * assure the minimum is below the maximum range.
     * 
     * @param dim
     *            the dimension to set
     * @param min
     *            the minimum value for this dimension
     * @param max
     *            the maximum value for this dimension
     */
    public void setRange(final int dim, final double min, final double max) {

        // Swapping keeps ranges[dim][0] <= ranges[dim][1], which containsPoint relies on. For
        // example, setRange(1, 5.0, -2.0) stores [-2.0, 5.0].
        if (max >= min) {
            this.ranges[dim][0] = min;
            this.ranges[dim][1] = max;
        } else {
            this.ranges[dim][0] = max;
            this.ranges[dim][1] = min;
        }
    }

    /**
     * Gets the minimum value for the specified dimension.
     * 
     * @param dim
     *            the dimension to query
     * @return the minimum
     */
    public double getMin(final int dim) {

        return this.ranges[dim][0];
    }

    /**
     * Gets the maximum value for the specified dimension.
     * 
     * @param dim
     *            the dimension to query
     * @return the maximum
     */
    public double getMax(final int dim) {

        return this.ranges[dim][1];
    }

    /**
     * Tests whether a point falls within the acceptable range.
     * 
     * @param point
     *            the point to test
     * @return {@code true} if the point falls within the range; {@code false} if not
     */
    public boolean containsPoint(final double[] point) {

        // Only the first getDimension() coordinates of point are tested. Extra coordinates are
        // ignored, and a shorter array throws ArrayIndexOutOfBoundsException.
        final int len = this.ranges.length;
        boolean inRange = true;

        for (int i = 0; i < len; ++i) {
            // Both bounds are inclusive: a coordinate equal to min or max is in range.
            if (point[i] < this.ranges[i][0]) {
                inRange = false;
                break;
            } else if (point[i] > this.ranges[i][1]) {
                inRange = false;
                break;
            }
        }

        return inRange;
    }
}
