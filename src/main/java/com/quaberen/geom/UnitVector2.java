package com.quaberen.geom;

import com.quaberen.log.LoggedObject;

import java.io.Serializable;

/**
 * A 2D unit-length direction vector: the vector part of a {@code Ray2}. Components given as numbers are normalized;
 * components read from text or set one at a time are stored as given, with the length marked as not yet known.
 */
public class UnitVector2 extends LoggedObject implements Cloneable, IUnitVector2, Serializable {

    /** Class serialization ID. */
    private static final long serialVersionUID = 2270519350983124458L;

    /** The x-component. */
    private double vecX;

    /** The y-component. */
    private double vecY;

    /** The length: 0.0 for the zero vector, 1.0 once normalized, -1.0 if not yet known. */
    private double len;

    /**
     * Constructs a new zero-length {@code UnitVector2}.
     */
    public UnitVector2() {

        super();

        this.vecX = 0.0;
        this.vecY = 0.0;
        this.len = 0.0;
    }

    /**
     * Constructs a new {@code UnitVector2} in the direction of the given components, normalizing them.
     *
     * @param theX the x-component
     * @param theY the y-component
     */
    public UnitVector2(final double theX, final double theY) {

        super();

        this.vecX = theX;
        this.vecY = theY;

        normalize();
    }

    /**
     * Constructs a new {@code UnitVector2} with components parsed from a string, stored without normalizing.
     *
     * @param theStr the string to parse in form {@code "[x, y]"}
     * @throws IllegalArgumentException if a delimiter is missing or a component cannot be parsed
     */
    public UnitVector2(final String theStr) {

        super();

        final int openIndex = theStr.indexOf('[');
        if (openIndex == -1) {
            throw new IllegalArgumentException("Invalid UnitVector2 string - missing opening '['");
        }
        final int commaIndex = theStr.indexOf(',', openIndex + 1);
        if (commaIndex == -1) {
            throw new IllegalArgumentException("Invalid UnitVector2 string - missing comma between components");
        }
        final int closeIndex = theStr.indexOf(']', commaIndex + 1);
        if (closeIndex == -1) {
            throw new IllegalArgumentException("Invalid UnitVector2 string - missing closing ']'");
        }

        try {
            this.vecX = Double.parseDouble(theStr.substring(openIndex + 1, commaIndex).trim());
            this.vecY = Double.parseDouble(theStr.substring(commaIndex + 1, closeIndex).trim());
        } catch (final NumberFormatException ex) {
            throw new IllegalArgumentException("Invalid UnitVector2 string - unable to parse component", ex);
        }

        // As in Ray2(String), the parsed values are kept as written.
        this.len = -1.0;
    }

    /**
     * Create a new copy of the vector.
     *
     * @return the copy
     */
    public UnitVector2 copy() {

        UnitVector2 result;
        try {
            result = (UnitVector2) this.clone();
        } catch (final CloneNotSupportedException e) {
            result = new UnitVector2(this.vecX, this.vecY);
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
     * Sets the x-component of the vector, as given.
     *
     * @param theX the x-component
     */
    public void setVecX(final double theX) {

        this.vecX = theX;
        this.len = -1.0;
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
     * Sets the y-component of the vector, as given.
     *
     * @param theY the y-component
     */
    public void setVecY(final double theY) {

        this.vecY = theY;
        this.len = -1.0;
    }

    /**
     * Sets the components of the vector and normalizes it.
     *
     * @param theX the x-component
     * @param theY the y-component
     */
    public void setVec(final double theX, final double theY) {

        this.vecX = theX;
        this.vecY = theY;

        normalize();
    }

    /**
     * Sets the vector to a copy of a unit vector, which is taken to be unit length already.
     *
     * @param theVector the source vector
     */
    public void setVec(final IUnitVector2 theVector) {

        this.vecX = theVector.getVecX();
        this.vecY = theVector.getVecY();
        this.len = (this.vecX == 0.0 && this.vecY == 0.0) ? 0.0 : 1.0;
    }

    /**
     * Sets the vector to the direction of a given vector.
     *
     * @param theVector the source vector
     */
    public void setVec(final IVector2 theVector) {

        this.vecX = theVector.getVecX();
        this.vecY = theVector.getVecY();

        normalize();
    }

    /**
     * Sets the vector to the direction from one point to another.
     *
     * @param theFrom the start point
     * @param theTo   the end point
     */
    public void pointAt(final IPoint2 theFrom, final IPoint2 theTo) {

        this.vecX = theTo.getPosX() - theFrom.getPosX();
        this.vecY = theTo.getPosY() - theFrom.getPosY();

        normalize();
    }

    /**
     * Negates the vector's direction.
     */
    public void negateVec() {

        this.vecX = -this.vecX;
        this.vecY = -this.vecY;
    }

    /**
     * Computes the dot product with another unit vector, the cosine of the angle between them.
     *
     * @param theVector the other vector
     * @return the dot product
     */
    public double dot(final IUnitVector2 theVector) {

        return this.vecX * theVector.getVecX() + this.vecY * theVector.getVecY();
    }

    /**
     * Computes the dot product with another vector.
     *
     * @param theVector the other vector
     * @return the dot product
     */
    public double dot(final IVector2 theVector) {

        return this.vecX * theVector.getVecX() + this.vecY * theVector.getVecY();
    }

    /**
     * Gets the length of the vector (0.0 or 1.0, or -1.0 if not yet known).
     *
     * @return the length
     */
    public double length() {

        return this.len;
    }

    /**
     * Scales the vector to unit length, leaving the zero vector as it is, and records the length.
     */
    private void normalize() {

        final double lenSq = this.vecX * this.vecX + this.vecY * this.vecY;

        if (lenSq == 0.0) {
            this.len = 0.0;
        } else {
            if (lenSq != 1.0) {
                final double scale = 1.0 / Math.sqrt(lenSq);
                this.vecX *= scale;
                this.vecY *= scale;
            }
            this.len = 1.0;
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
