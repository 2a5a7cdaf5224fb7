package com.quaberen.math.graph;

import com.quaberen.log.LoggedObject;

/**
 * An abstract base class for user-defined functions that can be graphed.
 */
public abstract class AbstractFunction extends LoggedObject implements IGraphableFunction {

    /** The block size for point buffers. */
    protected static final int POINT_BLOCK_SIZE = 100;

    /** The domain axis label. */
    private final transient String domainAxisLabel;

    /** The range axis label. */
    private final transient String rangeAxisLabel;

    /** A synchronization object. */
    protected final transient Object synch = new Object();

    /**
     * Construct a new {@code AbstractFunction}.
     *
     * @param domainLabel the label for the domain axis
     * @param rangeLabel  the label for the range axis
     */
    public AbstractFunction(final String domainLabel, final String rangeLabel) {

        super();

        domainAxisLabel = domainLabel;
        rangeAxisLabel = rangeLabel;
    }

    /**
     * Get the label for a domain axis.
     *
     * @param which the domain axis (0 is the default axis)
     * @return the axis label
     */
    @Override
    public String getDomainAxisLabel(final int which) {

        // Only axis 0 exists; any other index throws.
        if (which != 0) {
            throw new IllegalArgumentException("Only one dimensional domain supported");
        }

        return this.domainAxisLabel;
    }

    /**
     * Get the label for the range axis.
     *
     * @return the axis label
     */
    @Override
    public String getRangeAxisLabel() {

        return this.rangeAxisLabel;
    }

    /**
     * Interpolate on the pre-computed piecewise function table.
     *
     * @param points   the piecewise linear function data, expressed as pairs of doubles of the form
     *                 [x0, f(x0), x1, f(x1), ...]
     * @param xCoord the x-coordinate of the point a which to interpolate the function value
     * @return the interpolated value at xCoord
     */
    protected static double interpolate(final double[] points, final double xCoord) {

        // Points are (x, y) pairs with x ascending; an empty array returns NaN.
        final int size = points.length;

        double result = Double.NaN;

        if (size > 0) {
            // points[size - 2] is the last x because each pair takes two slots; outside [first x,
            // last x] the result stays NaN.
            if ((xCoord >= points[0]) && (xCoord <= points[size - 2])) {
                int i = 2;
                while (i < size) {
                    final double rightX = points[i];

                    // Walks right endpoints until one is at or past xCoord. Example: points {0, 0,
                    // 2, 4} and xCoord 1 give rightX 2, alpha 0.5 and result 0 + 0.5 × 4 = 2.
                    if (xCoord > rightX) {
                        i += 2;
                    } else {
                        // An exact hit returns the stored y without dividing.
                        if (xCoord == rightX) {
                            result = points[i + 1];
                        } else {
                            final double leftX = points[i - 2];
                            final double alpha = (xCoord - leftX) / (rightX - leftX);
                            final double leftY = points[i - 1];
                            final double rightY = points[i + 1];
                            result = leftY + alpha * (rightY - leftY);
                        }
                        break;   // Get out of the loop
                    }
                }
            }
        }

        return result;
    }
}
