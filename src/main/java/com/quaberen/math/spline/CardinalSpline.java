package com.quaberen.math.spline;

import com.quaberen.geom.Point2;
import com.quaberen.geom.Vector2;

/**
 * A Cardinal Spline.
 *
 */
public class CardinalSpline<T> extends AbstractSpline<T> {

    /** The spline tension. */
    private double tension = 0.0;

    /**
     * Constructs a new {@code CardinalSpline}.
     */
    public CardinalSpline() {

        // Cubic Hermite basis. Its columns pair with ctlValues[0..3] as start point, end point,
        // start tangent and end tangent.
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
     * Gets the maximum allowable parameter value.
     *
     * @return the maximum allowable parameter value (0 to max-1).
     */
    @Override
    public double maxParam() {

        // One more segment when closed, as the last point joins the first.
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

            final Point2 pt1 = this.ctlPoints.get(this.fourPoints[0]);
            final Point2 pt2 = this.ctlPoints.get(this.fourPoints[1]);
            final Point2 pt3 = this.ctlPoints.get(this.fourPoints[2]);
            final Point2 pt4 = this.ctlPoints.get(this.fourPoints[3]);

            // Fractional part within the segment, highest power first; for 2.75: 0.75, 0.5625,
            // 0.421875.
            this.paramPowers[2] = param - (int) param;
            this.paramPowers[1] = this.paramPowers[2] * this.paramPowers[2];
            this.paramPowers[0] = this.paramPowers[1] * this.paramPowers[2];

            // The segment runs from the second to the third of the four points; the outer two only
            // set the tangents.
            this.ctlValues[0].setPos(pt2);
            this.ctlValues[1].setPos(pt3);

            // Tangent is (1 - tension) / 2 times the chord between the neighbours. Tension 0 gives
            // the Catmull-Rom tangent and tension 1 a zero tangent. For pt1 (0,0), pt3 (4,2) and
            // tension 0.5: (1, 0.5).
            this.ctlValues[2].setPos((pt3.getPosX() - pt1.getPosX()) * (1.0 - this.tension) / 2.0,
                    (pt3.getPosY() - pt1.getPosY()) * (1.0 - this.tension) / 2.0);

            // Same rule around pt3, so the next segment starts with this tangent and the join is
            // smooth.
            this.ctlValues[3].setPos((pt4.getPosX() - pt2.getPosX()) * (1.0 - this.tension) / 2.0,
                    (pt4.getPosY() - pt2.getPosY()) * (1.0 - this.tension) / 2.0);

            this.lastParam = param;
        }
    }
}
