package com.quaberen.filter.items;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Information regarding a trajectory in XY space.
 */
public class Trajectory {

    /** The set of time points in the trajectory. */
    public final transient List<Integer> timePoints;

    /** The set of planes in the trajectory. */
    public final transient List<Integer> planes;

    /** The set of points in the trajectory. */
    public final transient List<ImagePoint> points;

    /** The set of points in the trajectory relative to the starting point. */
    public final transient List<Point> relative;

    /**
     * Constructs a new {@code Trajectory}.
     */
    public Trajectory() {

        // The four lists are parallel. addPoint appends exactly one entry to each, so index i
        // names the same sample in all of them.
        this.timePoints = new ArrayList<>(10);
        this.planes = new ArrayList<>(10);
        this.points = new ArrayList<>(10);
        this.relative = new ArrayList<>(10);
    }

    /**
     * Gets the number of points in the trajectory.
     *
     * @return the number of points
     */
    public int numPoints() {

        return this.points.size();
    }

    /**
     * Gets one of the time points in the trajectory.
     *
     * @param index the index of the point to retrieve
     * @return the time point
     */
    public int getTimePoint(final int index) {

        final Integer pt = this.timePoints.get(index);

        return pt.intValue();
    }

    /**
     * Gets one of the plane indices in the trajectory.
     *
     * @param index the index of the plane to retrieve
     * @return the plane index
     */
    public int getPlane(final int index) {

        final Integer pt = this.planes.get(index);

        return pt.intValue();
    }

    /**
     * Gets one of the points in the trajectory.
     *
     * @param index the index of the point to retrieve
     * @return the point
     */
    public ImagePoint getPoint(final int index) {

        return this.points.get(index);
    }

    /**
     * Gets one of the relative points in the trajectory.
     *
     * @param index the index of the point to retrieve
     * @return the point
     */
    public Point getRelative(final int index) {

        return this.relative.get(index);
    }

    /**
     * Gets the current x-coordinate in the trajectory.
     *
     * @return the x-coordinate
     */
    public int getCurrentX() {

        // Throws if the trajectory has no points. The current position is the last sample advanced
        // by its velocity: x 10 with x-vel 3 gives 13.
        final ImagePoint pt = this.points.get(this.points.size() - 1);

        return pt.getXPos() + pt.getXVel();
    }

    /**
     * Gets the current y-coordinate in the trajectory.
     *
     * @return the y-coordinate
     */
    public int getCurrentY() {

        final ImagePoint pt = this.points.get(this.points.size() - 1);

        return pt.getYPos() + pt.getYVel();
    }

    /**
     * Gets the current plane in the trajectory.
     *
     * @return the plane
     */
    public int getCurrentPlane() {

        final Integer pt = this.planes.get(this.planes.size() - 1);

        return pt.intValue();
    }

    /**
     * Adds a new trajectory point.
     *
     * @param time the time point
     * @param plane the plane
     * @param pt the point
     */
    public void addPoint(final int time, final int plane, final ImagePoint pt) {

        // The first sample is the origin of the relative coordinate system.
        if (this.points.isEmpty()) {
            this.relative.add(new Point(0, 0));
        } else {
            // This must run before the new point is appended, so that points.size() - 1 still
            // indexes the last existing relative entry. Each step adds velocity minus ambient
            // velocity. From (2, 0) with x-vel 5, x-ambient-vel 3, y-vel 1 and y-ambient-vel 1,
            // the next entry is (4, 0).
            final Point lastRel = this.relative.get(this.points.size() - 1);
            final int rawX = pt.getXVel() - pt.getXAmbientVel();
            final int rawY = pt.getYVel() - pt.getYAmbientVel();

            this.relative.add(new Point(lastRel.x + rawX, lastRel.y + rawY));
        }

        this.timePoints.add(Integer.valueOf(time));
        this.planes.add(Integer.valueOf(plane));
        this.points.add(pt);
    }

    /**
     * Gets the rectangle enclosing all relative points of the trajectory.
     *
     * @return the extents (an empty rectangle at the origin if there are no points)
     */
    public Rectangle extents() {

        // A default Rectangle sits at (0, 0) with zero size. Because the first relative point is
        // always (0, 0), the origin always lies inside the result.
        final Rectangle rect = new Rectangle();

        for (final Point pt : this.relative) {
            rect.add(pt);
        }

        return rect;
    }
}
