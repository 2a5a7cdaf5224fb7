package com.quaberen.geom;

/**
 * An interface publicly supported by all 2D unit vector implementations.
 */
public interface IUnitVector2 extends ITransformable2 {

    /**
     * Create a new copy of the vector.
     *
     * @return the copy
     */
    IUnitVector2 copy();

    /**
     * Obtains the x-component of the vector.
     *
     * @return the x-component
     */
    double getVecX();

    /**
     * Sets the x-component of the vector.
     *
     * @param xComponent the x-component
     */
    void setVecX(double xComponent);

    /**
     * Obtains the y-component of the vector.
     *
     * @return the y-component
     */
    double getVecY();

    /**
     * Sets the y-component of the vector.
     *
     * @param yComponent the y-component
     */
    void setVecY(double yComponent);

    /**
     * Sets the components of the vector.
     *
     * @param xComponent the x-component
     * @param yComponent the y-component
     */
    void setVec(double xComponent, double yComponent);

    /**
     * Sets the vector to a new unit vector.
     *
     * @param vector the source vector
     */
    void setVec(IUnitVector2 vector);

    /**
     * Sets the vector based on the direction of a given (non unit-length) vector.
     *
     * @param vector the source vector
     */
    void setVec(IVector2 vector);

    /**
     * Sets the vector based on the direction from one coord to another.
     *
     * @param fromPt the start coord
     * @param toPt   the end coord
     */
    void pointAt(IPoint2 fromPt, IPoint2 toPt);

    /**
     * Negates the unit vector's direction (changes it to point in the opposite direction).
     */
    void negateVec();

    /**
     * Computes the dot product of the unit vector and another unit vector, which gives the cos() of the angle between
     * the two unit vectors.
     *
     * @param vector the other vector
     * @return the dot product
     */
    double dot(IUnitVector2 vector);

    /**
     * Computes the dot product of the unit vector and another vector, which gives the signed length of the other
     * vector's projection onto the unit vector's direction.
     *
     * @param vector the other vector
     * @return the dot product
     */
    double dot(IVector2 vector);

    /**
     * Computes the length of the vector.
     *
     * @return the length
     */
    double length();
}
