package com.quaberen.geom;

import com.quaberen.log.LoggedObject;

import java.io.Serializable;

/**
 * A 3D vector of any length rooted at a point: a {@code Ray3} whose vector is not normalized. The text form
 * "(x, y, z);[vx, vy, vz]" written by toString is accepted by the String constructor.
 */
public class BasedVector3 extends LoggedObject implements Cloneable, IPoint3, IVector3, Serializable {

    /** Class serialization ID. */
    private static final long serialVersionUID = -4482937761306954171L;

    /** The x-position of the base point. */
    private double posX;

    /** The y-position of the base point. */
    private double posY;

    /** The z-position of the base point. */
    private double posZ;

    /** The x-component of the vector. */
    private double vecX;

    /** The y-component of the vector. */
    private double vecY;

    /** The z-component of the vector. */
    private double vecZ;

    /**
     * Constructs a new {@code BasedVector3} at the origin with a zero vector.
     */
    public BasedVector3() {

        super();

        this.posX = 0.0;
        this.posY = 0.0;
        this.posZ = 0.0;
        this.vecX = 0.0;
        this.vecY = 0.0;
        this.vecZ = 0.0;
    }

    /**
     * Constructs a new {@code BasedVector3} with a given base point and vector.
     *
     * @param thePosX the x-position of the base point
     * @param thePosY the y-position of the base point
     * @param thePosZ the z-position of the base point
     * @param theVecX the x-component of the vector
     * @param theVecY the y-component of the vector
     * @param theVecZ the z-component of the vector
     */
    public BasedVector3(final double thePosX, final double thePosY, final double thePosZ, final double theVecX,
                        final double theVecY, final double theVecZ) {

        super();

        this.posX = thePosX;
        this.posY = thePosY;
        this.posZ = thePosZ;
        this.vecX = theVecX;
        this.vecY = theVecY;
        this.vecZ = theVecZ;
    }

    /**
     * Constructs a new {@code BasedVector3} parsed from a string.
     *
     * @param theStr the string to parse in form {@code "(x, y, z);[vx, vy, vz]"}; whitespace after ';' is allowed
     * @throws IllegalArgumentException if a delimiter is missing or a value cannot be parsed
     */
    public BasedVector3(final String theStr) {

        super();

        // Same scan as Ray3(String): each delimiter is searched for after the previous one.
        final int start1 = theStr.indexOf('(');
        if (start1 == -1) {
            throw new IllegalArgumentException("Invalid BasedVector3 string - missing opening '(' on point");
        }
        final int comma11 = theStr.indexOf(',', start1 + 1);
        if (comma11 == -1) {
            throw new IllegalArgumentException(
                    "Invalid BasedVector3 string - missing first comma between point coords");
        }
        final int comma12 = theStr.indexOf(',', comma11 + 1);
        if (comma12 == -1) {
            throw new IllegalArgumentException(
                    "Invalid BasedVector3 string - missing second comma between point coords");
        }
        final int end1 = theStr.indexOf(')', comma12 + 1);
        if (end1 == -1) {
            throw new IllegalArgumentException("Invalid BasedVector3 string - missing closing ')' on point");
        }
        final int sep = theStr.indexOf(';', end1 + 1);
        if (sep == -1) {
            throw new IllegalArgumentException("Invalid BasedVector3 string - missing ';' separator");
        }
        final int start2 = theStr.indexOf('[', sep);
        if (start2 == -1) {
            throw new IllegalArgumentException("Invalid BasedVector3 string - missing opening '[' on vector");
        }
        final int comma21 = theStr.indexOf(',', start2 + 1);
        if (comma21 == -1) {
            throw new IllegalArgumentException(
                    "Invalid BasedVector3 string - missing first comma between vector components");
        }
        final int comma22 = theStr.indexOf(',', comma21 + 1);
        if (comma22 == -1) {
            throw new IllegalArgumentException(
                    "Invalid BasedVector3 string - missing second comma between vector components");
        }
        final int end2 = theStr.indexOf(']', comma22 + 1);
        if (end2 == -1) {
            throw new IllegalArgumentException("Invalid BasedVector3 string - missing closing ']' on vector");
        }

        try {
            this.posX = Double.parseDouble(theStr.substring(start1 + 1, comma11).trim());
            this.posY = Double.parseDouble(theStr.substring(comma11 + 1, comma12).trim());
            this.posZ = Double.parseDouble(theStr.substring(comma12 + 1, end1).trim());
            this.vecX = Double.parseDouble(theStr.substring(start2 + 1, comma21).trim());
            this.vecY = Double.parseDouble(theStr.substring(comma21 + 1, comma22).trim());
            this.vecZ = Double.parseDouble(theStr.substring(comma22 + 1, end2).trim());
        } catch (final NumberFormatException ex) {
            throw new IllegalArgumentException("Invalid BasedVector3 string - unable to parse coordinate", ex);
        }
    }

