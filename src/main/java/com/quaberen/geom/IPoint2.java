package com.quaberen.geom;

/**
 * An interface publicly supported by all 2D point implementations.
 */
public interface IPoint2 extends ITransformable2 {

    /**
     * Create a new copy of the point.
     *
     * @return the copy
     */
    IPoint2 copy();

    /**
     * Obtains the x-position of the coord.
     *
     * @return the x-position
     */
    double getPosX();

    /**
     * Sets the x-position of the coord.
     *
     * @param xCoord the x-position
     */
    void setPosX(double xCoord);

    /**
     * Obtains the y-position of the coord.
     *
     * @return the y-position
     */
    double getPosY();

    /**
     * Sets the y-position of the coord.
     *
     * @param yCoord the y-position
     */
    void setPosY(double yCoord);

    /**
     * Sets the position of the coord.
     *
     * @param xCoord the x-position
     * @param yCoord the y-position
     */
    void setPos(double xCoord, double yCoord);

    /**
     * Sets the position of the coord.
     *
     * @param source the source of the position data
     */
    void setPos(IPoint2 source);

    /**
     * Moves the coord by a specified x and y change.
     *
     * @param xDelta the x-offset
     * @param yDelta the y-offset
     */
    void move(double xDelta, double yDelta);

    /**
     * Moves the coord by a specified vector.
     *
     * @param vector the vector representing the direction and distance to move
     */
    void move(IVector2 vector);

    /**
     * Moves the coord by a specified vector times a specified distance.
     *
     * @param vector   the vector representing the direction to move
     * @param distance the distance to move
     */
    void move(IUnitVector2 vector, double distance);

    /**
     * Calculates the squared distance from this coord to another coord.
     *
     * @param otherPoint the other coord
     * @return the squared distance from this coord to the other coord
     */
    double distSquared(IPoint2 otherPoint);

    /**
     * Calculates the distance from this coord to another coord.
     *
     * @param otherPoint the other coord
     * @return the distance from this coord to the other coord
     */
    double dist(IPoint2 otherPoint);
}
