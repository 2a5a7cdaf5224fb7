package com.quaberen.math.spline;

import com.quaberen.geom.Point2;
import com.quaberen.geom.Vector2;

/**
 * A linear spline.
 */
public class LinearSpline<T> extends AbstractSpline<T> {

    /**
     * Constructs a new {@code LinearSpline}.
     */
    public LinearSpline() {

        // no-op
    }

    /**
     * Gets the maximum allowable parameter value.
     *
     * @return the maximum allowable parameter value (equals the number of control points for a closed
     *         spline, or one less for an open spline).
     */
    @Override
    public double maxParam() {

        // 4 points give 4 when closed and 3 when open.
        return this.closed ? this.ctlPoints.size() : this.ctlPoints.size() - 1;
    }

    /**
     * Evaluates the spline at a parameter value.
     *
     * @param param  the parameter (0 to {@link #maxParam()})
     * @param pos    the point to update with the interpolation
     */
    @Override
    public void interpolate(final double param, final Point2 pos) {

        // At maxParam() the last segment is used, with remain 1.
        final int start = (int) Math.min(param, maxParam() - 1);
        int end = start + 1;

        // The last segment of a closed spline wraps back to point 0. With 4 points, param 3.25
        // uses points 3 and 0 with remain 0.25.
        if (this.closed && end == this.ctlPoints.size()) {
            end = 0;
        }

        final double remain = param - start;
        final Point2 startPt = this.ctlPoints.get(start);
        final Point2 endPt = this.ctlPoints.get(end);

        pos.setPos(startPt.getPosX() + remain * (endPt.getPosX() - startPt.getPosX()),
                startPt.getPosY() + remain * (endPt.getPosY() - startPt.getPosY()));
    }

    /**
     * Evaluates the spline tangent at a parameter value.
     *
     * @param param  the parameter (0 to {@link #maxParam()})
     * @param tan    the vector to update with the tangent
     */
    @Override
    public void tangent(final double param, final Vector2 tan) {

        final int start = (int) Math.min(param, maxParam() - 1);
        int end = start + 1;

        if (this.closed && end == this.ctlPoints.size()) {
            end = 0;
        }

        final Point2 startPt = this.ctlPoints.get(start);
        final Point2 endPt = this.ctlPoints.get(end);

        // The chord itself, not normalised. It is constant along the segment and its length equals
        // the segment length.
        tan.setVec(endPt.getPosX() - startPt.getPosX(), endPt.getPosY() - startPt.getPosY());
    }

    /**
     * Finds the curvature at a parameter value.
     *
     * @param param  the parameter (0 to {@link #maxParam()} - 1)
     * @return the curvature at the parameter value (always 0.0)
     */
    @Override
    public double curvature(final double param) {

        // Each segment is straight; turns at the control points are not reported.
        return 0.0;
    }
}
