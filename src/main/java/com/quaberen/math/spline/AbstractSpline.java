package com.quaberen.math.spline;

import com.quaberen.geom.Point2;
import com.quaberen.geom.Vector2;
import com.quaberen.math.linear.DMatrix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An abstract spline implementation that interpolates between control points using (depending on the spline type)
 * varying sets of four control points.
 * 
 * @param <T>
 *            the data type for each point on the spline, which is the data type of the control point from which the
 *            spline was defined
 */
public abstract class AbstractSpline<T> implements ISpline2D<T> {

    /** The matrix of basis polynomial coefficients times control values. */
    protected final DMatrix matrix;

    /** The parameter powers. */
    protected final double[] paramPowers;

    /** Indices of the four points used for the current interpolation. */
    protected final int[] fourPoints;

    /** Four saved control point values for current interpolation. */
    protected final Point2[] ctlValues;

    /** A set of control points. */
    protected final List<ControlPoint<T>> ctlPoints;

    /** A flag indicating whether the spline is closed. */
    protected boolean closed;

    /** Another array of points so we don't have to keep re-allocating. */
    protected Point2[] temp;

    /** Another array of points so we don't have to keep re-allocating. */
    protected Point2[] endpoints;

    /** The last evaluation parameter value, -1 when the cached interpolation is out of date. */
    protected double lastParam = -1.0;

    /**
     * Constructs a new {@code AbstractSpline}.
     */
    public AbstractSpline() {

        super();

        // Row k of the matrix holds the coefficient of u^(3-k) for each of the four control
        // values. Row 3 is the constant term.
        this.matrix = new DMatrix(4, 4);
        // The order is u^3, u^2, u; the constant term is implied by matrix row 3.
        this.paramPowers = new double[3];
        this.fourPoints = new int[4];
        this.ctlValues = new Point2[4];
        this.ctlPoints = new ArrayList<>();
        this.closed = false;

        // Scratch points are preallocated so that interpolation, tangent and curvature allocate
        // nothing per call.
        this.temp = new Point2[4];
        for (int i = 0; i < 4; ++i) {
            this.ctlValues[i] = new Point2();
            this.temp[i] = new Point2();
        }

        this.endpoints = new Point2[2];
        this.endpoints[0] = new Point2();
        this.endpoints[1] = new Point2();
    }

    /**
     * Sets the control points.
     * 
     * @param points
     *            the set of control points to use
     */
    public void setPoints(final Collection<ControlPoint<T>> points) {

        // The list keeps the same ControlPoint objects. Later additions to or removals from the
        // passed collection do not reach the spline.
        this.ctlPoints.clear();
        this.ctlPoints.addAll(points);
        this.lastParam = -1.0;
    }

    /**
     * Sets the control points.
     * 
     * @param points
     *            the set of control points to use
     */
    public void setPoints(final ControlPoint<T>[] points) {

        this.ctlPoints.clear();

        for (final ControlPoint<T> point : points) {
            this.ctlPoints.add(point);
        }
        this.lastParam = -1.0;
    }

    /**
     * Gets the number of control points.
     * 
     * @return the number of control points
     */
    @Override
    public int numPoints() {

        return this.ctlPoints.size();
    }

    /**
     * Specifies whether the curve is to be closed.
     * 
     * @param isClosed
     *            {@code true} if the curve is closed; {@code false} if not
     */
    @Override
    public void setClosed(final boolean isClosed) {

        this.closed = isClosed;
        this.lastParam = -1.0;
    }

    /**
     * Tests whether the curve is closed.
     * 
     * @return {@code true} if the curve is closed; {@code false} if not
     */
    @Override
    public boolean isClosed() {

        return this.closed;
    }

    /**
     * Gets a control point.
     * 
     * @param index
     *            the index of the control point to get
     * @return the specified control point
     */
    @Override
    public ControlPoint<T> getPoint(final int index) {

        return this.ctlPoints.get(index);
    }

    /**
     * Gets a control point in parameterized form.
     * 
     * @param index
     *            the index of the control point to get
     * @param point
     *            the destination point
     */
    @Override
    public void getPoint(final int index, final Point2 point) {

        point.setPos(this.ctlPoints.get(index));
    }

    /**
     * Gets the maximum parameter value (the maximum value the "interpolate" and "tangent" methods can accept).
     * 
     * @return the maximum parameter value
     */
    @Override
    public abstract double maxParam();

    /**
     * Generate an interpolated point between the control points.
     * 
     * @param parameter
     *            the parameter value, on the range from 0.0 through the number of points
     * @param point
     *            the point to populate with the computed interpolation point
     */
    @Override
    public abstract void interpolate(double parameter, Point2 point);

