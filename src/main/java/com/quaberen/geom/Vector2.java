package com.quaberen.geom;

import com.quaberen.log.LoggedObject;

import java.io.Serializable;

/**
 * A mutable 2D vector of any length. The text form "[x, y]" written by toString is accepted by the String
 * constructor, so a vector can be written out and read back.
 */
public class Vector2 extends LoggedObject implements Cloneable, IGeneralVector2, Serializable {

    /** Class serialization ID. */
    private static final long serialVersionUID = 4790315768830742951L;

    /** The x-component. */
    private double vecX;

    /** The y-component. */
    private double vecY;

    /**
     * Constructs a new {@code Vector2} of zero length.
     */
    public Vector2() {

        super();

        this.vecX = 0.0;
        this.vecY = 0.0;
    }

    /**
     * Constructs a new {@code Vector2} with given components.
     *
     * @param theX the x-component
     * @param theY the y-component
     */
    public Vector2(final double theX, final double theY) {

        super();

        this.vecX = theX;
        this.vecY = theY;
    }

    /**
     * Constructs a new {@code Vector2} with components parsed from a string.
     *
     * @param theStr the string to parse in form {@code "[x, y]"}
     * @throws IllegalArgumentException if a delimiter is missing or a component cannot be parsed
     */
    public Vector2(final String theStr) {

        super();

        // Same scan as Point2(String), with square brackets.
        final int openIndex = theStr.indexOf('[');
        if (openIndex == -1) {
            throw new IllegalArgumentException("Invalid Vector2 string - missing opening '['");
        }
        final int commaIndex = theStr.indexOf(',', openIndex + 1);
        if (commaIndex == -1) {
            throw new IllegalArgumentException("Invalid Vector2 string - missing comma between components");
        }
        final int closeIndex = theStr.indexOf(']', commaIndex + 1);
        if (closeIndex == -1) {
            throw new IllegalArgumentException("Invalid Vector2 string - missing closing ']'");
        }

        try {
            this.vecX = Double.parseDouble(theStr.substring(openIndex + 1, commaIndex).trim());
            this.vecY = Double.parseDouble(theStr.substring(commaIndex + 1, closeIndex).trim());
        } catch (final NumberFormatException ex) {
            throw new IllegalArgumentException("Invalid Vector2 string - unable to parse component", ex);
        }
    }

