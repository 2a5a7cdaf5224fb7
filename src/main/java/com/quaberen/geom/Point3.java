package com.quaberen.geom;

import com.quaberen.log.LoggedObject;

import java.io.Serializable;

/**
 * A mutable 3-D point. The text form "(x, y, z)" written by toString is accepted by the String
 * constructor, so a point can be written out and read back.
 */
public class Point3 extends LoggedObject implements Cloneable, IPoint3, Serializable {

    /** Serial version UID. */
    static private final long serialVersionUID = 149717870728255113L;

    // Point attributes

    /** The X coordinate of the point. */
    private double posX;

    /** The Y coordinate of the point. */
    private double posY;

    /** The Z coordinate of the point. */
    private double posZ;

    /**
     * Constructs a new point at the origin.
     */
    public Point3() {

        super();

	this.posX = 0.0;
	this.posY = 0.0;
	this.posZ = 0.0;
    }

    /**
     * Constructs a new point at a specified location
     * 
     * @param xPos
     *            the point's X coordinate
     * @param yPos
     *            the point's Y coordinate
     * @param zPos
     *            the point's Z coordinate
     */
    public Point3(double xPos, double yPos, double zPos) {

        super();

	this.posX = xPos;
	this.posY = yPos;
	this.posZ = zPos;
    }

    /**
     * Constructs a new point at a specified location
     * 
     * @param source
     *            the point whose coordinates to copy
     */
    public Point3(IPoint3 source) {

        super();

        // The coordinates are read once here. Later changes to source do not affect this point.
        this.posX = source.getPosX();
        this.posY = source.getPosY();
        this.posZ = source.getPosZ();
    }

    /**
     * Constructs a new point based on its string representation
     * 
     * @param str
     *            the text representation
     */
    public Point3(String str) {

        super();

        // Each delimiter is searched for only after the previous one, so text before '(' and after
        // ')' is ignored. For "p=(1.5, -2, 3e2)" the point becomes (1.5, -2.0, 300.0). A null
        // string fails here with NullPointerException.
        int start = str.indexOf('(');
        if (start == -1) {
            throw new IllegalArgumentException(
                    "Invalid Point3 string - missing opening '(' on point");
        }
        int comma1 = str.indexOf(',', start + 1);
        if (comma1 == -1) {
            throw new IllegalArgumentException(
                    "Invalid Point3 string - missing first comma between point coords");
        }
        int comma2 = str.indexOf(',', comma1 + 1);
        if (comma2 == -1) {
            throw new IllegalArgumentException(
                    "Invalid Point3 string - missing second comma between point coords");
        }
        int end = str.indexOf(')', comma2 + 1);
        if (end == -1) {
            throw new IllegalArgumentException(
                    "Invalid Point3 string - missing closing ')' on point");
        }

        // Each slice is trimmed and parsed on its own. An empty slice, as in "(,1,2)", fails to
        // parse, and so does a fourth value, as in "(1,2,3,4)", whose Z slice is "3,4". Either is
        // reported as IllegalArgumentException with the parse error as its cause.
        try {
            this.posX = Double.parseDouble(str.substring(start + 1, comma1)
                    .trim());
            this.posY = Double.parseDouble(
                    str.substring(comma1 + 1, comma2).trim());
            this.posZ = Double.parseDouble(str.substring(comma2 + 1, end)
                    .trim());
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException(
                    "Invalid Point3 string - unable to parse coordinate", ex);
        }
    }

    /**
     * Creates a copy of the point.
     * 
     * @return the new copy
     */
    public Point3 copy() {

        Point3 result;
        try {
            // The catch is the fallback if cloning is refused. Either way the result carries the
            // same three coordinates, and because they are primitives the copy changes
            // independently of this point.
            result = (Point3) this.clone();
        } catch (CloneNotSupportedException e) {
            result = new Point3(this.posX, this.posY, this.posZ);
        }

        return result;
    }

    /**
     * Gets the X coordinate of the point.
     * 
     * @return the coordinate
     */
    public double getPosX() {

        return this.posX;
    }

    /**
     * Sets the X coordinate of the point.
     * 
     * @param xCoord
     *            the X coordinate
     */
    public void setPosX(double xCoord) {

        this.posX = xCoord;
    }