    /**
     * Computes the tangent vector to the interpolated curve.
     * 
     * @param parameter
     *            the parameter value, on the range from 0.0 through the number of points
     * @param vector
     *            the vector to populate
     */
    @Override
    public abstract void tangent(double parameter, Vector2 vector);

    /**
     * Calculates the curvature of the spline at a given point.
     * 
     * @param time
     *            the spline interval value, on the range from 0.0 through the number of points
     * @return the curvature
     */
    @Override
    public abstract double curvature(double time);

    /**
     * Determine the four points that contribute to the current interpolated point, and store the results in member
     * variable {@code fourPoints}.
     * 
     * @param param
     *            the parameter
     */
    protected void findFourPoints(final double param) {

        final int len = this.ctlPoints.size();

        // The cast truncates, so p2 is the segment's start index. p1 is the point before it, p3 is
        // the segment's end, and p4 is the point after.
        int p2 = (int) param;
        int p1 = p2 - 1;
        int p3 = p2 + 1;
        int p4 = p2 + 2;

        // For a closed curve, indices wrap around
        if (this.closed) {
            // Each index wraps at most once, so param must stay within 0 to len. With len = 5 and
            // param 4.3, the indices are 3, 4, 0, 1.
            if (p1 < 0) {
                p1 = p1 + len;
            }
            if (p2 >= len) {
                p2 = p2 - len;
            }
            if (p3 >= len) {
                p3 = p3 - len;
            }
            if (p4 >= len) {
                p4 = p4 - len;
            }

            // For an open curve, indices are clamped to the ends
        } else {
            // p2 is never clamped, so param must not exceed len - 1. With len = 5 and param 0.5,
            // the indices are 0, 0, 1, 2. With param 4.0, they are 3, 4, 4, 4.
            if (p1 < 0) {
                p1 = 0;
            }
            if (p3 >= len) {
                p3 = len - 1;
            }
            if (p4 >= len) {
                p4 = len - 1;
            }
        }

        this.fourPoints[0] = p1;
        this.fourPoints[1] = p2;
        this.fourPoints[2] = p3;
        this.fourPoints[3] = p4;
    }

    /**
     * Generate an interpolated point between the control points.
     * 
     * @param point
     *            the point to populate with the computed interpolation point
     */
    protected void interpolate(final Point2 point) {

        // Each factor is the blending weight of one control value: its column's cubic evaluated at
        // u. For the B-spline at u = 0, the weights are 1/6, 2/3, 1/6 and 0.
        final double factor1 = this.matrix.get(0, 0) * this.paramPowers[0] +
                this.matrix.get(1, 0) * this.paramPowers[1] + this.matrix.get(2, 0) * this.paramPowers[2]
                + this.matrix.get(3, 0);
        final double factor2 = this.matrix.get(0, 1) * this.paramPowers[0] +
                this.matrix.get(1, 1) * this.paramPowers[1] + this.matrix.get(2, 1) * this.paramPowers[2]
                + this.matrix.get(3, 1);
        final double factor3 = this.matrix.get(0, 2) * this.paramPowers[0] +
                this.matrix.get(1, 2) * this.paramPowers[1] + this.matrix.get(2, 2) * this.paramPowers[2]
                + this.matrix.get(3, 2);
        final double factor4 = this.matrix.get(0, 3) * this.paramPowers[0] +
                this.matrix.get(1, 3) * this.paramPowers[1] + this.matrix.get(2, 3) * this.paramPowers[2]
                + this.matrix.get(3, 3);

        // X and Y are blended with the same four weights.
        final double intX = factor1 * this.ctlValues[0].getPosX()
                + factor2 * this.ctlValues[1].getPosX()
                + factor3 * this.ctlValues[2].getPosX()
                + factor4 * this.ctlValues[3].getPosX();

        final double intY = factor1 * this.ctlValues[0].getPosY()
                + factor2 * this.ctlValues[1].getPosY()
                + factor3 * this.ctlValues[2].getPosY()
                + factor4 * this.ctlValues[3].getPosY();

        point.setPos(intX, intY);
    }

