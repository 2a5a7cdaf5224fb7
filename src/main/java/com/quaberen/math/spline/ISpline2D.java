package com.quaberen.math.spline;

import com.quaberen.geom.Point2;
import com.quaberen.geom.Vector2;

import java.util.Collection;

/**
 * The interface that must be supported by any spline.  A spline controls the interpolation between a
 * specified set of 2D control points by blending a set of "control values" using interpolation functions.
 *
 * @param <T>  the type of data associated with each control point
 */
public interface ISpline2D<T> {

    /**
     * Set the points for the spline.
     *
     * @param newPoints the new set of points
     */
    void setPoints(Collection<ControlPoint<T>> newPoints);

    /**
     * Set the points for the spline.
     *
     * @param newPoints the new set of points
     */
    void setPoints(ControlPoint<T>[] newPoints);

    /**
     * Get the number of points supplied for the spline.
     *
     * @return the number of points
     */
    int numPoints();

    /**
     * Specify whether the spline should be closed.
     *
     * @param theClosed true to close the spline
     */
    void setClosed(boolean theClosed);

    /**
     * Test whether the spline is closed.
     *
     * @return true if spline is closed; false if it is open
     */
    boolean isClosed();

    /**
     * Gets one of the control points stored by the spline.
     *
     * @param i the point index (0 to ({@link #numPoints()} - 1)
     * @return the control point
     */
    ControlPoint<T> getPoint(int i);

    /**
     * Gets one of the control points stored by the spline.
     *
     * @param i  the point index (0 to ({@link #numPoints()} - 1)
     * @param dst the point to receive the result
     */
    void getPoint(int i, Point2 dst);

    /**
     * Reports the maximum allowable parameter value.
     *
     * @return the maximum parameter value (0 to allowed endpoints)
     */
    double maxParam();

    /**
     * Compute the point a specified parameter value.
     *
     * @param param the parameter (0 to {@link #maxParam()}) of the point to return
     * @param dst    the {@code Point2} to receive the interpolated position
     */
    void interpolate(double param, Point2 dst);

    /**
     * Compute the tangent vector to the curve at a specified parameter value.
     *
     * @param param the parameter (0 to {@link #maxParam()}) of the point at which to compute the tangent
     * @param dst    the {@code Vector2} to receive the tangent
     */
    void tangent(double param, Vector2 dst);

    /**
     * Compute the curvature of the curve at a specified parameter value.
     *
     * @param param the parameter (0 to {@link #maxParam()}) of the point at which to compute the curvature
     * @return the curvature
     */
    double curvature(double param);
}
