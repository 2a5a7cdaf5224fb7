package com.quaberen.geom;

import com.quaberen.log.LoggedObject;

import java.io.Serializable;

/**
 * A 3D unit-length direction vector: the vector part of a {@code Ray3}. The numeric constructor normalizes; text
 * and {@code setVec(x, y, z)} store the components as given, with the length marked as not yet known, because
 * callers such as {@code Camera.vecToScreen} and {@code Transform3.transformVec} write non-unit values through it.
 */
public class UnitVector3 extends LoggedObject implements Cloneable, IUnitVector3, Serializable {

    /** Class serialization ID. */
    private static final long serialVersionUID = -6201937368471402183L;

    /** The x-component. */
    private double vecX;

    /** The y-component. */
    private double vecY;

    /** The z-component. */
    private double vecZ;

    /** The length: 0.0 for the zero vector, 1.0 once normalized, -1.0 if not yet known. */
    private double len;

    /**
     * Constructs a new zero-length {@code UnitVector3}.
     */
    public UnitVector3() {

        super();

        this.vecX = 0.0;
        this.vecY = 0.0;
        this.vecZ = 0.0;
        this.len = 0.0;
    }

    /**
     * Constructs a new {@code UnitVector3} in the direction of the given components, normalizing them.
     *
     * @param theX the x-component
     * @param theY the y-component
     * @param theZ the z-component
     */
    public UnitVector3(final double theX, final double theY, final double theZ) {

        super();

        this.vecX = theX;
        this.vecY = theY;
        this.vecZ = theZ;

        normalize();
    }

    /**
     * Constructs a new {@code UnitVector3} with components parsed from a string, stored without normalizing.
     *
     * @param theStr the string to parse in form {@code "[x, y, z]"}
     * @throws IllegalArgumentException if a delimiter is missing or a component cannot be parsed
     */
    public UnitVector3(final String theStr) {

        super();

        final int openIndex = theStr.indexOf('[');
        if (openIndex == -1) {
            throw new IllegalArgumentException("Invalid UnitVector3 string - missing opening '['");
        }
        final int comma1 = theStr.indexOf(',', openIndex + 1);
        if (comma1 == -1) {
            throw new IllegalArgumentException("Invalid UnitVector3 string - missing first comma between components");
        }
        final int comma2 = theStr.indexOf(',', comma1 + 1);
        if (comma2 == -1) {
            throw new IllegalArgumentException("Invalid UnitVector3 string - missing second comma between components");
        }
        final int closeIndex = theStr.indexOf(']', comma2 + 1);
        if (closeIndex == -1) {
            throw new IllegalArgumentException("Invalid UnitVector3 string - missing closing ']'");
        }

        try {
            this.vecX = Double.parseDouble(theStr.substring(openIndex + 1, comma1).trim());
            this.vecY = Double.parseDouble(theStr.substring(comma1 + 1, comma2).trim());
            this.vecZ = Double.parseDouble(theStr.substring(comma2 + 1, closeIndex).trim());
        } catch (final NumberFormatException ex) {
            throw new IllegalArgumentException("Invalid UnitVector3 string - unable to parse component", ex);
        }

        this.len = -1.0;
    }

    /**
     * Create a new copy of the vector.
     *
     * @return the copy
     */
    public UnitVector3 copy() {

        UnitVector3 result;
        try {
            result = (UnitVector3) this.clone();
        } catch (final CloneNotSupportedException e) {
            result = new UnitVector3(this.vecX, this.vecY, this.vecZ);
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
     * Obtains the z-component of the vector.
     *
     * @return the z-component
     */
    public double getVecZ() {

        return this.vecZ;
    }

    /**
     * Sets the z-component of the vector, as given.
     *
     * @param theZ the z-component
     */
    public void setVecZ(final double theZ) {

        this.vecZ = theZ;
        this.len = -1.0;
    }

    /**
     * Sets the components of the vector as given, without normalizing; the length is marked as not yet known.
     *
     * @param theX the x-component
     * @param theY the y-component
     * @param theZ the z-component
     */
    public void setVec(final double theX, final double theY, final double theZ) {

        this.vecX = theX;
        this.vecY = theY;
        this.vecZ = theZ;
        this.len = -1.0;
    }

    /**
     * Sets the vector to a copy of a unit vector, which is taken to be unit length already.
     *
     * @param theVector the source vector
     */
    public void setVec(final IUnitVector3 theVector) {

        this.vecX = theVector.getVecX();
        this.vecY = theVector.getVecY();
        this.vecZ = theVector.getVecZ();
        this.len = (this.vecX == 0.0 && this.vecY == 0.0 && this.vecZ == 0.0) ? 0.0 : 1.0;
    }

    /**
     * Sets the vector to the direction of a given vector.
     *
     * @param theVector the source vector
     */
    public void setVec(final IVector3 theVector) {

        this.vecX = theVector.getVecX();
        this.vecY = theVector.getVecY();
        this.vecZ = theVector.getVecZ();

        normalize();
    }

    /**
     * Sets the vector to the direction from one point to another.
     *
     * @param theFrom the start point
     * @param theTo   the end point
     */
    public void pointAt(final IPoint3 theFrom, final IPoint3 theTo) {

        this.vecX = theTo.getPosX() - theFrom.getPosX();
        this.vecY = theTo.getPosY() - theFrom.getPosY();
        this.vecZ = theTo.getPosZ() - theFrom.getPosZ();

        normalize();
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
     * Computes the dot product with another unit vector, the cosine of the angle between them.
     *
     * @param theVector the other vector
     * @return the dot product
     */
    public double dot(final IUnitVector3 theVector) {

        return this.vecX * theVector.getVecX() + this.vecY * theVector.getVecY() + this.vecZ * theVector.getVecZ();
    }

    /**
     * Computes the dot product with another vector.
     *
     * @param theVector the other vector
     * @return the dot product
     */
    public double dot(final IVector3 theVector) {

        return this.vecX * theVector.getVecX() + this.vecY * theVector.getVecY() + this.vecZ * theVector.getVecZ();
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

        final double lenSq = this.vecX * this.vecX + this.vecY * this.vecY + this.vecZ * this.vecZ;

        if (lenSq == 0.0) {
            this.len = 0.0;
        } else {
            if (lenSq != 1.0) {
                final double scale = 1.0 / Math.sqrt(lenSq);
                this.vecX *= scale;
                this.vecY *= scale;
                this.vecZ *= scale;
            }
            this.len = 1.0;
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
