package com.quaberen.math.spline;

import com.quaberen.geom.Point2;
import com.quaberen.geom.Vector2;

/**
 * An implementation of a B-spline that interpolates between control points using the four neighboring points.
 * 
 * @param <T>
 *            the data type for each point on the spline, which is the data type of the control point from which the
 *            spline was defined
 */
public class BSpline<T> extends AbstractSpline<T>
{
    /**
     * Constructs a new {@code BSpline}.
     */
    public BSpline()
    {
        super();

        // Valid parameters are never negative, so the first call always computes.
        this.lastParam = -1.0;

        // Uniform cubic B-spline basis matrix

        this.matrix.set(0, 0, -1.0 / 6.0);
        // Rows give the u^3, u^2, u and constant coefficients for the four neighbouring points.
        this.matrix.set(0, 1, 0.5);
        this.matrix.set(0, 2, -0.5);
        this.matrix.set(0, 3, 1.0 / 6.0);

        this.matrix.set(1, 0, 0.5);
        this.matrix.set(1, 1, -1.0);
        this.matrix.set(1, 2, 0.5);
        this.matrix.set(1, 3, 0.0);

        this.matrix.set(2, 0, -0.5);
        this.matrix.set(2, 1, 0.0);
        this.matrix.set(2, 2, 0.5);
        this.matrix.set(2, 3, 0.0);

        // At u = 0 the weights are 1/6, 2/3, 1/6 and 0. The curve therefore starts at a weighted
        // average near the segment start rather than passing through it.
        this.matrix.set(3, 0, 1.0 / 6.0);
        this.matrix.set(3, 1, 2.0 / 3.0);
        this.matrix.set(3, 2, 1.0 / 6.0);
        this.matrix.set(3, 3, 0.0);
    }

    /**
     * Gets the maximum parameter value (the maximum value the "interpolate" and "tangent" methods can accept).
     * 
     * @return the maximum parameter value
     */
    @Override
    public double maxParam()
    {
        // A closed curve wraps its last segment back to the first, giving len segments. An open
        // curve has len - 1 segments.
        return this.closed ? this.ctlPoints.size() : this.ctlPoints.size() - 1;
    }

    @Override
    public void interpolate(final double parameter, final Point2 point)
    {
        computeInterpolation(parameter);
        interpolate(point);
    }

    @Override
    public void tangent(final double parameter, final Vector2 vector)
    {
        computeInterpolation(parameter);
        tangent(vector);
    }

    @Override
    public double curvature(final double time)
    {
        computeInterpolation(time);
        return curvature();
    }

    /**
     * Compute the interpolation.
     * 
     * @param param
     *            the parameter
     */
    private void computeInterpolation(final double param)
    {
        // The cache test uses exact double equality; setPoints and setClosed clear the cache.
        if (this.lastParam != param)
        {
            findFourPoints(param);
            final Point2 pt1 = this.ctlPoints.get(this.fourPoints[0]);
            final Point2 pt2 = this.ctlPoints.get(this.fourPoints[1]);
            final Point2 pt3 = this.ctlPoints.get(this.fourPoints[2]);
            final Point2 pt4 = this.ctlPoints.get(this.fourPoints[3]);

            // u is the fractional part and lies in [0, 1). At the open curve's maxParam, u is 0 at
            // the last point.
            this.paramPowers[2] = param - (int) param;
            this.paramPowers[1] = this.paramPowers[2] * this.paramPowers[2];
            this.paramPowers[0] = this.paramPowers[1] * this.paramPowers[2];

            // Positions are copied. Later moves of the same ControlPoint objects are not seen
            // until the next recomputation.
            this.ctlValues[0].setPos(pt1);
            this.ctlValues[1].setPos(pt2);
            this.ctlValues[2].setPos(pt3);
            this.ctlValues[3].setPos(pt4);

            this.lastParam = param;
        }
    }
}
