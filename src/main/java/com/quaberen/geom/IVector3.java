package com.quaberen.geom;

/**
 * An interface publicly supported by all 3D vector implementations.
 */
public interface IVector3 extends ITransformable3 {

    /**
     * Create a new copy of the vector.
     *
     * @return the copy
     */
    IVector3 copy();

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
     * Obtains the z-component of the vector.
     *
     * @return the z-component
     */
    double getVecZ();

    /**
     * Sets the z-component of the vector.
     *
     * @param zComponent the z-component
     */
    void setVecZ(double zComponent);

    /**
     * Sets the components of the vector.
     *
     * @param xComponent the x-component
     * @param yComponent the y-component
     * @param zComponent the z-component
     */
    void setVec(double xComponent, double yComponent, double zComponent);

    /**
     * Sets the vector based on a given vector.
     *
     * @param vector the source vector
     */
    void setVec(IVector3 vector);

    /**
     * Sets the vector based on a given unit vector.
     *
     * @param vector the source vector
     */
    void setVec(IUnitVector3 vector);

    /**
     * Adds direction and distance specified by a vector.
     *
     * @param xDelta the x-component of the direction and distance to add
     * @param yDelta the y-component of the direction and distance to add
     * @param zDelta the z-component of the direction and distance to add
     */
    void addVec(double xDelta, double yDelta, double zDelta);

    /**
     * Adds another vector to the vector.
     *
     * @param vector the vector to add
     */
    void addVec(IVector3 vector);

    /**
     * Adds another vector to the vector.
     *
     * @param vector the vector to add
     */
    void addVec(IUnitVector3 vector);

    /**
     * Subtracts direction and distance specified by a vector.
     *
     * @param vector the vector of the direction and distance to subtract
     */
    void subVec(IVector3 vector);

    /**
     * Subtracts direction and distance specified by a unit vector.
     *
     * @param vector the unit vector of the direction and distance to subtract
     */
    void subVec(IUnitVector3 vector);

    /**
     * Subtracts direction and distance specified by one vector, and stores in result vector.
     *
     * @param left  the vector to subtract from
     * @param right the vector of the direction and distance to subtract
     */
    void subVec(IVector3 left, IVector3 right);

    /**
     * Adds scaled direction and distance specified by a vector.
     *
     * @param scale  the scale factor to apply to the vector to add
     * @param vector the vector to add
     */
    void addVecScaled(double scale, IVector3 vector);

    /**
     * Sets the vector to represent the vector between two coords.
     *
     * @param fromPt the start coord
     * @param toPt   the end coord
     */
    void vectorBetween(IPoint3 fromPt, IPoint3 toPt);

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
    void scaleVec(double scale, IVector3 vector);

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
    double dot(IVector3 vector);

    /**
     * Computes the dot product of the vector and another unit vector.
     *
     * @param vector the other vector
     * @return the dot product
     */
    double dot(IUnitVector3 vector);

    /**
     * Stores in this vector the cross product of two vectors. The relationship is:
     * {@code this = leftVec X rightVec;}
     *
     * @param leftVec  the left vector
     * @param rightVec the right vector
     */
    void cross(IVector3 leftVec, IVector3 rightVec);

    /**
     * Normalizes the vector to be a unit vector.
     */
    void normalize();
}
