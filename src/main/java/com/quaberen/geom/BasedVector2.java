package com.quaberen.geom;

import com.quaberen.log.LoggedObject;

import java.io.Serializable;

/**
 * A 2D vector of any length rooted at a point: a {@code Ray2} whose vector is not normalized. The text form
 * "(x, y);[vx, vy]" written by toString is accepted by the String constructor.
 */
public class BasedVector2 extends LoggedObject implements Cloneable, IPoint2, IVector2, Serializable {

    /** Class serialization ID. */
    private static final long serialVersionUID = 7712985015324609163L;

    /** The x-position of the base point. */
    private double posX;

    /** The y-position of the base point. */
    private double posY;

    /** The x-component of the vector. */
    private double vecX;

    /** The y-component of the vector. */
    private double vecY;

    /**
     * Constructs a new {@code BasedVector2} at the origin with a zero vector.
     */
    public BasedVector2() {

        super();

        this.posX = 0.0;
        this.posY = 0.0;
        this.vecX = 0.0;
        this.vecY = 0.0;
    }

    /**
     * Constructs a new {@code BasedVector2} with a given base point and vector.
     *
     * @param thePosX the x-position of the base point
     * @param thePosY the y-position of the base point
     * @param theVecX the x-component of the vector
     * @param theVecY the y-component of the vector
     */
    public BasedVector2(final double thePosX, final double thePosY, final double theVecX, final double theVecY) {

        super();

        this.posX = thePosX;
        this.posY = thePosY;
        this.vecX = theVecX;
        this.vecY = theVecY;
    }

    /**
     * Constructs a new {@code BasedVector2} parsed from a string.
     *
     * @param theStr the string to parse in form {@code "(x, y);[vx, vy]"}; whitespace after ';' is allowed
     * @throws IllegalArgumentException if a delimiter is missing or a value cannot be parsed
     */
    public BasedVector2(final String theStr) {

        super();

        // Same scan as Ray2(String): each delimiter is searched for after the previous one.
        final int start1 = theStr.indexOf('(');
        if (start1 == -1) {
            throw new IllegalArgumentException("Invalid BasedVector2 string - missing opening '(' on point");
        }
        final int comma1 = theStr.indexOf(',', start1 + 1);
        if (comma1 == -1) {
            throw new IllegalArgumentException("Invalid BasedVector2 string - missing comma between point coords");
        }
        final int end1 = theStr.indexOf(')', comma1 + 1);
        if (end1 == -1) {
            throw new IllegalArgumentException("Invalid BasedVector2 string - missing closing ')' on point");
        }
        final int sep = theStr.indexOf(';', end1 + 1);
        if (sep == -1) {
            throw new IllegalArgumentException("Invalid BasedVector2 string - missing ';' separator");
        }
        final int start2 = theStr.indexOf('[', sep);
        if (start2 == -1) {
            throw new IllegalArgumentException("Invalid BasedVector2 string - missing opening '[' on vector");
        }
        final int comma2 = theStr.indexOf(',', start2 + 1);
        if (comma2 == -1) {
            throw new IllegalArgumentException("Invalid BasedVector2 string - missing comma between vector components");
        }
        final int end2 = theStr.indexOf(']', comma2 + 1);
        if (end2 == -1) {
            throw new IllegalArgumentException("Invalid BasedVector2 string - missing closing ']' on vector");
        }

        try {
            this.posX = Double.parseDouble(theStr.substring(start1 + 1, comma1).trim());
            this.posY = Double.parseDouble(theStr.substring(comma1 + 1, end1).trim());
            this.vecX = Double.parseDouble(theStr.substring(start2 + 1, comma2).trim());
            this.vecY = Double.parseDouble(theStr.substring(comma2 + 1, end2).trim());
        } catch (final NumberFormatException ex) {
            throw new IllegalArgumentException("Invalid BasedVector2 string - unable to parse coordinate", ex);
        }
    }

    /**
     * Create a new copy of the based vector.
     *
     * @return the copy
     */
    public BasedVector2 copy() {

        BasedVector2 result;
        try {
            result = (BasedVector2) this.clone();
        } catch (final CloneNotSupportedException e) {
            result = new BasedVector2(this.posX, this.posY, this.vecX, this.vecY);
        }

        return result;
    }

    /**
     * Obtains the x-position of the base point.
     *
     * @return the x-position
     */
    public double getPosX() {

        return this.posX;
    }

    /**
     * Sets the x-position of the base point.
     *
     * @param theX the x-position
     */
    public void setPosX(final double theX) {

        this.posX = theX;
    }

    /**
     * Obtains the y-position of the base point.
     *
     * @return the y-position
     */
    public double getPosY() {

        return this.posY;
    }

    /**
     * Sets the y-position of the base point.
     *
     * @param theY the y-position
     */
    public void setPosY(final double theY) {

        this.posY = theY;
    }

    /**
     * Sets the position of the base point.
     *
     * @param theX the x-position
     * @param theY the y-position
     */
    public void setPos(final double theX, final double theY) {

        this.posX = theX;
        this.posY = theY;
    }

    /**
     * Sets the position of the base point.
     *
     * @param theSource the source of the position data
     */
    public void setPos(final IPoint2 theSource) {

        this.posX = theSource.getPosX();
        this.posY = theSource.getPosY();
    }

    /**
     * Moves the base point by a specified x and y change.
     *
     * @param theDx the x-offset
     * @param theDy the y-offset
     */
    public void move(final double theDx, final double theDy) {

        this.posX += theDx;
        this.posY += theDy;
    }

    /**
     * Moves the base point by a specified vector.
     *
     * @param theVector the vector representing the direction and distance to move
     */
    public void move(final IVector2 theVector) {

        this.posX += theVector.getVecX();
        this.posY += theVector.getVecY();
    }

    /**
     * Moves the base point by a unit vector times a distance.
     *
     * @param theVector   the direction to move
     * @param theDistance the distance to move
     */
    public void move(final IUnitVector2 theVector, final double theDistance) {

        this.posX += theVector.getVecX() * theDistance;
        this.posY += theVector.getVecY() * theDistance;
    }

    /**
     * Calculates the squared distance from the base point to another point.
     *
     * @param theOther the other point
     * @return the squared distance
     */
    public double distSquared(final IPoint2 theOther) {

        final double distX = this.posX - theOther.getPosX();
        final double distY = this.posY - theOther.getPosY();

        return distX * distX + distY * distY;
    }

    /**
     * Calculates the distance from the base point to another point.
     *
     * @param theOther the other point
     * @return the distance
     */
    public double dist(final IPoint2 theOther) {

        return Math.sqrt(distSquared(theOther));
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
     * Gets a string representation of this based vector.
     *
     * @return the string representation, which will look like {@code "(x, y);[vx, vy]"}
     */
    @Override
    public String toString() {

        final StringBuilder str = new StringBuilder(100);
        str.append('(');
        str.append(this.posX);
        str.append(", ");
        str.append(this.posY);
        str.append(");[");
        str.append(this.vecX);
        str.append(", ");
        str.append(this.vecY);
        str.append(']');

        return str.toString();
    }
}
