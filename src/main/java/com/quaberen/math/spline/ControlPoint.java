package com.quaberen.math.spline;

import com.quaberen.geom.Point2;

/**
 * A {@link Point2} with an additional data value.
 *
 */
public class ControlPoint<T> extends Point2 {

    /** Serialization version UID. */
    private static final long serialVersionUID = 5211819980172619181L;

    /** Data associated with the point. */
    private T data = null;

    /**
     * Constructs a new {@code ControlPoint} to hold a point at position (0,0).
     */
    public ControlPoint() {

        super();
    }

    /**
     * Constructs a new {@code ControlPoint} to hold a point at a specified position.
     *
     * @param xCoord the x position
     * @param yCoord the y position
     */
    public ControlPoint(final double xCoord, final double yCoord) {

        super(xCoord, yCoord);
    }

    /**
     * Constructs a new {@code ControlPoint} initialized to the coordinates of another {@code Point2}.
     *
     * @param point the {@code Point2} to copy
     */
    public ControlPoint(final Point2 point) {

        // Only the coordinates are taken from point; data stays null even when point is itself a
        // ControlPoint.
        super(point);
    }

    /**
     * Gets the data associated with this point.
     *
     * @return the data
     */
    public T getData() {

        return this.data;
    }

    /**
     * Sets the data associated with this point.
     *
     * @param obj the data
     */
    public void setData(final T obj) {

        // May be null. The reference is stored, so later changes to obj show through getData.
        this.data = obj;
    }
}
