package com.quaberen.geom;

import com.quaberen.log.LoggedObject;

import java.io.Serializable;

/**
 * A 2-D ray that represents a normalized (unit-length) vector rooted at a
 * particular point.
 * 
 * The vector component may be newly created with a non-unit-length, but it is
 * immediately normalized.
 */
public class Ray2 extends LoggedObject
		implements Cloneable, IPoint2, IUnitVector2, Serializable {

	/** Serial version UID. */
	static private final long serialVersionUID = -80793651995650369L;

	// Ray attributes

	/** The X coordinate of the ray base point. */
	private double posX;

	/** The Y coordinate of the ray base point. */
	private double posY;

	/** The X component of the vector. */
	private double vecX;

	/** The Y component of the vector. */
	private double vecY;

	/** The length of the ray. */
	private double len;

	/**
	 * Constructs a new ray at the origin, pointing nowhere (zero-length).
	 */
	public Ray2() {

		super();

		this.posX = 0.0;
		this.posY = 0.0;
		this.vecX = 0.0;
		this.vecY = 0.0;
		this.len = 0.0;
	}

	/**
	 * Constructs a new ray with a specified start point and direction.
	 * 
	 * @param baseX
	 *            the base X coordinate
	 * @param baseY
	 *            the base Y coordinate
	 * @param vectX
	 *            the vector X component
	 * @param vectY
	 *            the vector Y component
	 */
	public Ray2(double baseX, double baseY, double vectX, double vectY) {

		super();

		this.posX = baseX;
		this.posY = baseY;
		this.vecX = vectX;
		this.vecY = vectY;

		double lenSq = vectX * vectX + vectY * vectY;

		// len records the vector state. It is 0.0 for the zero vector, 1.0 once the vector has
		// unit length, and -1.0 when the vector was read from text and never normalized. The zero
		// vector is kept as is, which avoids dividing by zero.
		if (lenSq == 0.0) {
			this.len = 0.0;
		} else if (lenSq == 1.0) {
			this.len = 1.0;
		} else {
			// Scaling by the reciprocal square root gives unit length. For example, (3, 4) has
			// squared length 25 and scale 0.2, and becomes (0.6, 0.8).
			double scale = 1.0 / Math.sqrt(lenSq);
			this.vecX = vectX * scale;
			this.vecY = vectY * scale;
			this.len = 1.0;
		}
	}

	/**
	 * Constructs a new ray formed from a point and a unit vector.
	 * 
	 * @param base
	 *            the ray base point
	 * @param vec
	 *            the vector component
	 */
	public Ray2(IPoint2 base, IUnitVector2 vec) {

		// The unit vector still passes through the normalizing constructor, so one that is only
		// close to unit length is rescaled here.
		this(base.getPosX(), base.getPosY(), vec.getVecX(), vec.getVecY());
	}

	/**
	 * Constructs a new ray formed from a point and a vector.
	 * 
	 * @param base
	 *            the ray base point
	 * @param vec
	 *            the vector component
	 */
	public Ray2(IPoint2 base, IVector2 vec) {

		this(base.getPosX(), base.getPosY(), vec.getVecX(), vec.getVecY());
	}

    /**
     * Constructs a new ray based on its string representation.
     * 
     * @param str the text representation
     */
    public Ray2(final String str) {

        super();
        
        // Reads the form written by toString, "(x, y);[vx, vy]". Each delimiter is searched for
        // after the previous one. Whitespace around the numbers is trimmed, and text outside the
        // brackets is ignored.
        int start1 = str.indexOf('(');
        if (start1 == -1) {
            throw new IllegalArgumentException("Invalid Ray2 string - missing opening '(' on point");
        }
        int comma1 = str.indexOf(',', start1 + 1);
        if (comma1 == -1) {
            throw new IllegalArgumentException("Invalid Ray2 string - missing comma between point coords");
        }
        int end1 = str.indexOf(')', comma1 + 1);
        if (end1 == -1) {
            throw new IllegalArgumentException("Invalid Ray2 string - missing closing ')' on point");
        }
        
        int sep = str.indexOf(';', end1 + 1);
        if (sep == -1) {
            throw new IllegalArgumentException("Invalid Ray2 string - missing ';' separator");
        }
        
        // Any text between ';' and '[' is skipped.
        int start2 = str.indexOf('[', sep);
        if (start2 == -1) {
            throw new IllegalArgumentException("Invalid Ray2 string - missing opening '[' on vector");
        }
        int comma2 = str.indexOf(',', start2 + 1);
        if (comma2 == -1) {
            throw new IllegalArgumentException("Invalid Ray2 string - missing comma between vector components");
        }
        int end2 = str.indexOf(']', comma2 + 1);
        if (end2 == -1) {
            throw new IllegalArgumentException("Invalid Ray2 string - missing closing ']' on vector");
        }

        try {
            this.posX = Double.parseDouble(str.substring(start1 + 1, comma1).trim());
            this.posY = Double.parseDouble(str.substring(comma1 + 1, end1).trim());
            this.vecX = Double.parseDouble(str.substring(start2 + 1, comma2).trim());
            this.vecY = Double.parseDouble(str.substring(comma2 + 1, end2).trim());
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException("Invalid Ray2 string - unable to parse coordinate", ex);
        }

        // The parsed vector is stored without normalizing. "(0, 0);[3, 4]" keeps (3, 4), and
        // length() reports -1.0.
        this.len = -1.0; // Length is not yet known
    }

	/**
	 * Creates a copy of the ray.
	 * 
	 * @return the new copy
	 */
	public Ray2 copy() {

		Ray2 result;
		try {
			// clone keeps every field as it is, including len. The fallback goes through the
			// normalizing constructor, so a vector whose len is -1.0 would come back rescaled with
			// len 1.0.
			result = (Ray2) this.clone();
		} catch (CloneNotSupportedException e) {
			result = new Ray2(this.posX, this.posY, this.vecX, this.vecY);
		}

		return result;
	}

	/**
	 * Gets the X coordinate of the ray base point.
	 * 
	 * @return the coordinate
	 */
	public double getPosX() {

		return this.posX;
	}

	/**
	 * Sets the X coordinate of the ray base point.
	 * 
	 * @param xCoord
	 *            the X coordinate
	 */
	public void setPosX(double xCoord) {

		this.posX = xCoord;
	}

	/**
	 * Gets the Y coordinate of the ray base point.
	 * 
	 * @return the coordinate
	 */
	public double getPosY() {

		return this.posY;
	}

	/**
	 * Sets the Y coordinate of the ray base point.
	 * 
	 * @param yCoord
	 *            the Y coordinate
	 */
	public void setPosY(double yCoord) {

		this.posY = yCoord;
	}

	/**
	 * Sets the base-point coordinate of the ray.
	 * 
	 * @param xCoord
	 *            the X coordinate
	 * @param yCoord
	 *            the Y coordinate
	 */
	public void setPos(double xCoord, double yCoord) {

		this.posX = xCoord;
		this.posY = yCoord;
	}

	/**
	 * Sets the ray base point coordinates.
	 * 
	 * @param source
	 *            the point whose coordinates to set this point's to
	 */
	public void setPos(IPoint2 source) {

		this.posX = source.getPosX();
		this.posY = source.getPosY();
	}

	/**
	 * Moves the ray base point a specified distance along a particular vector.
	 * 
	 * @param xDelta
	 *            the X component of the motion
	 * @param yDelta
	 *            the Y component of the motion
	 */
	public void move(double xDelta, double yDelta) {

		this.posX += xDelta;
		this.posY += yDelta;
	}

	/**
	 * Moves the ray base point a specified distance along a particular vector.
	 * 
	 * @param vector
	 *            the amount and direction to move the base point
	 */
	public void move(IVector2 vector) {

		this.posX += vector.getVecX();
		this.posY += vector.getVecY();
	}

	/**
	 * Moves the ray base point a specified distance along a particular vector.
	 * 
	 * @param vector
	 *            the direction to move the base point
	 * @param distance
	 *            the distance by which to move the point
	 */
	public void move(IUnitVector2 vector, double distance) {

		this.posX += (vector.getVecX() * distance);
		this.posY += (vector.getVecY() * distance);
	}

	/**
	 * Calculates the square of the distance between the ray's base point and
	 * another point.
	 * 
	 * @param otherPoint
	 *            the point from which to calculate distance
	 * @return the distance in world units squared
	 */
	public double distSquared(IPoint2 otherPoint) {

		final double distX = this.posX - otherPoint.getPosX();
		final double distY = this.posY - otherPoint.getPosY();

		return distX * distX + distY * distY;
	}

	/**
	 * Calculates distance between the ray's base point and another point.
	 * 
	 * @param otherPoint
	 *            the point from which to calculate distance
	 * @return the distance in world units
	 */
	public double dist(IPoint2 otherPoint) {

		final double distX = this.posX - otherPoint.getPosX();
		final double distY = this.posY - otherPoint.getPosY();

		return Math.sqrt(distX * distX + distY * distY);
	}

	/**
	 * Gets the X component of the vector.
	 * 
	 * @return the vector X component
	 */
	public double getVecX() {

		return this.vecX;
	}

	/**
	 * Sets the X component of the vector.
	 * 
	 * @param xComp
	 *            the vector X component
	 */
	public void setVecX(double xComp) {

		// The component is stored as given and the vector is not renormalized, here or in
		// setVecY, so the length is marked as not yet known.
		this.vecX = xComp;
		this.len = -1.0;
	}

	/**
	 * Gets the Y component of the vector.
	 * 
	 * @return the vector Y component
	 */
	public double getVecY() {

		return this.vecY;
	}

	/**
	 * Sets the Y component of the vector.
	 * 
	 * @param yComp
	 *            the vector Y component
	 */
	public void setVecY(double yComp) {

		this.vecY = yComp;
		this.len = -1.0;
	}

	/**
	 * Sets the ray vector components and ensures the vector is normalized.
	 * 
	 * @param xComp
	 *            the vector X component
	 * @param yComp
	 *            the vector Y component
	 */
	public void setVec(double xComp, double yComp) {

		this.vecX = xComp;
		this.vecY = yComp;

		normalize();
	}

	/**
	 * Sets the direction vector of the ray to the provided vector.
	 * 
	 * @param source
	 *            the direction to make the ray point
	 */
	public void setVec(IUnitVector2 source) {

		this.vecX = source.getVecX();
		this.vecY = source.getVecY();

		// The source is taken to be unit length already. Only the all-zero case is checked, and no
		// rescaling is done.
		this.len = (vecX == 0.0 && vecY == 0.0) ? 0 : 1;
	}

	/**
	 * Sets the direction vector of the ray to the provided vector.
	 * 
	 * @param source
	 *            the direction to make the ray point
	 */
	public void setVec(IVector2 source) {

		this.vecX = source.getVecX();
		this.vecY = source.getVecY();

		normalize();
	}

	/**
	 * Sets the direction vector of the ray to one oriented from the provided
	 * "from" point to the provided "to" point.
	 * 
	 * @param fromPoint
	 *            the base point
	 * @param toPoint
	 *            the "to" point
	 */
	public void pointAt(IPoint2 fromPoint, IPoint2 toPoint) {

		// Only the direction changes; the base point is not moved to fromPoint. Equal points give
		// the zero vector and len 0.0.
		this.vecX = toPoint.getPosX() - fromPoint.getPosX();
		this.vecY = toPoint.getPosY() - fromPoint.getPosY();

		normalize();
	}

	/**
	 * Negates the direction vector.
	 */
	public void negateVec() {

		// Negation keeps the length, so len stays correct.
		this.vecX = -this.vecX;
		this.vecY = -this.vecY;
	}

	/**
	 * Calculates the dot product of the ray's vector and another vector.
	 * 
	 * @param vector
	 *            the vector to "dot"
	 * @return the dot product
	 */
	public double dot(IUnitVector2 vector) {

		// When both vectors have unit length, the result is the cosine of the angle between them.
		return this.vecX * vector.getVecX() + this.vecY * vector.getVecY();
	}

	/**
	 * Calculates the dot product of the ray's vector and another vector.
	 * 
	 * @param vector
	 *            the vector to "dot"
	 * @return the dot product
	 */
	public double dot(IVector2 vector) {

		return this.vecX * vector.getVecX() + this.vecY * vector.getVecY();
	}

	/**
	 * Gets the length of the ray (0.0 or 1.0, or -1.0 if not yet known).
	 */
	public double length() {

		return this.len;
	}

	/**
	 * Divides each component of the vector by the vector length, ensuring that
	 * the vector length is one (or zero).
	 */
	private void normalize() {

		// Follows the same rules as the four-argument constructor. The zero vector stays zero with
		// len 0.0, an exact unit vector is left alone, and anything else is scaled to unit length.
		double lenSq = vecX * vecX + vecY * vecY;

		if (lenSq == 0.0) {
			this.len = 0.0;
		} else if (lenSq == 1.0) {
			this.len = 1.0;
		} else {
			double scale = 1.0 / Math.sqrt(lenSq);
			this.vecX *= scale;
			this.vecY *= scale;
			this.len = 1.0;
		}
	}

    /**
     * Creates a text description of the ray, of the form:
     * "(x0, y0);[x-comp, y-comp]" where x0, y0 are
     * the coordinates of the base point, and x-comp, and y-comp are the
     * vector components.
     * 
     * @return the text description
     */
    public String toString() {

        final StringBuilder str = new StringBuilder(100);

        str.append('(');
        str.append(this.posX);
        str.append(", ");
        str.append(this.posY);
        // The ");[" joint gives the layout the String constructor expects. A ray read back from
        // this text has len -1.0 even when this one had 1.0.
        str.append(");[");
        str.append(this.vecX);
        str.append(", ");
        str.append(this.vecY);
        str.append(']');

        return str.toString();
    }
}
