package com.quaberen.geom;

import com.quaberen.log.LoggedObject;

import java.io.Serializable;

/**
 * A mutable 3D vector of any length. The text form "[x, y, z]" written by toString is accepted by the String
 * constructor, so a vector can be written out and read back.
 */
public class Vector3 extends LoggedObject implements Cloneable, IGeneralVector3, Serializable {

    /** Class serialization ID. */
    private static final long serialVersionUID = -3356310744257364860L;

    /** The x-component. */
    private double vecX;

    /** The y-component. */
    private double vecY;

    /** The z-component. */
    private double vecZ;

    /**
     * Constructs a new {@code Vector3} of zero length.
     */
    public Vector3() {

        super();

        this.vecX = 0.0;
        this.vecY = 0.0;
        this.vecZ = 0.0;
    }

    /**
     * Constructs a new {@code Vector3} with given components.
     *
     * @param theX the x-component
     * @param theY the y-component
     * @param theZ the z-component
     */
    public Vector3(final double theX, final double theY, final double theZ) {

        super();

        this.vecX = theX;
        this.vecY = theY;
        this.vecZ = theZ;
    }

    /**
     * Constructs a new {@code Vector3} with components parsed from a string.
     *
     * @param theStr the string to parse in form {@code "[x, y, z]"}
     * @throws IllegalArgumentException if a delimiter is missing or a component cannot be parsed
     */
    public Vector3(final String theStr) {

        super();

        // Same scan as Point3(String), with square brackets.
        final int openIndex = theStr.indexOf('[');
        if (openIndex == -1) {
            throw new IllegalArgumentException("Invalid Vector3 string - missing opening '['");
        }
        final int comma1 = theStr.indexOf(',', openIndex + 1);
        if (comma1 == -1) {
            throw new IllegalArgumentException("Invalid Vector3 string - missing first comma between components");
        }
        final int comma2 = theStr.indexOf(',', comma1 + 1);
        if (comma2 == -1) {
            throw new IllegalArgumentException("Invalid Vector3 string - missing second comma between components");
        }
        final int closeIndex = theStr.indexOf(']', comma2 + 1);
        if (closeIndex == -1) {
            throw new IllegalArgumentException("Invalid Vector3 string - missing closing ']'");
        }

        try {
            this.vecX = Double.parseDouble(theStr.substring(openIndex + 1, comma1).trim());
            this.vecY = Double.parseDouble(theStr.substring(comma1 + 1, comma2).trim());
            this.vecZ = Double.parseDouble(theStr.substring(comma2 + 1, closeIndex).trim());
        } catch (final NumberFormatException ex) {
            throw new IllegalArgumentException("Invalid Vector3 string - unable to parse component", ex);
        }
    }

    /**
     * Create a new copy of the vector.
     *
     * @return the copy
     */
    public Vector3 copy() {

        Vector3 result;
        try {
            result = (Vector3) this.clone();
        } catch (final CloneNotSupportedException e) {
            result = new Vector3(this.vecX, this.vecY, this.vecZ);
        }

        return result;
    }

    /**
     * Obtains the x-component of the vector.
     *
     * @return the x-component
     */
    public double getVecX() {

        return this.vecX;
    }

    /**
     * Sets the x-component of the vector.
     *
     * @param theX the x-component
     */
    public void setVecX(final double theX) {

        this.vecX = theX;
    }

    /**
     * Obtains the y-component of the vector.
     *
     * @return the y-component
     */
    public double getVecY() {

        return this.vecY;
    }

    /**
     * Sets the y-component of the vector.
     *
     * @param theY the y-component
     */
    public void setVecY(final double theY) {

        this.vecY = theY;
    }

    /**
     * Obtains the z-component of the vector.
     *
     * @return the z-component
     */
    public double getVecZ() {

        return this.vecZ;
    }

    /**
     * Sets the z-component of the vector.
     *
     * @param theZ the z-component
     */
    public void setVecZ(final double theZ) {

        this.vecZ = theZ;
    }

