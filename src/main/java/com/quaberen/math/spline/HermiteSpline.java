package com.quaberen.math.spline;

import com.quaberen.geom.Point2;
import com.quaberen.geom.Vector2;

/**
 * A Hermite Spline.  A Hermite spline uses tangent values at the interpolated control points to shape
 * the interpolation.  The tangent value is set from the difference between the
 * immediately-neighboring control points:
 *
 * m_k = tension * (P_(k+1) - P_(k-1))
 *
 * With a {@code tension} of 0.5 (the default) this creates the Catmull-Rom spline.
 */
public class HermiteSpline<T> extends AbstractSpline<T> {

    /** The spline tension. */
    private double tension = 0.5;

    /**
     * Constructs a new {@code HermiteSpline}.
     */
    public HermiteSpline() {

        // Same Hermite basis as CardinalSpline; the two differ only in how the tangents are
        // scaled.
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

            // The segment runs from pt2 to pt3; pt1 and pt4 only set the tangents.
            this.ctlValues[0].setPos(pt2);
            this.ctlValues[1].setPos(pt3);

            // Tangent is tension times the neighbour chord, with no halving. A Cardinal tension c
            // matches a Hermite tension of (1 - c) / 2, so Cardinal 0.5 equals Hermite 0.25. For
            // pt1 (0,0), pt3 (4,2) at 0.5: (2, 1).
            this.ctlValues[2].setPos((pt3.getPosX() - pt1.getPosX()) * this.tension,
                    (pt3.getPosY() - pt1.getPosY()) * this.tension);

            // Same rule around pt3, so adjacent segments share this tangent and join smoothly.
            this.ctlValues[3].setPos((pt4.getPosX() - pt2.getPosX()) * this.tension,
                    (pt4.getPosY() - pt2.getPosY()) * this.tension);

            this.lastParam = param;
        }
    }
}
