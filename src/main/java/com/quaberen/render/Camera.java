package com.quaberen.render;

import com.quaberen.geom.IPoint3;
import com.quaberen.geom.IUnitVector3;
import com.quaberen.geom.IVector3;
import com.quaberen.geom.Point3;
import com.quaberen.geom.Transform3;

/**
 * A Camera (viewpoint) for rendering scenes. By default, the camera looks
 * along the -X axis toward its 'look at' point, with +Z up.
 */

public class Camera {

    /** Angle of view, 50 degrees, in radians. */
    public static final double VIEW_ANGLE = 0.8726646259971648;

    /** Distance to image plane of viewport when clipped to [-1,+1]. */
    public static final double DIST = 1.0 / Math.tan(VIEW_ANGLE / 2.0);

    /** Cached 2*Pi. */
    private static final double TWO_PI = 2.0 * Math.PI;

    /** Cached Pi/2. */
    private static final double HALF_PI = Math.PI / 2.0;

    /** Mutex. */
    protected final transient Object synch = new Object();

    /** The position at which the Camera is looking. */
    private final transient Point3 lookAt;

    /** The matrix to go from input coordinates to eye coordinates. */
    protected final transient Transform3 xform;

    /** The aspect ratio of the camera (width:height). */
    private transient double aspect;

    /** The distance to the near clipping plane. */
    private transient double nearClip;

    /** The distance to the far clipping plane. */
    private transient double farClip;

    /** The Polar angle of the camera, from (0 to Pi), for elevation (Z). */
    private transient double polar;

    /** The azimuthal angle of the camera, from (0 to 2*Pi) for direction (XY). */
    private transient double azimuthal;

    /** The distance between the LookAt point and the Camera. */
    private transient double distance;

    /**
     * Constructs a new 'Camera'.
     *
     * @param initDistance the initial distance between the LookAt point and the
     *        Camera.
     */

    public Camera(final double initDistance) {

        // Stays 1.0 until setAspect runs; the normalized-device step divides X by this value.
        this.aspect = 1.0;
        this.lookAt = new Point3();

        // Polar Pi/2 with azimuth 0 puts the eye on the +X side of the look-at point, at the same
        // height, so it looks along -X with +Z up.
        this.polar = HALF_PI;
        this.azimuthal = 0.0;

        this.distance = initDistance;
        // Clip planes scale with the start distance. For example, 50 gives a near plane of 5 and a
        // far plane of 500. The distance setters never let the eye come closer than nearClip.
        this.nearClip = initDistance / 10.0;
        this.farClip = initDistance * 10.0;

        this.xform = new Transform3();
        computeMatrix();
    }

    /**
     * Sets the look at point.
     *
     * @param dx the X coordinate of the position
     * @param dy the Y coordinate of the position
     * @param dz the Z coordinate of the position
     */

    public void setLookAt(final double dx, final double dy,
            final double dz) {

        // The point and the matrix change under one lock, so no transform can see the new point
        // with the old matrix.
        synchronized (this.synch) {
            this.lookAt.setPos(dx, dy, dz);
            computeMatrix();
        }
    }

    /**
     * Gets the look at point.
     *
     * @return the look at point
     */

    public Point3 getLookAt() {

        synchronized (this.synch) {
            // Returns a new Point3 built from the look-at point, not the field itself; moving it
            // does not move the camera.
            return new Point3(this.lookAt);
        }
    }

    /**
     * Sets the aspect ratio of the camera (the width:height ratio of the
     * projected scene on the image plane of the view frustum).
     *
     * @param mAspect the new aspect ratio
     */

    public void setAspect(final double mAspect) {

        synchronized (this.synch) {
            this.aspect = mAspect;
            // The aspect is not part of the matrix, but this recompute also applies any earlier
            // angle or distance change made with update false.
            computeMatrix();
        }
    }

    /**
     * Gets the aspect ratio of the camera.
     *
     * @return the aspect ratio
     */

    public double getAspect() {

        synchronized (this.synch) {
            return this.aspect;
        }
    }

    /**
     * Sets the near clipping plane of the camera.
     *
     * @param mNearClip the new distance to the near clipping plane
     */

