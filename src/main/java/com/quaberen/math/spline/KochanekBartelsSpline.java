package com.quaberen.math.spline;

import com.quaberen.geom.Point2;
import com.quaberen.geom.Vector2;

/**
 * A Kochanek-Bartels Spline.  This is a Hermite spline whose tangent values at the interpolated control
 * points are shaped by tension, bias and continuity parameters.
 */
public class KochanekBartelsSpline<T> extends AbstractSpline<T> {

    /** The spline tension (0-1). */
    private double tension = 0.0;

    /** The spline bias (-1 to +1). */
    private double bias = 0.0;

    /** The spline continuity (-1 to +1). */
    private double continuity = 0.0;

    /**
     * Constructs a new {@code KochanekBartelsSpline}.
     */
    public KochanekBartelsSpline() {

        // Hermite basis: start point, end point, start tangent, end tangent.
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
        this.matrix.set(3, 0, 1.0);
        this.matrix.set(3, 1, 0.0);
        this.matrix.set(3, 2, 0.0);
        this.matrix.set(3, 3, 0.0);
    }

    /**
     * Sets the spline tension.
     *
     * @param theTension the tension
     */
    public void setTension(final double theTension) {

        this.tension = theTension;
        // the cached control values depend on the tension
        this.lastParam = -1.0;
    }

    /**
     * Gets the spline tension.
     *
     * @return the tension
     */
    public double getTension() {

        return this.tension;
    }

    /**
     * Sets the spline bias.
     *
     * @param theBias the bias (-1 to +1)
     */
    public void setBias(final double theBias) {

        this.bias = theBias;
        // the cached control values depend on the bias
        this.lastParam = -1.0;
    }

    /**
     * Gets the spline bias.
     *
     * @return the bias
     */
    public double getBias() {

        return this.bias;
    }

    /**
     * Sets the spline continuity.
     *
     * @param theContinuity the continuity (-1 to +1)
     */
    public void setContinuity(final double theContinuity) {

        this.continuity = theContinuity;
        // the cached control values depend on the continuity
        this.lastParam = -1.0;
    }

    /**
     * Gets the spline continuity.
     *
     * @return the continuity
     */
    public double getContinuity() {

        return this.continuity;
    }

    /**
     * Gets the maximum allowable parameter value.
     *
     * @return the maximum allowable parameter value (0 to max-1).
     */
    @Override
    public double maxParam() {

        return this.closed ? this.ctlPoints.size() : this.ctlPoints.size() - 1;
    }

    /**
     * Evaluates the spline at a parameter value.
     *
     * @param param  the parameter (0 to {@link #maxParam()} - 1)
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
     * @param param  the parameter (0 to {@link #maxParam()} - 1)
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
     * @param param  the parameter (0 to {@link #maxParam()} - 1)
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
     * @param param the parameter (0 to {@link #maxParam()} - 1)
     */
    private void computeInterpolation(final double param) {

        // -1.0 marks an empty cache; the same parameter twice skips the lookup.
        if (this.lastParam != param) {

            findFourPoints(param);

            // Named pt0 to pt3 here; the segment runs from pt1 to pt2.
            final Point2 pt0 = this.ctlPoints.get(this.fourPoints[0]);
            final Point2 pt1 = this.ctlPoints.get(this.fourPoints[1]);
            final Point2 pt2 = this.ctlPoints.get(this.fourPoints[2]);
            final Point2 pt3 = this.ctlPoints.get(this.fourPoints[3]);

            // Fractional part within the segment, highest power first; for 2.75: 0.75, 0.5625,
            // 0.421875.
            this.paramPowers[2] = param - (int) param;
            this.paramPowers[1] = this.paramPowers[2] * this.paramPowers[2];
            this.paramPowers[0] = this.paramPowers[1] * this.paramPowers[2];

            // tc is one minus the tension and has nothing to do with continuity. Tension 1 makes
            // every tangent zero.
            final double tc = 1.0 - this.tension;

            // These weights split each tangent between the chord before the point and the chord
            // after it. With tension, bias and continuity all 0, each weight is 0.5, giving (pt2 -
            // pt0) / 2, the Catmull-Rom tangent. Bias 1 makes tb and td zero, so only the
            // preceding chord counts.
            final double ta =  tc * (1.0 + this.bias) * (1.0 + this.continuity) / 2.0;
            final double tb =  tc * (1.0 - this.bias) * (1.0 - this.continuity) / 2.0;
            // Continuity enters ta and tc2 with opposite signs. When it is nonzero, the tangent
            // arriving at a point differs from the one leaving it, which makes a corner.
            final double tc2 = tc * (1.0 + this.bias) * (1.0 - this.continuity) / 2.0;
            final double td =  tc * (1.0 - this.bias) * (1.0 + this.continuity) / 2.0;

            this.ctlValues[0].setPos(pt1);
            this.ctlValues[1].setPos(pt2);

            // Start tangent at pt1: ta times the chord into pt1 plus tb times the chord out of it.
            this.ctlValues[2].setPos(ta * (pt1.getPosX() - pt0.getPosX()) + tb * (pt2.getPosX() - pt1.getPosX()),
                    ta * (pt1.getPosY() - pt0.getPosY()) + tb * (pt2.getPosY() - pt1.getPosY()));
            // End tangent at pt2, built from the chords on either side of pt2.
            this.ctlValues[3].setPos(tc2 * (pt2.getPosX() - pt1.getPosX()) + td * (pt3.getPosX() - pt2.getPosX()),
                    tc2 * (pt2.getPosY() - pt1.getPosY()) + td * (pt3.getPosY() - pt2.getPosY()));

            this.lastParam = param;
        }
    }
}
