package com.quaberen.geom;

/**
 * An interface publicly supported by all 2D vector implementations.
 */
public interface IVector2 extends ITransformable2 {

    /**
     * Create a new copy of the vector.
     *
     * @return the copy
     */
    IVector2 copy();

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
     * Sets the vector based on a given vector.
     *
     * @param vector the source vector
     */
    void setVec(IVector2 vector);

    /**
     * Sets the vector based on a given unit vector.
     *
     * @param vector the source vector
     */
    void setVec(IUnitVector2 vector);

    /**
     * Adds direction and distance specified by a vector.
     *
     * @param xDelta the x-component of the direction and distance to add
     * @param yDelta the y-component of the direction and distance to add
     */
    void addVec(double xDelta, double yDelta);

    /**
     * Adds another vector to the vector.
     *
     * @param vector the vector to add
     */
    void addVec(IVector2 vector);

    /**
     * Adds another vector to the vector.
     *
     * @param vector the vector to add
     */
    void addVec(IUnitVector2 vector);

    /**
     * Subtracts direction and distance specified by a vector.
     *
     * @param vector the vector of the direction and distance to subtract
     */
    void subVec(IVector2 vector);

    /**
     * Subtracts direction and distance specified by a unit vector.
     *
     * @param vector the unit vector of the direction and distance to subtract
     */
    void subVec(IUnitVector2 vector);

    /**
     * Subtracts direction and distance specified by one vector, and stores in result vector.
     *
     * @param left  the vector to subtract from
     * @param right the vector of the direction and distance to subtract
     */
    void subVec(IVector2 left, IVector2 right);

    /**
     * Adds scaled direction and distance specified by a vector.
     *
     * @param scale  the scale factor to apply to the vector to add
     * @param vector the vector to add
     */
    void addVecScaled(double scale, IVector2 vector);

    /**
     * Sets the vector to represent the vector between two coords.
     *
     * @param fromPt the start coord
     * @param toPt   the end coord
     */
    void vectorBetween(IPoint2 fromPt, IPoint2 toPt);

    /**
     * Negates the vector's direction (changes it to point in the opposite direction).
     */
    void negateVec();

    /**
     * Scales the vector by the given scale factor.
     *
     * @param scale the factor by which to scale the vector
     */
    void scaleVec(double scale);

    /**
     * Scales the vector by the given scale factor and stores in result vector.
     *
     * @param scale  the factor by which to scale the vector
     * @param vector the vector to scale
     */
    void scaleVec(double scale, IVector2 vector);

    /**
     * Computes the "lazy" length of the vector, a less expensive approximation of its length.
     *
     * @return the "lazy" length
     */
    double lazyLength();

    /**
     * Computes the squared length of the vector.
     *
     * @return the squared length
     */
    double lengthSquared();

    /**
     * Computes the length of the vector.
     *
     * @return the length
     */
    double length();

    /**
     * Computes the dot product of the vector and another vector.
     *
     * @param vector the other vector
     * @return the dot product
     */
    double dot(IVector2 vector);

    /**
     * Computes the dot product of the vector and another unit vector.
     *
     * @param vector the other vector
     * @return the dot product
     */
    double dot(IUnitVector2 vector);

    /**
     * Normalizes the vector to be a unit vector.
     */
    void normalize();
}