    /**
     * Computes the tangent vector to the interpolated curve.
     * 
     * @param vector
     *            the vector to populate
     */
    protected void tangent(final Vector2 vector) {

        // We'll use a piecewise-linear interpolation for t-.001 to t+.001
        // Answer may not be accurate at t == 0.0 or t == 0.999...

        final double origParam2 = this.paramPowers[2];
        // This is a central difference over u ± 0.001. Dividing the chord by 0.002 is the scale of
        // 500. When u - 0.001 is negative, the same segment polynomial is still used, with no
        // neighbouring segment involved.
        final double origParam1 = this.paramPowers[1];
        final double origParam0 = this.paramPowers[0];

        this.paramPowers[2] = origParam2 - 0.001;
        this.paramPowers[1] = this.paramPowers[2] * this.paramPowers[2];
        this.paramPowers[0] = this.paramPowers[2] * this.paramPowers[1];
        // endpoints serves as scratch so that no new points are created.
        interpolate(this.endpoints[0]);

        this.paramPowers[2] = origParam2 + 0.001;
        this.paramPowers[1] = this.paramPowers[2] * this.paramPowers[2];
        this.paramPowers[0] = this.paramPowers[2] * this.paramPowers[1];
        interpolate(this.endpoints[1]);

        vector.vectorBetween(this.endpoints[0], this.endpoints[1]);
        vector.scaleVec(500.0);

        // The powers are restored because subclasses skip recomputation when the parameter
        // repeats. Without this, a later call at the same parameter would read the shifted powers.
        this.paramPowers[2] = origParam2;
        this.paramPowers[1] = origParam1;
        this.paramPowers[0] = origParam0;
    }

    /**
     * Calculates the curvature of the spline at the current evaluated point.
     * 
     * @return the curvature
     */
    protected double curvature() {

        // Find the first and second derivatives...
        final double factor1 = 3.0 * this.matrix.get(0, 0) * this.paramPowers[1] +
                2.0 * this.matrix.get(1, 0) * this.paramPowers[2] + this.matrix.get(2, 0);
        // These are first derivatives of each column's cubic, 3a u^2 + 2b u + c, with
        // paramPowers[1] = u^2 and paramPowers[2] = u.
        final double factor2 = 3.0 * this.matrix.get(0, 1) * this.paramPowers[1] +
                2.0 * this.matrix.get(1, 1) * this.paramPowers[2] + this.matrix.get(2, 1);
        final double factor3 = 3.0 * this.matrix.get(0, 2) * this.paramPowers[1] +
                2.0 * this.matrix.get(1, 2) * this.paramPowers[2] + this.matrix.get(2, 2);
        final double factor4 = 3.0 * this.matrix.get(0, 3) * this.paramPowers[1] +
                2.0 * this.matrix.get(1, 3) * this.paramPowers[2] + this.matrix.get(2, 3);

        final double xdot = factor1 * this.ctlValues[0].getPosX()
                + factor2 * this.ctlValues[1].getPosX()
                + factor3 * this.ctlValues[2].getPosX()
                + factor4 * this.ctlValues[3].getPosX();

        final double ydot = factor1 * this.ctlValues[0].getPosY()
                + factor2 * this.ctlValues[1].getPosY()
                + factor3 * this.ctlValues[2].getPosY()
                + factor4 * this.ctlValues[3].getPosY();

        // These are second derivatives, 6a u + 2b.
        final double fact1 = 6.0 * this.matrix.get(0, 0) * this.paramPowers[2] + 2.0 * this.matrix.get(1, 0);
        final double fact2 = 6.0 * this.matrix.get(0, 1) * this.paramPowers[2] + 2.0 * this.matrix.get(1, 1);
        final double fact3 = 6.0 * this.matrix.get(0, 2) * this.paramPowers[2] + 2.0 * this.matrix.get(1, 2);
        final double fact4 = 6.0 * this.matrix.get(0, 3) * this.paramPowers[2] + 2.0 * this.matrix.get(1, 3);

        final double xddot = fact1 * this.ctlValues[0].getPosX()
                + fact2 * this.ctlValues[1].getPosX()
                + fact3 * this.ctlValues[2].getPosX()
                + fact4 * this.ctlValues[3].getPosX();

        final double yddot = fact1 * this.ctlValues[0].getPosY()
                + fact2 * this.ctlValues[1].getPosY()
                + fact3 * this.ctlValues[2].getPosY()
                + fact4 * this.ctlValues[3].getPosY();

        // This is the signed curvature (x'y'' - y'x'') / (x'^2 + y'^2)^1.5, which is positive when
        // the curve turns counterclockwise. Derivatives taken in u need no rescaling. For x' = 1,
        // y' = 0, x'' = 0 and y'' = 2, the result is 2. Zero speed makes the denominator zero.
        final double denom = xdot * xdot + ydot * ydot;

        return (xdot * yddot - ydot * xddot) / Math.sqrt(denom * denom * denom);
    }
}