    public void setNearClip(final double mNearClip) {

        synchronized (this.synch) {
            // The matrix is not touched. The value becomes the floor for later distance changes
            // and the plane used by clipLine. The current distance is not re-clamped.
            this.nearClip = mNearClip;
        }
    }

    /**
     * Gets the near clipping plane of the camera.
     *
     * @return the distance to the near clipping plane
     */

    public double getNearClip() {

        synchronized (this.synch) {
            return this.nearClip;
        }
    }

    /**
     * Sets the far clipping plane of the camera.
     *
     * @param mFarClip the new distance to the far clipping plane
     */

    public void setFarClip(final double mFarClip) {

        synchronized (this.synch) {
            this.farClip = mFarClip;
        }
    }

    /**
     * Gets the far clipping plane of the camera.
     *
     * @return the distance to the far clipping plane
     */

    public double getFarClip() {

        synchronized (this.synch) {
            return this.farClip;
        }
    }

    /**
     * Sets the Polar angle.
     *
     * @param ang the new polar angle
     * @param update true to update the transform matrix.
     */

    public void setPolarAngle(final double ang, final boolean update) {

        synchronized (this.synch) {
            // Unlike adjustPolarAngle, there is no range check, so values outside 0 to Pi are kept
            // as given.
            this.polar = ang;

            if (update) {
                computeMatrix();
            }
        }
    }

    /**
     * Adjusts the Polar angle, limiting it to the range 0 to Pi.
     *
     * @param ang the change in polar angle
     * @param update true to update the transform matrix.
     */

    public void adjustPolarAngle(final double ang, final boolean update) {

        synchronized (this.synch) {
            // Clamped rather than wrapped, so dragging past straight up or straight down stops at
            // the pole instead of flipping the view.
            this.polar += ang;

            if (this.polar < 0.0) {
                this.polar = 0.0;
            }
            if (this.polar > Math.PI) {
                this.polar = Math.PI;
            }

            if (update) {
                computeMatrix();
            }
        }
    }

    /**
     * Sets the azimuthal angle.
     *
     * @param ang the new azimuthal angle
     * @param update true to update the transform matrix.
     */

    public void setAzimuthalAngle(final double ang, final boolean update) {

        synchronized (this.synch) {
            // Not wrapped; only adjustAzimuthalAngle keeps the value in [0, 2*Pi).
            this.azimuthal = ang;

            if (update) {
                computeMatrix();
            }
        }
    }

    /**
     * Adjusts the azimuthal angle, wrapping it into the range 0 to 2*Pi.
     *
     * @param ang the change in azimuthal angle
     * @param update true to update the transform matrix.
     */

    public void adjustAzimuthalAngle(final double ang, final boolean update) {

        synchronized (this.synch) {
            this.azimuthal += ang;

            // Each loop pass moves the value by one turn, so a large step wraps fully. For
            // example, 0 + (-7.0) goes to -0.717 and then to 5.566.
            while (this.azimuthal < 0.0) {
                this.azimuthal += TWO_PI;
            }
            while (this.azimuthal >= TWO_PI) {
                this.azimuthal -= TWO_PI;
            }

            if (update) {
                computeMatrix();
            }
        }
    }

    /**
     * Gets the distance to the LookAt point, for computing in zooming.
     *
     * @return the distance
     */

    public double getDistance() {

        synchronized (this.synch) {
            return this.distance;
        }
    }

    /**
     * Sets the distance to the LookAt point.
     *
     * @param mdistance the distance
     * @param update true to update the transform matrix.
     */

    public void setDistance(final double mdistance, final boolean update) {

        synchronized (this.synch) {

            // The eye is never placed closer than the near clipping plane.
            if (mdistance < this.nearClip) {
                this.distance =this.nearClip;
            } else {
                this.distance = mdistance;
            }

            if (update) {
                // Distance only moves the eye along the view axis; the matrix is recomputed so the
                // translation also keeps the look-at point's contribution.
                computeMatrix();
            }
        }
    }

    /**
     * Adjusts the distance to the LookAt point.
     *
     * @param dist the distance to change
     * @param update true to update the transform matrix.
     */

