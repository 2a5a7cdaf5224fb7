package com.quaberen.math;

/**
 * A histogram class that can record occurrences of a variable (presumably over
 * time), and that can be used to shift the occurrence history up by a single
 * occurrence.
 */

public class Histogram {

    /**
     * A collection of data planes. The first dimension is the value, the second
     * dimension is the recency.
     */
    private final transient int[][] data;

    /**
     * Constructs a new {@code Histogram}.
     * 
     * @param numPlanes
     *            the number of value planes to track
     * @param numTimes
     *            the number of time samples to track
     */
    public Histogram(final int numPlanes, final int numTimes) {

        // Both sizes must be positive, which lets getNumTimes read row 0 without a check.
        if (numPlanes <= 0 || numTimes <= 0) {
            throw new IllegalArgumentException("Histogram must have length");
        }
        this.data = new int[numPlanes][numTimes];
    }

    /**
     * Gets the number of planes in this histogram.
     * 
     * @return the number of planes
     */
    public int getNumPlanes() {

        return this.data.length;
    }

    /**
     * Gets the number of time samples in this histogram.
     * 
     * @return the number of time samples
     */
    public int getNumTimes() {

        // Row 0 always exists because the constructor rejects zero planes, and every row has the
        // same length.
        return this.data[0].length;
    }

    /**
     * Records one new occurrence of a value.
     * 
     * @param plane
     *            the value index
     */
    public void incrementValue(final int plane) {

        // Every access locks the data array itself, so a shift cannot interleave with an
        // increment, a set or a copy.
        synchronized (this.data) {
            // Time index 0 holds the most recent sample. A plane outside the range throws
            // ArrayIndexOutOfBoundsException.
            ++this.data[plane][0];
        }
    }

    /**
     * Queries the count for a particular value at a particular time.
     * 
     * @param plane
     *            the value index
     * @param time
     *            the time index
     * @return the occurrence count at that time
     */
    public int getValue(final int plane, final int time) {

        int ret;

        synchronized (this.data) {
            ret = this.data[plane][time];
        }

        return ret;
    }

    /**
     * Queries all settings of the histogram.
     * 
     * @return a copy of all counts
     */
    public int[][] getValues() {

        int[][] ret;

        synchronized (this.data) {
            // Each row is cloned, so callers cannot change the stored counts through the returned
            // array.
            ret = new int[this.data.length][];
            for (int plane = 0; plane < this.data.length; ++plane) {
                ret[plane] = this.data[plane].clone();
            }
        }

        return ret;
    }

    /**
     * Forces the count for a particular value.
     * 
     * @param plane
     *            the value index
     * @param newValue
     *            the new count at that value
     */
    public void setValue(final int plane, final int newValue) {

        synchronized (this.data) {
            // Only the current sample at time 0 is overwritten; older samples are left as they
            // are.
            this.data[plane][0] = newValue;
        }
    }

    /**
     * Forces the counts for all values at once.
     * 
     * @param newValues
     *            the complete set of values to apply
     */
    public void setValues(final int[][] newValues) {

        synchronized (this.data) {
            // newValues must match the shape exactly, in both the plane count and each plane's
            // length.
            if (newValues.length != this.data.length) {
                throw new IllegalArgumentException("Histogram length mismatch");
            }
            for (int plane = 0; plane < this.data.length; ++plane) {
                if (newValues[plane].length != this.data[plane].length) {
                    throw new IllegalArgumentException("Histogram length mismatch");
                }
                System.arraycopy(newValues[plane], 0, this.data[plane], 0, this.data[plane].length);
            }
        }
    }

    /**
     * Shifts all values in the histogram one time step higher and clears all
     * zero-time data to 0 again.
     */
    public void shiftHigher() {

        synchronized (this.data) {

            // Move all planes up
            for (int plane = 0; plane < this.data.length; ++plane) {
                // This walks down from the oldest slot, so each slot is read before it is
                // overwritten, and the value in the last slot is dropped. For example, [5, 3, 1]
                // becomes [0, 5, 3].
                for (int time = this.data[plane].length - 1; time > 0; --time) {
                    this.data[plane][time] = this.data[plane][time - 1];
                }

                // Clear time 0
                this.data[plane][0] = 0;
            }
        }
    }
}
