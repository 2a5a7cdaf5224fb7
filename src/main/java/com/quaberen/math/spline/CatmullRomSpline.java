package com.quaberen.math.spline;

import com.quaberen.geom.Point2;
import com.quaberen.geom.Vector2;

/**
 * A Catmull-Rom Spline.  A Catmull-Rom spline interpolates the control values.
 */
public class CatmullRomSpline<T> extends AbstractSpline<T> {

    /**
     * Constructs a new {@code CatmullRomSpline}.
     */
    public CatmullRomSpline() {

        // Catmull-Rom basis in point form. Row 3 is (0, 1, 0, 0), so at t = 0 the curve is on the
        // second point. The column sums are 0, 0, 1, 0, so at t = 1 it is on the third point.
        this.matrix.set(0, 0, -0.5);
        this.matrix.set(0, 1, 1.5);
        this.matrix.set(0, 2, -1.5);
        this.matrix.set(0, 3, 0.5);
        this.matrix.set(1, 0, 1.0);
        this.matrix.set(1, 1, -2.5);
        this.matrix.set(1, 2, 2.0);
        this.matrix.set(1, 3, -0.5);
        this.matrix.set(2, 0, -0.5);
        this.matrix.set(2, 1, 0.0);
        this.matrix.set(2, 2, 0.5);
        this.matrix.set(2, 3, 0.0);
        this.matrix.set(3, 0, 0.0);
        this.matrix.set(3, 1, 1.0);
        this.matrix.set(3, 2, 0.0);
        this.matrix.set(3, 3, 0.0);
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

            // The raw points go in; the matrix takes each tangent as half the chord between
            // neighbours, matching HermiteSpline at tension 0.5.
            this.ctlValues[0].setPos(pt1);
            this.ctlValues[1].setPos(pt2);
            this.ctlValues[2].setPos(pt3);
            this.ctlValues[3].setPos(pt4);

            this.lastParam = param;
        }
    }
}
