package com.quaberen.math.spline;

import com.quaberen.geom.Point2;
import com.quaberen.geom.Vector2;

/**
 * A Beta Spline.
 */
public class BetaSpline<T> extends AbstractSpline<T> {

    /** The spline value of Beta1. */
    private double bias = 1.0;

    /** The spline value of Beta2. */
    private double tension = 0.0;

    /**
     * Constructs a new {@code BetaSpline}.
     */
    public BetaSpline() {

        // Builds the matrix for the default bias 1 and tension 0, so evaluation works before any
        // setter is called.
        computeMatrix();
    }

    /**
     * Sets the bias.
     *
     * @param theBias the bias
     */
    public void setBias(final double theBias) {

        this.bias = theBias;
        // The cached control values are the raw points and do not depend on bias, so only the
        // matrix is rebuilt.
        computeMatrix();
    }

    /**
     * Gets the bias.
     *
     * @return the bias
     */
    public double getBias() {

        return this.bias;
    }

    /**
     * Sets the tension.
     *
     * @param theTension the tension
     */
    public void setTension(final double theTension) {

        this.tension = theTension;
        // Assign before rebuilding, since computeMatrix reads this field.
        computeMatrix();
    }

    /**
     * Gets the tension.
     *
     * @return the tension
     */
    public double getTension() {

        return this.tension;
    }

    /**
     * Computes the matrix based on the Beta parameters.
     */
    private void computeMatrix() {

        final double bias1 = this.bias;
        final double bias2 = bias1 * bias1;
        final double bias3 = bias1 * bias2;

        final double st = this.tension;

        // Every entry is divided by delta, which must be nonzero; with bias > 0 and tension >= 0
        // it is at least 2. With bias 1 and tension 0, delta = 12.
        final double delta = st + 2.0 * bias3 + 4.0 * bias2 + 4.0 * bias1 + 2.0;

        // Rows 0 to 2 each sum to zero and row 3 sums to delta / delta = 1 for any bias and
        // tension.
        this.matrix.set(0, 0, -2.0 * bias3 / delta);
        this.matrix.set(0, 1, 2.0 * (st + bias3 + bias2 + bias1) / delta);
        this.matrix.set(0, 2, -2.0 * (st + bias2 + bias1 + 1.0) / delta);
        this.matrix.set(0, 3, 2.0 / delta);
        this.matrix.set(1, 0, 6.0 * bias3 / delta);
        this.matrix.set(1, 1, -3.0 * (st + 2.0 * bias3 + 2.0 * bias2) / delta);
        this.matrix.set(1, 2, 3.0 * (st + 2.0 * bias2) / delta);
        this.matrix.set(1, 3, 0.0);
        this.matrix.set(2, 0, -6.0 * bias3 / delta);
        this.matrix.set(2, 1, 6.0 * (bias3 - bias1) / delta);
        this.matrix.set(2, 2, 6.0 * bias1 / delta);
        this.matrix.set(2, 3, 0.0);
        // With bias 1 and tension 0 this row is 1/6, 2/3, 1/6, 0, the uniform cubic B-spline
        // weights.
        this.matrix.set(3, 0, 2.0 * bias3 / delta);
        this.matrix.set(3, 1, (st + 4.0 * (bias2 + bias1)) / delta);
        this.matrix.set(3, 2, 2.0 / delta);
        this.matrix.set(3, 3, 0.0);
    }

    /**
     * Gets the maximum allowable parameter value.
     *
     * @return the maximum allowable parameter value (0 to max-1).
     */
    @Override
    public double maxParam() {

        // A closed spline has one extra segment from the last point back to the first: 5 points
        // give 5 when closed and 4 when open.
        return this.closed ? this.ctlPoints.size() : this.ctlPoints.size() - 1;
    }

    /**
     * Evaluates the spline at a parameter value.
     *
     * @param param  the parameter (0 to {@link AbstractSpline#maxParam()} - 1)
     * @param pos    the point to update with the interpolation
     */
    @Override
    public void interpolate(final double param, final Point2 pos) {

        computeInterpolation(param);
        interpolate(pos);
    }

    /**
     * Evaluates the spline tangent at a parameter value.
     *
     * @param param  the parameter (0 to {@link AbstractSpline#maxParam()} - 1)
     * @param tan    the vector to update with the tangent
     */
    @Override
    public void tangent(final double param, final Vector2 tan) {

        computeInterpolation(param);
        tangent(tan);
    }

    /**
     * Finds the curvature at a parameter value.
     *
     * @param param the parameter (0 to {@link AbstractSpline#maxParam()} - 1)
     * @return the curvature at the parameter value
     */
    @Override
    public double curvature(final double param) {

        computeInterpolation(param);
        return curvature();
    }

    /**
     * Computes the intermediate values for the evaluated parameter value.
     *
     * @param param the parameter (0 to {@link AbstractSpline#maxParam()} - 1)
     */
    private void computeInterpolation(final double param) {

        // -1.0 marks an empty cache. Repeated calls with the same parameter, such as position then
        // tangent, skip the lookup.
        if (this.lastParam != param) {

            findFourPoints(param);

            final Point2 pt1 = this.ctlPoints.get(this.fourPoints[0]);
            final Point2 pt2 = this.ctlPoints.get(this.fourPoints[1]);
            final Point2 pt3 = this.ctlPoints.get(this.fourPoints[2]);
            final Point2 pt4 = this.ctlPoints.get(this.fourPoints[3]);

            // Only the fraction within the segment is used, stored highest power first. (int)
            // truncates, which is the floor for non-negative values. For 2.75: 0.75, 0.5625,
            // 0.421875.
            this.paramPowers[2] = param - (int) param;
            this.paramPowers[1] = this.paramPowers[2] * this.paramPowers[2];
            this.paramPowers[0] = this.paramPowers[1] * this.paramPowers[2];

            // All four points are blended as they are; no tangents are derived.
            this.ctlValues[0].setPos(pt1);
            this.ctlValues[1].setPos(pt2);
            this.ctlValues[2].setPos(pt3);
            this.ctlValues[3].setPos(pt4);

            this.lastParam = param;
        }
    }
}
