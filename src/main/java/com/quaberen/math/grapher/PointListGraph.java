/*
 * Stores a set of points, sorted by x, and gives values between them by linear interpolation. The
 * constructor copies and sorts the arrays and computes padded bounds once; valueAt then scans the
 * sorted x values for the segment holding the query. Outside the points it returns NaN, which
 * GraphImage.drawFunctions skips when drawing.
 */
package com.quaberen.math.grapher;

/** A graph of a list of points, linearly interpolated. */
public class PointListGraph implements IGraphable {

    /** The x coordinates. */
    private final transient double[] xCoords;

    /** The y coordinates. */
    private final transient double[] yCoords;

    /** The bounds of the domain. */
    private final transient double[] xRange;

    /** The bounds of the range. */
    private final transient double[] yRange;

    /**
     * Constructs a new {@code PointListGraph}.
     *
     * @param xValues An array of x coordinates for plotting.
     * @param yValues An array of y coordinates for plotting.
     */
    public PointListGraph(final double[] xValues, final double[] yValues) {

        super();

        // The null check comes before the length checks so they never dereference null; the
        // lengths must match so that each x has a y.
        if (xValues == null || yValues == null) {
            throw new IllegalArgumentException("null array");
        } else if (xValues.length == 0) {
            throw new IllegalArgumentException("zero length array");
        } else if (xValues.length != yValues.length) {
            throw new IllegalArgumentException("Value length mismatch");
        }

        // The sort works on these copies, so the caller's arrays keep their order.
        this.xCoords = xValues.clone();
        this.yCoords = yValues.clone();

        // Do naive sort
        boolean sorted = false;
        // This is a bubble sort that swaps x and y together, so each pair stays matched. Passes
        // repeat until one makes no swap. Equal x values are never swapped because the test is
        // strict.
        while (!sorted) {
            sorted = true;

            for (int i = 1; i < this.xCoords.length; ++i) {
                if (this.xCoords[i - 1] > this.xCoords[i]) {
                    final double tempX = this.xCoords[i];
                    final double tempY = this.yCoords[i];

                    this.xCoords[i] = this.xCoords[i - 1];
                    this.yCoords[i] = this.yCoords[i - 1];

                    this.xCoords[i - 1] = tempX;
                    this.yCoords[i - 1] = tempY;

                    sorted = false;
                }
            }
        }

        this.xRange = new double[2];
        this.yRange = new double[2];

        // The bounds start at opposite infinities, so the first finite value sets both ends.
        // Infinite values are skipped, and NaN never passes either comparison.
        this.xRange[0] = Double.POSITIVE_INFINITY;
        this.xRange[1] = Double.NEGATIVE_INFINITY;
        this.yRange[0] = Double.POSITIVE_INFINITY;
        this.yRange[1] = Double.NEGATIVE_INFINITY;

        for (int i = 0; i < this.xCoords.length; ++i) {
            if (!Double.isInfinite(this.xCoords[i])) {
                if (this.xCoords[i] < this.xRange[0]) {
                    this.xRange[0] = this.xCoords[i];
                }

                if (this.xCoords[i] > this.xRange[1]) {
                    this.xRange[1] = this.xCoords[i];
                }
            }

            if (!Double.isInfinite(this.yCoords[i])) {
                if (this.yCoords[i] < this.yRange[0]) {
                    this.yRange[0] = this.yCoords[i];
                }

                if (this.yCoords[i] > this.yRange[1]) {
                    this.yRange[1] = this.yCoords[i];
                }
            }
        }

        // Each side is padded by 10% of the span. For x from 2 to 12 the span is 10, so the domain
        // becomes 1 to 13; a single point gets no padding.
        final double tempX = (this.xRange[1] - this.xRange[0]) * 0.1D;
        final double tempY = (this.yRange[1] - this.yRange[0]) * 0.1D;

        this.xRange[0] -= tempX;
        this.xRange[1] += tempX;
        this.yRange[0] -= tempY;
        this.yRange[1] += tempY;
    }

    /** {@inheritDoc} */
    @Override
    public int graphDimensions() {
        return 2;
    }

    /** {@inheritDoc} */
    @Override
    public double[] defaultDomain() {
        // A copy is returned, so callers cannot change the stored bounds.
        return this.xRange.clone();
    }

    /** {@inheritDoc} */
    @Override
    public double[] defaultRange() {
        return this.yRange.clone();
    }

    /** {@inheritDoc} */
    @Override
    public double valueAt(final double... coordinates) {

        if (coordinates.length != 1) {
            throw new IllegalArgumentException("Invalid number of coordinates");
        }

        double value = Double.NaN;

        // The loop stops at the first x at or above the query. It interpolates only if the point
        // before is at or below the query. For (1,10) and (3,30), a query of 2 gives frac 0.5 and
        // value 20. A query below the first x, above the last x, or with a single point leaves
        // NaN.
        for (int i = 1; i < this.xCoords.length; ++i) {
            if (this.xCoords[i] >= coordinates[0]) {
                if (this.xCoords[i - 1] <= coordinates[0]) {
                    final double frac = (coordinates[0] - this.xCoords[i - 1]) / (this.xCoords[i]
                            - this.xCoords[i - 1]);
                    value = this.yCoords[i - 1] + frac * (this.yCoords[i] - this.yCoords[i - 1]);
                }

                break;
            }
        }

        return value;
    }
}
