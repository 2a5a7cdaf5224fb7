package com.quaberen.geom;

/**
 * An interface publicly supported by all 3D point implementations.
 */
public interface IPoint3 extends ITransformable3 {

    /**
     * Create a new copy of the point.
     *
     * @return the copy
     */
    IPoint3 copy();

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
     * Obtains the z-position of the coord.
     *
     * @return the z-position
     */
    double getPosZ();

    /**
     * Sets the z-position of the coord.
     *
     * @param zCoord the z-position
     */
    void setPosZ(double zCoord);

    /**
     * Sets the position of the coord.
     *
     * @param xCoord the x-position
     * @param yCoord the y-position
     * @param zCoord the z-position
     */
    void setPos(double xCoord, double yCoord, double zCoord);

    /**
     * Sets the position of the coord.
     *
     * @param source the source of the position data
     */
    void setPos(IPoint3 source);

    /**
     * Moves the coord by a specified x, y, and z change.
     *
     * @param xDelta the x-offset
     * @param yDelta the y-offset
     * @param zDelta the z-offset
     */
    void move(double xDelta, double yDelta, double zDelta);

    /**
     * Moves the coord by a specified vector.
     *
     * @param vector the vector representing the direction and distance to move
     */
    void move(IVector3 vector);

    /**
     * Moves the coord by a specified vector times a specified distance.
     *
     * @param vector   the vector representing the direction to move
     * @param distance the distance to move
     */
    void move(IUnitVector3 vector, double distance);

    /**
     * Calculates the squared distance from this coord to another coord.
     *
     * @param otherPoint the other coord
     * @return the squared distance from this coord to the other coord
     */
    double distSquared(IPoint3 otherPoint);

    /**
     * Calculates the distance from this coord to another coord.
     *
     * @param otherPoint the other coord
     * @return the distance from this coord to the other coord
     */
    double dist(IPoint3 otherPoint);
}