    /**
     * Gets the Y coordinate of the point.
     * 
     * @return the coordinate
     */
    public double getPosY() {

        return this.posY;
    }

    /**
     * Sets the Y coordinate of the point.
     * 
     * @param yCoord
     *            the Y coordinate
     */
    public void setPosY(double yCoord) {

        this.posY = yCoord;
    }

    /**
     * Gets the Z coordinate of the point.
     * 
     * @return the coordinate
     */
    public double getPosZ() {

        return this.posZ;
    }

    /**
     * Sets the Z coordinate of the point.
     * 
     * @param zCoord
     *            the Z coordinate
     */
    public void setPosZ(double zCoord) {

        this.posZ = zCoord;
    }

    /**
     * Sets all coordinates of the point at once.
     * 
     * @param xCoord
     *            the X coordinate
     * @param yCoord
     *            the Y coordinate
     * @param zCoord
     *            the Z coordinate
     */
    public void setPos(double xCoord, double yCoord, double zCoord) {

        this.posX = xCoord;
        this.posY = yCoord;
        this.posZ = zCoord;
    }

    /**
     * Sets all coordinates of the point at once.
     * 
     * @param source
     *            the point whose coordinates to set this point's to
     */
    public void setPos(IPoint3 source) {

        this.posX = source.getPosX();
        this.posY = source.getPosY();
        this.posZ = source.getPosZ();
    }

    /**
     * Moves the point a specified distance along a particular vector.
     * 
     * @param xDelta
     *            the X component of the motion
     * @param yDelta
     *            the Y component of the motion
     * @param zDelta
     *            the Z component of the motion
     */
    public void move(double xDelta, double yDelta, double zDelta) {

        this.posX += xDelta;
        this.posY += yDelta;
        this.posZ += zDelta;
    }

    /**
     * Moves the point a specified distance along a particular vector.
     * 
     * @param vector
     *            the amount and direction to move the point
     */
    public void move(IVector3 vector) {

        this.posX += vector.getVecX();
        this.posY += vector.getVecY();
        this.posZ += vector.getVecZ();
    }

    /**
     * Moves the point a specified distance along a particular vector.
     * 
     * @param vector
     *            the direction to move the point
     * @param distance
     *            the distance by which to move the point
     */
    public void move(IUnitVector3 vector, double distance) {

        // The vector is used as given and is not normalized here, so the point moves by distance
        // times the vector's actual length.
        this.posX += (vector.getVecX() * distance);
        this.posY += (vector.getVecY() * distance);
        this.posZ += (vector.getVecZ() * distance);
    }

    /**
     * Calculates the square of the distance between this point and another
     * point.
     * 
     * @param otherPoint
     *            the point from which to calculate distance
     * @return the distance in world units squared
     */
    public double distSquared(IPoint3 otherPoint) {

        // No square root is taken, which makes this the cheaper choice when only comparing
        // distances. Against the origin, (1, 2, 2) gives 9.
        final double distX = this.posX - otherPoint.getPosX();
        final double distY = this.posY - otherPoint.getPosY();
        final double distZ = this.posZ - otherPoint.getPosZ();

        return distX * distX + distY * distY + distZ * distZ;
    }

    /**
     * Calculates distance between this point and another point.
     * 
     * @param otherPoint
     *            the point from which to calculate distance
     * @return the distance in world units
     */
    public double dist(IPoint3 otherPoint) {

        final double distX = this.posX - otherPoint.getPosX();
        final double distY = this.posY - otherPoint.getPosY();
        final double distZ = this.posZ - otherPoint.getPosZ();

        // For (1, 2, 2) against the origin this returns 3.
        return Math.sqrt(distX * distX + distY * distY + distZ * distZ);
    }

    /**
     * Creates a text description of the point, of the form: "(x, y, z)"
     * where x, y and z are the coordinates of the point.
     * 
     * @return the text description
     */
    public String toString() {

        final StringBuilder str = new StringBuilder(50);

        str.append('(');
        // StringBuilder appends doubles as Double.toString writes them, and Double.parseDouble
        // reads that text back to the same value. The text therefore round-trips exactly through
        // the String constructor.
        str.append(this.posX);
        str.append(", ");
        str.append(this.posY);
        str.append(", ");
        str.append(this.posZ);
        str.append(')');

        return str.toString();
    }
}