    public void adjustDistance(final double dist, final boolean update) {

        synchronized (this.synch) {

            this.distance += dist;

            // Zooming in past the near plane stops at nearClip instead of passing through the
            // look-at point.
            if (this.distance < this.nearClip) {
                this.distance = this.nearClip;
            }

            if (update) {
                computeMatrix();
            }
        }
    }

    /**
     * Transform a point in world coordinates to eye coordinates.
     *
     * @param src the source point
     * @param dest the destination point
     */

    public void transformPoint(final IPoint3 src, final IPoint3 dest) {

        synchronized (this.synch) {
            // The lock keeps the matrix from being read while computeMatrix is rewriting and
            // inverting it.
            this.xform.transformPoint(src, dest);
        }
    }

    /**
     * Transform a vector in world coordinates to eye coordinates.
     *
     * @param src the source vector
     * @param dest the destination vector
     */

    public void transformVec(final IVector3 src, final IVector3 dest) {

        synchronized (this.synch) {
            this.xform.transformVec(src, dest);
        }
    }

    /**
     * Transform a unit vector in world coordinates to eye coordinates.
     *
     * @param src the source vector
     * @param dest the destination vector
     */

    public void transformVec(final IUnitVector3 src, final IUnitVector3 dest) {

        synchronized (this.synch) {
            this.xform.transformVec(src, dest);
        }
    }

    /**
     * Finish a point's transform into eye coordinates by transforming it into
     * normalized device coordinates.
     *
     * @param pt the point (modified to be in NDC)
     */

    public void toNormalizedDeviceCoordinates(final IPoint3 pt) {

        synchronized (this.synch) {

            // z is the eye-space depth; points in front of the eye have z < 0, and z == 0 divides
            // by zero.
            final double z = pt.getPosZ();

            // DIST = 1/tan(25 degrees), about 2.1445. With aspect 1 and z = -10, x = 4.663 maps to
            // 1, the edge of view. The new Z, -DIST/z, grows as points get closer.
            pt.setPos(-DIST * pt.getPosX() / (this.aspect * z),
                    -DIST * pt.getPosY() / z, -DIST / z);
        }
    }

    /**
     * Converts a vector in normalized device coordinates to screen coordinates.
     *
     * @param xres the number of columns on the screen
     * @param yres the number of rows on the screen
     * @param vec the vector (modified to be in screen coordinates)
     */

    public void vecToScreen(final int xres, final int yres, final IVector3 vec) {

        synchronized (this.synch) {
            // Maps [-1,+1] to [0,xres], and flips Y because screen rows grow downward. For
            // example, with xres 640, -1 maps to 0, 0 to 320 and 1 to 640. Z is unchanged.
            vec.setVecX(0.5 * (xres + xres * vec.getVecX()));
            vec.setVecY(0.5 * (yres - yres * vec.getVecY()));
        }
    }

    /**
     * Converts a vector in normalized device coordinates to screen coordinates.
     *
     * @param xres the number of columns on the screen
     * @param yres the number of rows on the screen
     * @param vec the vector (modified to be in screen coordinates)
     */

    public void vecToScreen(final int xres, final int yres, final IUnitVector3 vec) {

        synchronized (this.synch) {
            // X and Y are replaced together through setVec, and Z is passed through unchanged.
            vec.setVec(0.5 * (xres + xres * vec.getVecX()),
                    0.5 * (yres - yres * vec.getVecY()), vec.getVecZ());
        }
    }

    /**
     * Converts a point in normalized device coordinates to screen coordinates.
     *
     * @param xres the number of columns on the screen
     * @param yres the number of rows on the screen
     * @param pt the point (modified to be in screen coordinates)
     */

    public void pointToScreen(final int xres, final int yres, final IPoint3 pt) {

        synchronized (this.synch) {
            pt.setPosX(0.5 * (xres + xres * pt.getPosX()));
            pt.setPosY(0.5 * (yres - yres * pt.getPosY()));
        }
    }

    /**
     * Transforms a point in world coordinates to screen coordinates.
     *
     * @param src the source point
     * @param xres the number of columns on the screen
     * @param yres the number of rows on the screen
     * @param dest the screen point (modified to be in screen coordinates)
     */