    /**
     * Sets the components of the vector.
     *
     * @param theX the x-component
     * @param theY the y-component
     * @param theZ the z-component
     */
    public void setVec(final double theX, final double theY, final double theZ) {

        this.vecX = theX;
        this.vecY = theY;
        this.vecZ = theZ;
    }

    /**
     * Sets the vector based on a given vector.
     *
     * @param theVector the source vector
     */
    public void setVec(final IVector3 theVector) {

        this.vecX = theVector.getVecX();
        this.vecY = theVector.getVecY();
        this.vecZ = theVector.getVecZ();
    }

    /**
     * Sets the vector based on a given unit vector.
     *
     * @param theVector the source vector
     */
    public void setVec(final IUnitVector3 theVector) {

        this.vecX = theVector.getVecX();
        this.vecY = theVector.getVecY();
        this.vecZ = theVector.getVecZ();
    }

    /**
     * Adds direction and distance specified by a vector.
     *
     * @param theDx the x-component to add
     * @param theDy the y-component to add
     * @param theDz the z-component to add
     */
    public void addVec(final double theDx, final double theDy, final double theDz) {

        this.vecX += theDx;
        this.vecY += theDy;
        this.vecZ += theDz;
    }

    /**
     * Adds another vector to the vector.
     *
     * @param theVector the vector to add
     */
    public void addVec(final IVector3 theVector) {

        this.vecX += theVector.getVecX();
        this.vecY += theVector.getVecY();
        this.vecZ += theVector.getVecZ();
    }

    /**
     * Adds a unit vector to the vector.
     *
     * @param theVector the vector to add
     */
    public void addVec(final IUnitVector3 theVector) {

        this.vecX += theVector.getVecX();
        this.vecY += theVector.getVecY();
        this.vecZ += theVector.getVecZ();
    }

    /**
     * Subtracts another vector from the vector.
     *
     * @param theVector the vector to subtract
     */
    public void subVec(final IVector3 theVector) {

        this.vecX -= theVector.getVecX();
        this.vecY -= theVector.getVecY();
        this.vecZ -= theVector.getVecZ();
    }

    /**
     * Subtracts a unit vector from the vector.
     *
     * @param theVector the unit vector to subtract
     */
    public void subVec(final IUnitVector3 theVector) {

        this.vecX -= theVector.getVecX();
        this.vecY -= theVector.getVecY();
        this.vecZ -= theVector.getVecZ();
    }

    /**
     * Sets this vector to the difference of two vectors.
     *
     * @param theLeft  the vector to subtract from
     * @param theRight the vector to subtract
     */
    public void subVec(final IVector3 theLeft, final IVector3 theRight) {

        this.vecX = theLeft.getVecX() - theRight.getVecX();
        this.vecY = theLeft.getVecY() - theRight.getVecY();
        this.vecZ = theLeft.getVecZ() - theRight.getVecZ();
    }

    /**
     * Adds a scaled vector to the vector.
     *
     * @param theScale  the scale factor to apply to the vector to add
     * @param theVector the vector to add
     */
    public void addVecScaled(final double theScale, final IVector3 theVector) {

        this.vecX += theScale * theVector.getVecX();
        this.vecY += theScale * theVector.getVecY();
        this.vecZ += theScale * theVector.getVecZ();
    }

    /**
     * Sets the vector to the vector from one point to another.
     *
     * @param theFrom the start point
     * @param theTo   the end point
     */
    public void vectorBetween(final IPoint3 theFrom, final IPoint3 theTo) {

        this.vecX = theTo.getPosX() - theFrom.getPosX();
        this.vecY = theTo.getPosY() - theFrom.getPosY();
        this.vecZ = theTo.getPosZ() - theFrom.getPosZ();
    }

    /**
     * Negates the vector's direction.
     */
    public void negateVec() {

        this.vecX = -this.vecX;
        this.vecY = -this.vecY;
        this.vecZ = -this.vecZ;
    }