    /**
     * Create a new copy of the vector.
     *
     * @return the copy
     */
    public Vector2 copy() {

        Vector2 result;
        try {
            result = (Vector2) this.clone();
        } catch (final CloneNotSupportedException e) {
            result = new Vector2(this.vecX, this.vecY);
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
     * Sets the components of the vector.
     *
     * @param theX the x-component
     * @param theY the y-component
     */
    public void setVec(final double theX, final double theY) {

        this.vecX = theX;
        this.vecY = theY;
    }

    /**
     * Sets the vector based on a given vector.
     *
     * @param theVector the source vector
     */
    public void setVec(final IVector2 theVector) {

        this.vecX = theVector.getVecX();
        this.vecY = theVector.getVecY();
    }

    /**
     * Sets the vector based on a given unit vector.
     *
     * @param theVector the source vector
     */
    public void setVec(final IUnitVector2 theVector) {

        this.vecX = theVector.getVecX();
        this.vecY = theVector.getVecY();
    }

    /**
     * Adds direction and distance specified by a vector.
     *
     * @param theDx the x-component to add
     * @param theDy the y-component to add
     */
    public void addVec(final double theDx, final double theDy) {

        this.vecX += theDx;
        this.vecY += theDy;
    }

    /**
     * Adds another vector to the vector.
     *
     * @param theVector the vector to add
     */
    public void addVec(final IVector2 theVector) {

        this.vecX += theVector.getVecX();
        this.vecY += theVector.getVecY();
    }

    /**
     * Adds a unit vector to the vector.
     *
     * @param theVector the vector to add
     */
    public void addVec(final IUnitVector2 theVector) {

        this.vecX += theVector.getVecX();
        this.vecY += theVector.getVecY();
    }

    /**
     * Subtracts another vector from the vector.
     *
     * @param theVector the vector to subtract
     */
    public void subVec(final IVector2 theVector) {

        this.vecX -= theVector.getVecX();
        this.vecY -= theVector.getVecY();
    }

    /**
     * Subtracts a unit vector from the vector.
     *
     * @param theVector the unit vector to subtract
     */
    public void subVec(final IUnitVector2 theVector) {

        this.vecX -= theVector.getVecX();
        this.vecY -= theVector.getVecY();
    }

    /**
     * Sets this vector to the difference of two vectors.
     *
     * @param theLeft  the vector to subtract from
     * @param theRight the vector to subtract
     */
    public void subVec(final IVector2 theLeft, final IVector2 theRight) {

        this.vecX = theLeft.getVecX() - theRight.getVecX();
        this.vecY = theLeft.getVecY() - theRight.getVecY();
    }

    /**
     * Adds a scaled vector to the vector.
     *
     * @param theScale  the scale factor to apply to the vector to add
     * @param theVector the vector to add
     */
    public void addVecScaled(final double theScale, final IVector2 theVector) {

        this.vecX += theScale * theVector.getVecX();
        this.vecY += theScale * theVector.getVecY();
    }

    /**
     * Sets the vector to the vector from one point to another.
     *
     * @param theFrom the start point
     * @param theTo   the end point
     */
    public void vectorBetween(final IPoint2 theFrom, final IPoint2 theTo) {

        this.vecX = theTo.getPosX() - theFrom.getPosX();
        this.vecY = theTo.getPosY() - theFrom.getPosY();
    }

    /**
     * Negates the vector's direction.
     */
    public void negateVec() {

        this.vecX = -this.vecX;
        this.vecY = -this.vecY;
    }

    /**
     * Scales the vector by a scale factor.
     *
     * @param theScale the scale factor
     */
    public void scaleVec(final double theScale) {

        this.vecX *= theScale;
        this.vecY *= theScale;
    }

    /**
     * Sets this vector to another vector scaled by a scale factor.
     *
     * @param theScale  the scale factor
     * @param theVector the vector to scale
     */
    public void scaleVec(final double theScale, final IVector2 theVector) {

        this.vecX = theScale * theVector.getVecX();
        this.vecY = theScale * theVector.getVecY();
    }

    /**
     * Computes a less expensive approximation of the vector's length: the larger absolute component plus half the
     * smaller one.
     *
     * @return the "lazy" length
     */
    public double lazyLength() {

        final double absX = Math.abs(this.vecX);
        final double absY = Math.abs(this.vecY);

        return Math.max(absX, absY) + 0.5 * Math.min(absX, absY);
    }

    /**
     * Computes the squared length of the vector.
     *
     * @return the squared length
     */
    public double lengthSquared() {

        return this.vecX * this.vecX + this.vecY * this.vecY;
    }

    /**
     * Computes the length of the vector.
     *
     * @return the length
     */
    public double length() {

        return Math.sqrt(this.vecX * this.vecX + this.vecY * this.vecY);
    }

    /**
     * Computes the dot product of the vector and another vector.
     *
     * @param theVector the other vector
     * @return the dot product
     */
    public double dot(final IVector2 theVector) {

        return this.vecX * theVector.getVecX() + this.vecY * theVector.getVecY();
    }

    /**
     * Computes the dot product of the vector and a unit vector.
     *
     * @param theVector the other vector
     * @return the dot product
     */
    public double dot(final IUnitVector2 theVector) {

        return this.vecX * theVector.getVecX() + this.vecY * theVector.getVecY();
    }

    /**
     * Normalizes the vector to unit length. A zero-length vector becomes (1, 0).
     */
    public void normalize() {

        final double lenSq = this.vecX * this.vecX + this.vecY * this.vecY;

        if (lenSq == 0.0) {
            this.vecX = 1.0;
        } else if (lenSq != 1.0) {
            final double scale = 1.0 / Math.sqrt(lenSq);
            this.vecX *= scale;
            this.vecY *= scale;
        }
    }

    /**
     * Gets a string representation of this vector.
     *
     * @return the string representation, which will look like {@code "[x, y]"}
     */
    @Override
    public String toString() {

        final StringBuilder str = new StringBuilder(30);
        str.append('[');
        str.append(this.vecX);
        str.append(", ");
        str.append(this.vecY);
        str.append(']');

        return str.toString();
    }
}
