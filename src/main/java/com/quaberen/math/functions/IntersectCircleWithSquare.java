package com.quaberen.math.functions;

import com.quaberen.log.LoggedObject;
import com.quaberen.math.grapher.Grapher;
import com.quaberen.math.grapher.IGraphable;

/**
 * An implementation of an IGraphable that calculates the area of intersection of a circle with a square.
 * 
 */

public class IntersectCircleWithSquare extends LoggedObject implements IGraphable {

    /** The scale applied to the argument. */
    private final transient double dScale;

    /** The result scale. */
    private transient double resultScale;

    /**
     * Constructs a new {@code IntersectCircleWithSquare}.
     * 
     * @param theDScale
     *            the scale applied to the argument
     * @param theResultScale
     *            the result scale
     */
    public IntersectCircleWithSquare(final double theDScale, final double theResultScale) {

        dScale = theDScale;
        resultScale = theResultScale;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int graphDimensions() {

        return 2;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double[] defaultDomain() {

        return new double[] { 0.0, 3.1 };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double[] defaultRange() {

        return new double[] { -0.1 * resultScale, resultScale };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double valueAt(final double... coordinates) {

        final double value;

        // alpha is the argument in units of dScale.
        final double alpha = coordinates[0] / dScale;

        final double alphaSq = alpha * alpha;

        // A negative argument gives NaN, which the final scaling keeps.
        if (alpha < 0.0) {
            value = Double.NaN;
        } else if (alpha <= 0.25) {
            // At the top of this range the value is PI/16, about 0.196. The next branch starts
            // from the same value because acos(1) = 0.
            value = Math.PI * alphaSq;
        } else if (alpha <= 0.5) {
            // For alpha in (0.25, 0.5], the acos argument stays in [0, 1) and alpha - 0.25 stays
            // positive. At 0.5 this gives PI/4 - PI/8 = PI/8.
            value = Math.PI * alphaSq - alphaSq * Math.acos((0.5 / alpha) - 1.0) + (0.5 - alpha) * Math.sqrt(alpha - 0.25);
        } else {
          // An alpha above 0.5 keeps 1 - 1/(4 alpha^2) positive. At 0.5 this branch also gives
          // PI/8, so the pieces join.
          value = 0.5 * alphaSq * (Math.PI - 2.0 * Math.asin(Math.sqrt(1.0 - (1.0 / (4.0 * alphaSq)))))
                    + 0.5 - alpha + alpha / 2.0 * Math.sqrt(1.0 - (1.0 / (4.0 * alphaSq)));
        }

        return value * resultScale;
    }

    /**
     * A main method to graph the intersection area curves.
     * 
     * @param args
     *            Command line arguments (ignored).
     */
    public static void main(final String... args) {

        final IntersectCircleWithSquare[] pots = {
                new IntersectCircleWithSquare(1.0, 1.0),
                new IntersectCircleWithSquare(3.0, 1.0)
        };

        final Grapher grapher = new Grapher(800, 600);
        grapher.graph(pots);
        grapher.showInFrame("Intersection of circle with square");
    }
}