    /**
     * Scales the vector by a scale factor.
     *
     * @param theScale the scale factor
     */
    public void scaleVec(final double theScale) {

        this.vecX *= theScale;
        this.vecY *= theScale;
        this.vecZ *= theScale;
    }

    /**
     * Sets this vector to another vector scaled by a scale factor.
     *
     * @param theScale  the scale factor
     * @param theVector the vector to scale
     */
    public void scaleVec(final double theScale, final IVector3 theVector) {

        this.vecX = theScale * theVector.getVecX();
        this.vecY = theScale * theVector.getVecY();
        this.vecZ = theScale * theVector.getVecZ();
    }

    /**
     * Computes a less expensive approximation of the vector's length: the largest absolute component plus 11/32 of
     * the middle one and 1/4 of the smallest.
     *
     * @return the "lazy" length
     */
    public double lazyLength() {

        final double absX = Math.abs(this.vecX);
        final double absY = Math.abs(this.vecY);
        final double absZ = Math.abs(this.vecZ);
        final double max = Math.max(absX, Math.max(absY, absZ));
        final double min = Math.min(absX, Math.min(absY, absZ));
        final double mid = absX + absY + absZ - max - min;

        return max + 0.34375 * mid + 0.25 * min;
    }

    /**
     * Computes the squared length of the vector.
     *
     * @return the squared length
     */
    public double lengthSquared() {

        return this.vecX * this.vecX + this.vecY * this.vecY + this.vecZ * this.vecZ;
    }

    /**
     * Computes the length of the vector.
     *
     * @return the length
     */
    public double length() {

        return Math.sqrt(this.vecX * this.vecX + this.vecY * this.vecY + this.vecZ * this.vecZ);
    }

    /**
     * Computes the dot product of the vector and another vector.
     *
     * @param theVector the other vector
     * @return the dot product
     */
    public double dot(final IVector3 theVector) {

        return this.vecX * theVector.getVecX() + this.vecY * theVector.getVecY() + this.vecZ * theVector.getVecZ();
    }

    /**
     * Computes the dot product of the vector and a unit vector.
     *
     * @param theVector the other vector
     * @return the dot product
     */
    public double dot(final IUnitVector3 theVector) {

        return this.vecX * theVector.getVecX() + this.vecY * theVector.getVecY() + this.vecZ * theVector.getVecZ();
    }

    /**
     * Stores in this vector the cross product of two vectors: {@code this = theLeft X theRight}. Either argument may
     * be this vector.
     *
     * @param theLeft  the left vector
     * @param theRight the right vector
     */
    public void cross(final IVector3 theLeft, final IVector3 theRight) {

        final double crossX = theLeft.getVecY() * theRight.getVecZ() - theLeft.getVecZ() * theRight.getVecY();
        final double crossY = theLeft.getVecZ() * theRight.getVecX() - theLeft.getVecX() * theRight.getVecZ();
        final double crossZ = theLeft.getVecX() * theRight.getVecY() - theLeft.getVecY() * theRight.getVecX();

        this.vecX = crossX;
        this.vecY = crossY;
        this.vecZ = crossZ;
    }

    /**
     * Normalizes the vector to unit length. A zero-length vector becomes (1, 0, 0).
     */
    public void normalize() {

        final double lenSq = this.vecX * this.vecX + this.vecY * this.vecY + this.vecZ * this.vecZ;

        if (lenSq == 0.0) {
            this.vecX = 1.0;
        } else if (lenSq != 1.0) {
            final double scale = 1.0 / Math.sqrt(lenSq);
            this.vecX *= scale;
            this.vecY *= scale;
            this.vecZ *= scale;
        }
    }

    /**
     * Gets a string representation of this vector.
     *
     * @return the string representation, which will look like {@code "[x, y, z]"}
     */
    @Override
    public String toString() {

        final StringBuilder str = new StringBuilder(50);
        str.append('[');
        str.append(this.vecX);
        str.append(", ");
        str.append(this.vecY);
        str.append(", ");
        str.append(this.vecZ);
        str.append(']');

        return str.toString();
    }
}
