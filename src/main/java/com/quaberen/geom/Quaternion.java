package com.quaberen.geom;

import com.quaberen.log.LoggedObject;

/**
 * A quaternion that represents a rotation within 3-space.
 */
public final class Quaternion extends LoggedObject {

   /** The quaternion data. */
   private transient double wVal, xVal, yVal, zVal;

   /** The rotation matrix data. */
   private transient double m11, m12, m13;
   private transient double m21, m22, m23;
   private transient double m31, m32, m33;

   /**
    * Construct a new Quaternion.
    */
   public Quaternion() {
      super();

      setValues(1.0, 0.0, 0.0, 0.0);
   }

   /**
    * Set the values of the quaternion and update the rotation matrix to maintain consistency.
    *
    * @param newW the new w value
    * @param newX the new x value
    * @param newY the new y value
    * @param newZ the new z value
    */
   private void setValues(final double newW, final double newX, final double newY,
                          final double newZ) {

      // Assigning the four values anywhere but here would leave m11 to m33 stale for rotate(), so
      // every change goes through this method.
      this.wVal = newW;
      this.xVal = newX;
      this.yVal = newY;
      this.zVal = newZ;

      // These entries form the rotation matrix of the quaternion only while w² + x² + y² + z² = 1.
      m11 = 1.0 - 2.0 * (newY * newY + newZ * newZ);
      m12 = 2.0 * (newX * newY - newW * newZ);
      m13 = 2.0 * (newX * newZ + newW * newY);

      m21 = 2.0 * (newX * newY + newW * newZ);
      m22 = 1.0 - 2.0 * (newX * newX + newZ * newZ);
      m23 = 2.0 * (newY * newZ - newW * newX);

      m31 = 2.0 * (newX * newZ - newW * newY);
      m32 = 2.0 * (newY * newZ + newW * newX);
      m33 = 1.0 - 2.0 * (newX * newX + newY * newY);
   }

   /**
    * Change the quaternion to a rotation around some axis.
    *
    * @param axis  the unit vector of the axis of rotation
    * @param angle the angle of rotation, in radians
    */
   public void setRotation(final IUnitVector3 axis, final double angle) {

      // A quaternion holds half the angle. Example: angle π about a unit +z axis gives w = 0 and z
      // = 1, so m11 = m22 = -1 and m33 = 1, a half turn about z.
      final double half = angle * 0.5;
      final double ct = Math.cos(half);
      final double st = Math.sin(half);

      setValues(ct, axis.getVecX() * st, axis.getVecY() * st, axis.getVecZ() * st);
   }

   /**
    * Multiply this quaternion by another.
    *
    * @param src the other quaternion
    */
   public void multiply(final Quaternion src) {

      // Hamilton product this × src, which does not commute; rotating by the result applies src
      // first, then the old value of this. All four values are read before setValues, so src may
      // be this.
      final double w = wVal * src.wVal - xVal * src.xVal - yVal * src.yVal - zVal * src.zVal;
      final double x = wVal * src.xVal + xVal * src.wVal + yVal * src.zVal - zVal * src.yVal;
      final double y = wVal * src.yVal - xVal * src.zVal + yVal * src.wVal + zVal * src.xVal;
      final double z = wVal * src.zVal + xVal * src.yVal - yVal * src.xVal + zVal * src.wVal;

      setValues(w, x, y, z);
   }

   /**
    * Rotate a vector by this quaternion.
    *
    * @param vec the vector to be rotated (in place)
    */
   public void rotate(final IVector3 vec) {

      // All three results are computed before setVec so no input component is overwritten part
      // way.
      final double newX = vec.getVecX() * m11 + vec.getVecY() * m12 + vec.getVecZ() * m13;
      final double newY = vec.getVecX() * m21 + vec.getVecY() * m22 + vec.getVecZ() * m23;
      final double newZ = vec.getVecX() * m31 + vec.getVecY() * m32 + vec.getVecZ() * m33;

      vec.setVec(newX, newY, newZ);
   }

   /**
    * Rotate a unit vector by this quaternion.
    *
    * @param vec the unit vector to be rotated (in place)
    */
   public void rotate(final IUnitVector3 vec) {

      // For a unit quaternion the matrix keeps length, so the result stays a unit vector up to
      // rounding.
      final double newX = vec.getVecX() * m11 + vec.getVecY() * m12 + vec.getVecZ() * m13;
      final double newY = vec.getVecX() * m21 + vec.getVecY() * m22 + vec.getVecZ() * m23;
      final double newZ = vec.getVecX() * m31 + vec.getVecY() * m32 + vec.getVecZ() * m33;

      vec.setVec(newX, newY, newZ);
   }
}
