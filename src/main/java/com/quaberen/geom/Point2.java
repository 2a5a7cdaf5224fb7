package com.quaberen.geom;

import com.quaberen.log.LoggedObject;

import java.io.Serializable;

/**
 * An object that represents a 2D point, or where something is located in space. The point has no size.
 */
public class Point2 extends LoggedObject implements Cloneable, IPoint2, Serializable {

    /** Class serialization ID. */
    private static final long serialVersionUID = -799068405206421748L;
    
    /** The x-position. */
    private double posX;

    /** The y-position. */
    private double posY;

    /**
     * Constructs a new {@code Point2} that represents the origin (0, 0).
     */
    public Point2() {

        super();

        this.posX = 0.0;
        this.posY = 0.0;
    }

    /**
     * Constructs a new {@code Point2} that represents a point at the given coordinates.
     *
     * @param xPos the x-position
     * @param yPos the y-position
     */
    public Point2(final double xPos, final double yPos) {

        super();

        this.posX = xPos;
        this.posY = yPos;
    }

    /**
     * Constructs a new {@code Point2} that represents a point at coordinates copied from another point.
     *
     * @param source the point whose coordinates should be copied
     */
    public Point2(final IPoint2 source) {

        super();

        this.posX = source.getPosX();
        this.posY = source.getPosY();
    }

    /**
     * Constructs a new {@code Point2} that represents a point at coordinates copied from a string.
     *
     * @param str the string to parse in form {@code "(x, y)"}
     */
    public Point2(final String str) {

        super();

        // Same scan as Interval: the first '(' and then the first ',' and ')' after it, with each
        // coordinate trimmed. Text outside is ignored, a third coordinate makes the y text fail to
        // parse, and a null string throws NullPointerException.
        final int openIndex = str.indexOf('(');

        if (openIndex == -1) {
            throw new IllegalArgumentException("Invalid Point2 string - missing opening '(' on point");
        }

        final int commaIndex = str.indexOf(',', openIndex + 1);

        if (commaIndex == -1) {
            throw new IllegalArgumentException("Invalid Point2 string - missing comma between point coords");
        }

        final int closeIndex = str.indexOf(')', commaIndex + 1);

        if (closeIndex == -1) {
            throw new IllegalArgumentException("Invalid Point2 string - missing closing ')' on point");
        }

        try {
            this.posX = Double.parseDouble(str.substring(openIndex + 1, commaIndex).trim());
            this.posY = Double.parseDouble(str.substring(commaIndex + 1, closeIndex).trim());

        } catch (final NumberFormatException ex) {
            throw new IllegalArgumentException("Invalid Point2 string - unable to parse coordinate", ex);
        }
    }

    /**
     * Create a new copy of the point.
     *
     * @return the copy
     */
    public Point2 copy() {

        Point2 result;
        try {
            // Both coordinates are primitive doubles, so the clone moves independently of this
            // point; the catch path builds an equal point by constructor.
            result = (Point2) this.clone();
        } catch (final CloneNotSupportedException e) {
            result = new Point2(this.posX, this.posY);
        }

        return result;
    }

    /**
     * Obtains the x-position of the coord.
     *
     * @return the x-position
     */
    public double getPosX() {

        return this.posX;
    }

    /**
     * Sets the x-position of the coord.
     *
     * @param xCoord the x-position
     */
    public void setPosX(final double xCoord) {

        this.posX = xCoord;
    }

    /**
     * Obtains the y-position of the coord.
     *
     * @return the y-position
     */
    public double getPosY() {

        return this.posY;
    }

    /**
     * Sets the y-position of the coord.
     *
     * @param yCoord the y-position
     */
    public void setPosY(final double yCoord) {

        this.posY = yCoord;
    }

    /**
     * Sets the position of the coord.
     *
     * @param xCoord the x-position
     * @param yCoord the y-position
     */
    public void setPos(final double xCoord, final double yCoord) {

        this.posX = xCoord;
        this.posY = yCoord;
    }

    /**
     * Sets the position of the coord.
     *
     * @param source the source of the position data
     */
    public void setPos(final IPoint2 source) {

        this.posX = source.getPosX();
        this.posY = source.getPosY();
    }

    /**
     * Moves the coord by a specified x and y change.
     *
     * @param xDelta the x-offset
     * @param yDelta the y-offset
     */
    public void move(final double xDelta, final double yDelta) {

        this.posX += xDelta;
        this.posY += yDelta;
    }

    /**
     * Moves the coord by a specified vector.
     *
     * @param vector the vector representing the direction and distance to move
     */
    public void move(final IVector2 vector) {

        this.posX += vector.getVecX();
        this.posY += vector.getVecY();
    }

    /**
     * Moves the coord by a specified vector times a specified distance.
     *
     * @param vector   the vector representing the direction to move
     * @param distance the distance to move
     */
    public void move(final IUnitVector2 vector, final double distance) {

        // Each component is scaled by distance, so unit vector (0.6, 0.8) with distance 5 moves
        // the point by (3, 4); a negative distance moves it backwards.
        this.posX += vector.getVecX() * distance;
        this.posY += vector.getVecY() * distance;
    }

    /**
     * Calculates the squared distance from this coord to another coord.
     *
     * @param otherPoint the other coord
     * @return the squared distance from this coord to the other coord
     */
    public double distSquared(final IPoint2 otherPoint) {

        final double distX = this.posX - otherPoint.getPosX();
        final double distY = this.posY - otherPoint.getPosY();

        // There is no square root, so this is cheaper than dist and ranks distances the same way;
        // from (0, 0) to (3, 4) it gives 25 where dist gives 5.
        return distX * distX + distY * distY;
    }

    /**
     * Calculates the distance from this coord to another coord.
     *
     * @param otherPoint the other coord
     * @return the distance from this coord to the other coord
     */
    public double dist(final IPoint2 otherPoint) {

        final double distX = this.posX - otherPoint.getPosX();
        final double distY = this.posY - otherPoint.getPosY();

        // Same sum as distSquared, so dist(p) equals Math.sqrt(distSquared(p)).
        return Math.sqrt(distX * distX + distY * distY);
    }

    /**
     * Gets a string representation of this point.
     *
     * @return the string representation, which will look like {@code "(x, y)"}
     */
    @Override
    public String toString() {

        // The output "(x, y)" is read back by the String constructor and by
        // GeomParser.parsePoint2, and Double.toString keeps enough digits for the same values to
        // come back.
        final StringBuilder str = new StringBuilder(30);
        str.append('(');
        str.append(this.posX);
        str.append(", ");
        str.append(this.posY);
        str.append(')');

        return str.toString();
    }
}
