package com.quaberen.geom;

/**
 * Interface for modifiable 3D vectors.
 */
public interface IGeneralVector3 extends IVector3 {

   /**
    * Create a copy of this vector.
    *
    * @return the vector's copy
    */
   IGeneralVector3 copy();

   /**
    * Add a vector to this one.
    *
    * @param dx the x-coordinate of the vector to add
    * @param dy the y-coordinate of the vector to add
    * @param dz the z-coordinate of the vector to add
    */
   void addVec(final double dx, final double dy, final double dz);

   /**
    * Add a vector to this one.
    *
    * @param vec the vector to add
    */
   void addVec(final IVector3 vec);

   /**
    * Subtract a vector from this one.
    *
    * @param vec the vector to subtract
    */
   void subVec(final IVector3 vec);

   /**
    * Compute the difference between two vectors, storing the result in this vector.
    *
    * @param one the original vector
    * @param two the vector to subtract
    */
   void subVec(final IVector3 one, final IVector3 two);

   /**
    * Add a multiple of a vector to this one.
    *
    * @param scale the scale factor by which to multiple the vector before adding
    * @param vec   the vector to add
    */
   void addVecScaled(final double scale, final IVector3 vec);

   /**
    * Compute the vector between two points and set this vector to that.
    *
    * @param one the first point
    * @param two the second point
    */
   void vectorBetween(final IPoint3 one, final IPoint3 two);

   /**
    * Scale the vector by a scalar.
    *
    * @param scale the scale factor
    */
   void scaleVec(final double scale);

   /**
    * Compute the product of the vector with a scalar and store that product in this vector.
    *
    * @param scale the scale factor
    * @param vec   the vector to scale
    */
   void scaleVec(final double scale, final IVector3 vec);

   /**
    * Calculate the length of the vector squared.
    *
    * @return The length of the vector squared.
    */
   double lengthSquared();

   /**
    * Cross two vectors.
    *
    * @param v1 The first vector.
    * @param v2 The second vector.
    */
   void cross(final IVector3 v1, final IVector3 v2);

   /**
    * Normalize the vector. If the vector is length zero, it is oriented along the +x-axis.
    */
   void normalize();
}