    /**
     * Create a new copy of the based vector.
     *
     * @return the copy
     */
    public BasedVector3 copy() {

        BasedVector3 result;
        try {
            result = (BasedVector3) this.clone();
        } catch (final CloneNotSupportedException e) {
            result = new BasedVector3(this.posX, this.posY, this.posZ, this.vecX, this.vecY, this.vecZ);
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
     * Obtains the z-position of the base point.
     *
     * @return the z-position
     */
    public double getPosZ() {

        return this.posZ;
    }

    /**
     * Sets the z-position of the base point.
     *
     * @param theZ the z-position
     */
    public void setPosZ(final double theZ) {

        this.posZ = theZ;
    }

    /**
     * Sets the position of the base point.
     *
     * @param theX the x-position
     * @param theY the y-position
     * @param theZ the z-position
     */
    public void setPos(final double theX, final double theY, final double theZ) {

        this.posX = theX;
        this.posY = theY;
        this.posZ = theZ;
    }

    /**
     * Sets the position of the base point.
     *
     * @param theSource the source of the position data
     */
    public void setPos(final IPoint3 theSource) {

        this.posX = theSource.getPosX();
        this.posY = theSource.getPosY();
        this.posZ = theSource.getPosZ();
    }

    /**
     * Moves the base point by a specified change.
     *
     * @param theDx the x-offset
     * @param theDy the y-offset
     * @param theDz the z-offset
     */
    public void move(final double theDx, final double theDy, final double theDz) {

        this.posX += theDx;
        this.posY += theDy;
        this.posZ += theDz;
    }

    /**
     * Moves the base point by a specified vector.
     *
     * @param theVector the vector representing the direction and distance to move
     */
    public void move(final IVector3 theVector) {

        this.posX += theVector.getVecX();
        this.posY += theVector.getVecY();
        this.posZ += theVector.getVecZ();
    }

    /**
     * Moves the base point by a unit vector times a distance.
     *
     * @param theVector   the direction to move
     * @param theDistance the distance to move
     */
    public void move(final IUnitVector3 theVector, final double theDistance) {

        this.posX += theVector.getVecX() * theDistance;
        this.posY += theVector.getVecY() * theDistance;
        this.posZ += theVector.getVecZ() * theDistance;
    }

    /**
     * Calculates the squared distance from the base point to another point.
     *
     * @param theOther the other point
     * @return the squared distance
     */
    public double distSquared(final IPoint3 theOther) {

        final double distX = this.posX - theOther.getPosX();
        final double distY = this.posY - theOther.getPosY();
        final double distZ = this.posZ - theOther.getPosZ();

        return distX * distX + distY * distY + distZ * distZ;
    }

    /**
     * Calculates the distance from the base point to another point.
     *
     * @param theOther the other point
     * @return the distance
     */
    public double dist(final IPoint3 theOther) {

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
     * Gets a string representation of this based vector.
     *
     * @return the string representation, which will look like {@code "(x, y, z);[vx, vy, vz]"}
     */
    @Override
    public String toString() {

        final StringBuilder str = new StringBuilder(140);
        str.append('(');
        str.append(this.posX);
        str.append(", ");
        str.append(this.posY);
        str.append(", ");
        str.append(this.posZ);
        str.append(");[");
        str.append(this.vecX);
        str.append(", ");
        str.append(this.vecY);
        str.append(", ");
        str.append(this.vecZ);
        str.append(']');

        return str.toString();
    }
}
