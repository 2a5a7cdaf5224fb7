package com.quaberen.math.spline;

import com.quaberen.geom.Point2;
import com.quaberen.geom.Vector2;

/**
 * An implementation of a spline that interpolates between control points using the four neighboring points. The
 * curve passes through the control points, with the tangent at each control point chosen to minimize the quadratic
 * energy of the curve.
 * 
 * @param <T>
 *            the data type for each point on the spline, which is the data type of the control point from which the
 *            spline was defined
 */
public class BenoitSpline<T> extends AbstractSpline<T> {

    /** Temporary values so we don't keep re-allocating over and over and over. */
    private final Point2 work1;

    /** Temporary values so we don't keep re-allocating over and over and over. */
    private final Point2 work2;

    /** Temporary values so we don't keep re-allocating over and over and over. */
    private final Point2 work3;

    /** Quadratic energy minimizer. */
    private final MinEnergyQuadratic minimizer;

    /**
     * Constructs a new {@code BenoitSpline}.
     */
    public BenoitSpline() {

        super();

        // Valid parameters are never negative, so the first call always computes.
        this.lastParam = -1.0;

        // Cubic Hermite basis matrix: the first two control values are the endpoints of the segment, the last two
        // are the tangent vectors at those endpoints.

        this.matrix.set(0, 0, 2.0);
        this.matrix.set(0, 1, -2.0);
        this.matrix.set(0, 2, 1.0);
        this.matrix.set(0, 3, 1.0);

        this.matrix.set(1, 0, -3.0);
        this.matrix.set(1, 1, 3.0);
        this.matrix.set(1, 2, -2.0);
        this.matrix.set(1, 3, -1.0);

        this.matrix.set(2, 0, 0.0);
        this.matrix.set(2, 1, 0.0);
        this.matrix.set(2, 2, 1.0);
        this.matrix.set(2, 3, 0.0);

        // At u = 0 the weights are 1, 0, 0, 0. At u = 1 the column sums give 0, 1, 0, 0. The curve
        // therefore passes through both segment endpoints.
        this.matrix.set(3, 0, 1.0);
        this.matrix.set(3, 1, 0.0);
        this.matrix.set(3, 2, 0.0);
        this.matrix.set(3, 3, 0.0);

        // makeTangent overwrites these three points before every use of the minimizer.
        this.work1 = new Point2(0.0, 0.0);
        this.work2 = new Point2(1.0, 1.0);
        this.work3 = new Point2(2.0, 0.0);
        this.minimizer = new MinEnergyQuadratic(this.work1, this.work2, this.work3);
    }

    /**
     * Gets the maximum parameter value (the maximum value the "interpolate" and "tangent" methods can accept).
     * 
     * @return the maximum parameter value
     */
    @Override
    public double maxParam() {

        // A closed curve wraps its last segment back to the first, giving len segments. An open
        // curve has len - 1 segments.
        return this.closed ? this.ctlPoints.size() : this.ctlPoints.size() - 1;
    }

    @Override
    public void interpolate(final double parameter, final Point2 point) {

        computeInterpolation(parameter);
        interpolate(point);
    }

    @Override
    public void tangent(final double parameter, final Vector2 vector) {

        computeInterpolation(parameter);
        tangent(vector);
    }

    @Override
    public double curvature(final double time) {

        computeInterpolation(time);
        return curvature();
    }

    /**
     * Compute the interpolation.
     * 
     * @param param
     *            the parameter
     */
    private void computeInterpolation(final double param) {

        // The cache test uses exact double equality; setPoints and setClosed clear the cache.
        if (this.lastParam != param) {
            findFourPoints(param);
            final Point2 pt1 = this.ctlPoints.get(this.fourPoints[0]);
            final Point2 pt2 = this.ctlPoints.get(this.fourPoints[1]);
            final Point2 pt3 = this.ctlPoints.get(this.fourPoints[2]);
            final Point2 pt4 = this.ctlPoints.get(this.fourPoints[3]);

            // Use the fractional part of the parameter within the current segment
            this.paramPowers[2] = param - (int) param;
            this.paramPowers[1] = this.paramPowers[2] * this.paramPowers[2];
            this.paramPowers[0] = this.paramPowers[1] * this.paramPowers[2];

            // Slots 0 and 1 hold the segment endpoints. Slots 2 and 3 hold tangent vectors stored
            // as point coordinates, because interpolate blends four Point2 values.
            this.ctlValues[0].setPos(pt2);
            this.ctlValues[1].setPos(pt3);

            // The tangent at pt2 uses pt1 and pt3 as neighbours. On an open curve's first segment,
            // clamping makes pt1 equal to pt2.
            final Vector2 vec1 = makeTangent(pt1, pt2, pt3);
            this.ctlValues[2].setPos(vec1.getVecX(), vec1.getVecY());

            final Vector2 vec2 = makeTangent(pt2, pt3, pt4);
            this.ctlValues[3].setPos(vec2.getVecX(), vec2.getVecY());

            this.lastParam = param;
        }
    }

    /**
     * Create a tangent vector that minimizes the energy of the curve.
     * 
     * @param before
     *            the point before the one at which the tangent vector is to be computed
     * @param point
     *            the point at which the tangent vector is to be computed
     * @param after
     *            the point after the one at which the tangent vector is to be computed
     * @return the tangent vector
     */
    private Vector2 makeTangent(final Point2 before, final Point2 point, final Point2 after) {

        // All three work points must be set before computeQuadratic runs.
        this.work1.setPos(before);
        this.work2.setPos(point);
        this.work3.setPos(after);

        // A new vector is made on each call, so the two tangents in computeInterpolation never
        // share storage.
        final Vector2 tangent = new Vector2();

        try {
            final double param = this.minimizer.computeQuadratic();
            if (param < 0.0) {
                // No root in (0,1) leaves the minimizer's coefficients stale.
                throw new IllegalStateException("No root in (0,1)");
            }
            this.minimizer.tangent(param, tangent);
            // The minimizer's tangent is halved.
            tangent.scaleVec(0.5);
        } catch (final IllegalStateException ex) {
            // The fallback is the halved chord: before (0, 0) and after (2, 0) give (1, 0).
            tangent.vectorBetween(before, after);
            tangent.scaleVec(0.5);
        }

        return tangent;
    }
}