    public void transformToScreen(final IPoint3 src, final int xres,
            final int yres, final IPoint3 dest) {

        synchronized (this.synch) {
            // Inlines transformPoint, the NDC step and the screen step under one lock, so all
            // three use the same matrix and aspect.
            this.xform.transformPoint(src, dest);
            final double z = dest.getPosZ();

            dest.setPos(-DIST * dest.getPosX() / (this.aspect * z),
                    -DIST * dest.getPosY() / z, -DIST / z);

            // The shift halves with truncation after the int cast. For example, xres 640 and x 0.5
            // give 960 >> 1 = 480. On negative sums the arithmetic shift rounds down (-3 >> 1 is
            // -2). Z keeps -DIST/z.
            final int sx = ((int) (xres + xres * dest.getPosX())) >> 1;
            final int sy = ((int) (yres - yres * dest.getPosY())) >> 1;

            dest.setPosX(sx);
            dest.setPosY(sy);
        }
    }

    /**
     * Clips a line against the near clipping plane.
     *
     * @param p1 an end point of the line (in view coords)
     * @param p2 the other end point of the line (in view coords)
     * @return true if the clipped line is visible; false if it is not
     */

    public boolean clipLine(final Point3 p1, final Point3 p2) {

        final double p1z = p1.getPosZ();
        final double p2z = p2.getPosZ();

        final boolean out;
        final double near = -this.nearClip;

        // Returns false only when both ends have z above -nearClip. If both are at or below it,
        // neither end moves.
        if ((p1z <= near) || (p2z <= near)) {
            if (p1z > near) {
                // Fraction of the way from p1 to p2 where z reaches -nearClip. For example, p1z 0,
                // p2z -10 and near plane -2 give 0.2. The denominator cannot be zero because
                // p1z > -nearClip >= p2z.
                final double lambda = (p1z - near) / (p1z - p2z);
                p1.setPos(p1.getPosX() - lambda * (p1.getPosX() - p2.getPosX()),
                        p1.getPosY() - lambda * (p1.getPosY() - p2.getPosY()),
                        near);
            } else if (p2z > near) {
                final double lambda = (p2z - near) / (p2z - p1z);
                p2.setPos(p2.getPosX() - lambda * (p2.getPosX() - p1.getPosX()),
                        p2.getPosY() - lambda * (p2.getPosY() - p1.getPosY()),
                        near);
            }
            out = true;
        } else {
            out = false;
        }
        return out;
    }

    /**
     * Computes the transform matrix for the camera.
     */

    private void computeMatrix() {

        synchronized (this.synch) {
            // t is the polar angle and p the azimuth. Columns 0 to 2 are the eye's X, Y and Z axes
            // in world space; Z points from the look-at point toward the eye.
            final double sinT = Math.sin(this.polar);
            final double cosT = Math.cos(this.polar);
            final double sinP = Math.sin(this.azimuthal);
            final double cosP = Math.cos(this.azimuthal);

            this.xform.set(0, 0, -sinP);
            this.xform.set(1, 0, cosP);
            this.xform.set(2, 0, 0.0);

            this.xform.set(0, 1, -cosT * cosP);
            this.xform.set(1, 1, -cosT * sinP);
            this.xform.set(2, 1, sinT);

            this.xform.set(0, 2, sinT * cosP);
            this.xform.set(1, 2, sinT * sinP);
            this.xform.set(2, 2, cosT);

            // Eye position = lookAt + distance * Z axis. With polar Pi/2 and azimuth 0, the axes
            // are (0,1,0), (0,0,1) and (1,0,0), and the eye sits at lookAt + (d,0,0). After
            // inversion the look-at point lands at (0,0,-d).
            this.xform.set(0, 3, this.distance * sinT * cosP + this.lookAt.getPosX());
            this.xform.set(1, 3, this.distance * sinT * sinP + this.lookAt.getPosY());
            this.xform.set(2, 3, this.distance * cosT + this.lookAt.getPosZ());

            // Camera-to-world built above; invert to get world-to-camera
            this.xform.invert();
        }
    }
}
