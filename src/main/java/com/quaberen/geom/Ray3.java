package com.quaberen.geom;

import com.quaberen.log.LoggedObject;

import java.io.Serializable;

/**
 * A 3-D ray that represents a normalized (unit-length) vector rooted at a
 * particular point.
 * 
 * The vector component may be newly created with a non-unit-length, but it is
 * immediately normalized.
 */
public class Ray3 extends LoggedObject
		implements Cloneable, IPoint3, IUnitVector3, Serializable {

	/** Serial version UID. */
	static private final long serialVersionUID = -8993483649330588514L;

	// Ray attributes

	/** The X coordinate of the ray base point. */
	private double posX;

	/** The Y coordinate of the ray base point. */
	private double posY;

	/** The Z coordinate of the ray base point. */
	private double posZ;

	/** The X component of the vector. */
	private double vecX;

	/** The Y component of the vector. */
	private double vecY;

	/** The Z component of the vector. */
	private double vecZ;

	/** The length of the ray. */
	private double len;

	/**
	 * Constructs a new ray at the origin, pointing nowhere.
	 */
	public Ray3() {

		super();

		this.posX = 0.0;
		this.posY = 0.0;
		this.posZ = 0.0;
		this.vecX = 0.0;
		this.vecY = 0.0;
		this.vecZ = 0.0;
		this.len = 0.0;
	}

	/**
	 * Constructs a new ray with a specified start point and direction.
	 * 
	 * @param baseX
	 *            the base X coordinate
	 * @param baseY
	 *            the base Y coordinate
	 * @param baseZ
	 *            the base Z coordinate
	 * @param vectX
	 *            the vector X component
	 * @param vectY
	 *            the vector Y component
	 * @param vectZ
	 *            the vector Z component
	 */
	public Ray3(double baseX, double baseY, double baseZ, double vectX,
			double vectY, double vectZ) {

		super();

		this.posX = baseX;
		this.posY = baseY;
		this.posZ = baseZ;
		this.vecX = vectX;
		this.vecY = vectY;
		this.vecZ = vectZ;

		// len is 0.0 for the zero vector and 1.0 after normalizing. The zero vector is kept as is,
		// which avoids dividing by zero, and an exact squared length of 1.0 skips the square root.
		double lenSq = vectX * vectX + vectY * vectY + vectZ * vectZ;

		if (lenSq == 0.0) {
			this.len = 0.0;
		} else if (lenSq == 1.0) {
			this.len = 1.0;
		} else {
			// For example, (1, 2, 2) has squared length 9 and scale 1/3, and becomes (1/3, 2/3,
			// 2/3).
			double scale = 1.0 / Math.sqrt(lenSq);
			this.vecX = vectX * scale;
			this.vecY = vectY * scale;
			this.vecZ = vectZ * scale;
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
	public Ray3(IPoint3 base, IUnitVector3 vec) {

		// The unit vector still passes through the normalizing constructor, so one that is only
		// close to unit length is rescaled here.
		this(base.getPosX(), base.getPosY(), base.getPosZ(), vec.getVecX(),
				vec.getVecY(), vec.getVecZ());
	}

	/**
	 * Constructs a new ray formed from a point and a vector.
	 * 
	 * @param base
	 *            the ray base point
	 * @param vec
	 *            the vector component
	 */
	public Ray3(IPoint3 base, IVector3 vec) {

		this(base.getPosX(), base.getPosY(), base.getPosZ(), vec.getVecX(),
				vec.getVecY(), vec.getVecZ());
	}

    /**
     * Constructs a new ray based on its string representation.
     * 
     * @param str the text representation
     */
    public Ray3(final String str) {

        super();
        
        // Reads the form written by toString, "(x, y, z);[vx, vy, vz]". Each delimiter is searched
        // for after the previous one. Whitespace around the numbers is trimmed, and text before
        // '(', between ';' and '[', and after ']' is ignored.
        int start1 = str.indexOf('(');
        if (start1 == -1) {
            throw new IllegalArgumentException("Invalid Ray3 string - missing opening '(' on point");
        }
        int comma11 = str.indexOf(',', start1 + 1);
        if (comma11 == -1) {
            throw new IllegalArgumentException("Invalid Ray3 string - missing first comma between point coords");
        }
        int comma12 = str.indexOf(',', comma11 + 1);
        if (comma12 == -1) {
            throw new IllegalArgumentException("Invalid Ray3 string - missing second comma between point coords");
        }
        int end1 = str.indexOf(')', comma12 + 1);
        if (end1 == -1) {
            throw new IllegalArgumentException("Invalid Ray3 string - missing closing ')' on point");
        }
        
        int sep = str.indexOf(';', end1 + 1);
        if (sep == -1) {
            throw new IllegalArgumentException("Invalid Ray3 string - missing ';' separator");
        }
        
        int start2 = str.indexOf('[', sep);
        if (start2 == -1) {
            throw new IllegalArgumentException("Invalid Ray3 string - missing opening '[' on vector");
        }
        int comma21 = str.indexOf(',', start2 + 1);
        if (comma21 == -1) {
            throw new IllegalArgumentException("Invalid Ray3 string - missing first comma between vector components");
        }
        int comma22 = str.indexOf(',', comma21 + 1);
        if (comma22 == -1) {
            throw new IllegalArgumentException("Invalid Ray3 string - missing second comma between vector components");
        }
        int end2 = str.indexOf(']', comma22 + 1);
        if (end2 == -1) {
            throw new IllegalArgumentException("Invalid Ray3 string - missing closing ']' on vector");
        }

        try {
            this.posX = Double.parseDouble(str.substring(start1 + 1, comma11).trim());
            this.posY = Double.parseDouble(str.substring(comma11 + 1, comma12).trim());
            this.posZ = Double.parseDouble(str.substring(comma12 + 1, end1).trim());
            // A fourth vector value, as in "[1, 2, 3, 4]", leaves "3, 4" in the Z slice and fails
            // to parse.
            this.vecX = Double.parseDouble(str.substring(start2 + 1, comma21).trim());
            this.vecY = Double.parseDouble(str.substring(comma21 + 1, comma22).trim());
            this.vecZ = Double.parseDouble(str.substring(comma22 + 1, end2).trim());
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException("Invalid Ray3 string - unable to parse coordinate", ex);
        }

        // The parsed vector is stored without normalizing. "(0, 0, 0);[1, 2, 2]" keeps (1, 2, 2),
        // and length() reports -1.0.
        this.len = -1.0; // Length is not yet known
    }

	/**
	 * Creates a copy of the ray.
	 * 
	 * @return the new copy
	 */
	public Ray3 copy() {

		Ray3 result;
		try {
			// clone keeps every field as it is, including len. The fallback goes through the
			// normalizing constructor, so a vector whose len is -1.0 would come back rescaled with
			// len 1.0.
			result = (Ray3) this.clone();
		} catch (CloneNotSupportedException e) {
			result = new Ray3(this.posX, this.posY, this.posZ, this.vecX,
					this.vecY, this.vecZ);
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
	 * Gets the Z coordinate of the ray base point.
	 * 
	 * @return the coordinate
	 */
	public double getPosZ() {

		return this.posZ;
	}

	/**
	 * Sets the Z coordinate of the ray base point.
	 * 
	 * @param zCoord
	 *            the Z coordinate
	 */
	public void setPosZ(double zCoord) {

		this.posZ = zCoord;
	}

	/**
	 * Sets the base-point coordinate of the ray.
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
	 * Sets the ray base point coordinates.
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
	 * Moves the ray base point a specified distance along a particular vector.
	 * 
	 * @param vector
	 *            the amount and direction to move the base point
	 */
	public void move(IVector3 vector) {

		this.posX += vector.getVecX();
		this.posY += vector.getVecY();
		this.posZ += vector.getVecZ();
	}

	/**
	 * Moves the ray base point a specified distance along a particular vector.
	 * 
	 * @param vector
	 *            the direction to move the base point
	 * @param distance
	 *            the distance by which to move the point
	 */
	public void move(IUnitVector3 vector, double distance) {

		this.posX += (vector.getVecX() * distance);
		this.posY += (vector.getVecY() * distance);
		this.posZ += (vector.getVecZ() * distance);
	}

	/**
	 * Calculates the square of the distance between the ray's base point and
	 * another point.
	 * 
	 * @param otherPoint
	 *            the point from which to calculate distance
	 * @return the distance in world units squared
	 */
	public double distSquared(IPoint3 otherPoint) {

		final double distX = this.posX - otherPoint.getPosX();
		final double distY = this.posY - otherPoint.getPosY();
		final double distZ = this.posZ - otherPoint.getPosZ();

		return distX * distX + distY * distY + distZ * distZ;
	}

	/**
	 * Calculates distance between the ray's base point and another point.
	 * 
	 * @param otherPoint
	 *            the point from which to calculate distance
	 * @return the distance in world units
	 */
	public double dist(IPoint3 otherPoint) {

		final double distX = this.posX - otherPoint.getPosX();
		final double distY = this.posY - otherPoint.getPosY();
		final double distZ = this.posZ - otherPoint.getPosZ();

		return Math.sqrt(distX * distX + distY * distY + distZ * distZ);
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
		// setVecY and setVecZ, so the length is marked as not yet known.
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
	 * Gets the Z component of the vector.
	 * 
	 * @return the vector Z component
	 */
	public double getVecZ() {

		return this.vecZ;
	}

	/**
	 * Sets the Z component of the vector.
	 * 
	 * @param zComp
	 *            the vector Z component
	 */
	public void setVecZ(double zComp) {

		this.vecZ = zComp;
		this.len = -1.0;
	}

	/**
	 * Sets the ray vector components without normalizing them; the length is
	 * marked as not yet known.
	 * 
	 * @param xComp
	 *            the vector X component
	 * @param yComp
	 *            the vector Y component
	 * @param zComp
	 *            the vector Z component
	 */
	public void setVec(double xComp, double yComp, double zComp) {

		// Unlike the IVector3 overload and the two-argument setVec of Ray2, this stores the
		// components as given. Callers that need unit length must not rely on this call to provide
		// it.
		this.vecX = xComp;
		this.vecY = yComp;
		this.vecZ = zComp;

		this.len = -1.0; // Length is not yet known
	}

	/**
	 * Sets the direction vector of the ray to the provided vector.
	 * 
	 * @param source
	 *            the direction to make the ray point
	 */
	public void setVec(IUnitVector3 source) {

		this.vecX = source.getVecX();
		this.vecY = source.getVecY();
		this.vecZ = source.getVecZ();

		// The source is taken to be unit length already. Only the all-zero case is checked, and no
		// rescaling is done.
		this.len = (vecX == 0.0 && vecY == 0.0 && vecZ == 0.0) ? 0 : 1;
	}

	/**
	 * Sets the direction vector of the ray to the provided vector.
	 * 
	 * @param source
	 *            the direction to make the ray point
	 */
	public void setVec(IVector3 source) {

		this.vecX = source.getVecX();
		this.vecY = source.getVecY();
		this.vecZ = source.getVecZ();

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
	public void pointAt(IPoint3 fromPoint, IPoint3 toPoint) {

		// Only the direction changes; the base point is not moved to fromPoint. Equal points give
		// the zero vector and len 0.0.
		this.vecX = toPoint.getPosX() - fromPoint.getPosX();
		this.vecY = toPoint.getPosY() - fromPoint.getPosY();
		this.vecZ = toPoint.getPosZ() - fromPoint.getPosZ();

		normalize();
	}

	/**
	 * Negates the direction vector.
	 */
	public void negateVec() {

		// Negation keeps the length, so len stays correct.
		this.vecX = -this.vecX;
		this.vecY = -this.vecY;
		this.vecZ = -this.vecZ;
	}

	/**
	 * Calculates the dot product of the ray's vector and another vector.
	 * 
	 * @param vector
	 *            the vector to "dot"
	 * @return the dot product
	 */
	public double dot(IUnitVector3 vector) {

		// When both vectors have unit length, the result is the cosine of the angle between them.
		return this.vecX * vector.getVecX() + this.vecY * vector.getVecY()
				+ this.vecZ * vector.getVecZ();
	}

	/**
	 * Calculates the dot product of the ray's vector and another vector.
	 * 
	 * @param vector
	 *            the vector to "dot"
	 * @return the dot product
	 */
	public double dot(IVector3 vector) {

		return this.vecX * vector.getVecX() + this.vecY * vector.getVecY()
				+ this.vecZ * vector.getVecZ();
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

		// Follows the same rules as the six-argument constructor. The zero vector stays zero with
		// len 0.0, an exact unit vector is left alone, and anything else is scaled to unit length.
		double lenSq = vecX * vecX + vecY * vecY + vecZ * vecZ;

		if (lenSq == 0.0) {
			this.len = 0.0;
		} else if (lenSq == 1.0) {
			this.len = 1.0;
		} else {
			double scale = 1.0 / Math.sqrt(lenSq);
			this.vecX *= scale;
			this.vecY *= scale;
			this.vecZ *= scale;
			this.len = 1.0;
		}
	}

    /**
     * Creates a text description of the ray, of the form:
     * "(x0, y0, z0);[x-comp, y-comp, z-comp]" where x0, y0 and z0 are
     * the coordinates of the base point, and x-comp, y-comp and z-comp are the
     * vector components.
     * 
     * @return the text description
     */
    public String toString() {

        final StringBuilder str = new StringBuilder(140);

        str.append('(');
        str.append(this.posX);
        str.append(", ");
        str.append(this.posY);
        str.append(", ");
        str.append(this.posZ);
        // The ");[" joint gives the layout the String constructor expects. A ray read back from
        // this text has len -1.0 even when this one had 1.0.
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
