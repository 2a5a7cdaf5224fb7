package com.quaberen.geom;

/**
 * A set of static methods to find the intersection point between a Ray2 or Ray3 and various primitives.
 */
public final class Intersector {

    /**
     * Private constructor to prevent instantiation.
     */
    private Intersector() {

    }

    /**
     * Intersects a ray with a given line.
     *
     * @param ray  the ray
     * @param line the line
     * @return the alpha at which intersection occurs, or Double.NaN if the ray and line are parallel or the
     *         intersection lies before the ray's starting coord
     */
    public static double intersectWithLine(final Ray2 ray, final Ray2 line) {

        final double rayDotLine = ray.dot(line);

        double alpha;
        // Only an exact zero counts as parallel; a tiny non-zero dot gives a very large alpha
        // rather than NaN.
        if (rayDotLine == 0.0) {
            alpha = Double.NaN;
        } else {
            final double delX = line.getPosX() - ray.getPosX();
            final double delY = line.getPosY() - ray.getPosY();

            // The offset from the ray start to the line position is projected on the line vector
            // and divided by the dot. For offset (3, 1), line vector (1, 0) and a dot of 0.5,
            // alpha is 3 / 0.5 = 6.
            alpha = (delX * line.getVecX() + delY * line.getVecY()) / rayDotLine;

            // An alpha of exactly zero is kept; only negative values, behind the start, become
            // NaN. Callers must test with Double.isNaN, since every comparison with NaN is false.
            if (alpha < 0.0) {
                alpha = Double.NaN;
            }
        }

        return alpha;
    }

    /**
     * Intersects a ray with a given plane.
     *
     * @param ray   the ray
     * @param plane the plane
     * @return the alpha at which intersection occurs, or Double.NaN if the ray and plane are parallel or the
     *         intersection lies before the ray's starting coord
     */
    public static double intersectWithPlane(final Ray3 ray, final Ray3 plane) {

        final double rayDotPlane = ray.dot(plane);

        double alpha;
        if (rayDotPlane == 0.0) {
            alpha = Double.NaN;
        } else {
            final double delX = plane.getPosX() - ray.getPosX();
            final double delY = plane.getPosY() - ray.getPosY();
            final double delZ = plane.getPosZ() - ray.getPosZ();

            // Same formula as intersectWithLine with a third component.
            alpha = (delX * plane.getVecX() + delY * plane.getVecY() + delZ * plane.getVecZ()) /
                    rayDotPlane;

            if (alpha < 0.0) {
                alpha = Double.NaN;
            }
        }

        return alpha;
    }

    /**
     * Finds the intersection of a ray and a circle. The ray intersection occurs at {@code
     * ray.pos + result * ray.vec}.
     *
     * @param ray      the ray
     * @param center   the circle center
     * @param radius   the circle radius
     * @param isFacing true to select the root where the ray enters the circle; false to select the root where the ray
     *                 leaves the circle
     * @return the alpha at which intersection occurs, or Double.NaN if there is no intersection in the forward
     *         direction
     */
    public static double intersectWithCircle(final Ray2 ray, final IPoint2 center, final double radius,
                                             final boolean isFacing) {

        final double aMinusCx = ray.getPosX() - center.getPosX();
        final double aMinusCy = ray.getPosY() - center.getPosY();

        final double rayDotA = aMinusCx * ray.getVecX() + aMinusCy * ray.getVecY();

        // With d the offset from center to ray start and v the ray vector, q is (d·v)² + r² −
        // |d|², the reduced discriminant of |d + t·v|² = r² when v has unit length. E.g. start (0,
        // 0), v (1, 0), center (5, 0), radius 2: d·v = −5, q = 25 + 4 − 25 = 4.
        final double q = rayDotA * rayDotA + radius * radius - aMinusCx * aMinusCx - aMinusCy * aMinusCy;

        double alpha;
        if (q < 0.0) {
            // Imaginary roots - intersection does not exist...
            alpha = Double.NaN;
        } else if (q == 0.0) {
            // At a tangent the single root is −(d·v), which lies behind the start when d·v is
            // positive.
            if (rayDotA > 0.0) {
                // The ray is tangent, but the touching point lies in the reverse direction
                alpha = Double.NaN;
            } else {
                // Both roots are identical
                alpha = -rayDotA;
            }
        } else {
            final double rootDisc = Math.sqrt(q);
            // root1 is always the larger root; in the example root1 = 5 + 2 = 7 and root2 = 5 − 2
            // = 3.
            final double root1 = -rayDotA + rootDisc;
            final double root2 = -rayDotA - rootDisc;

            if (root1 < 0.0 && root2 < 0.0) {
                // Both roots in the reverse direction - no good
                alpha = Double.NaN;
            } else {
                // At least one root is in the forward direction (and the other might be also)
                final double intX = ray.getPosX() + root1 * ray.getVecX() - center.getPosX();
                final double intY = ray.getPosY() + root1 * ray.getVecY() - center.getPosY();
                final double intDotVec = intX * ray.getVecX() + intY * ray.getVecY();

                // The sign of the root1 point's offset from center, taken along the ray, decides
                // which root is the entry. In the example it is 2, so isFacing selects root2 = 3
                // and otherwise root1 = 7.
                if (intDotVec < 0.0) {
                    alpha = isFacing ? root1 : root2;
                } else {
                    alpha = isFacing ? root2 : root1;
                }
            }
        }

        return alpha;
    }

    /**
     * Finds the intersection of a ray and a sphere. The ray intersection occurs at {@code
     * ray.pos + result * ray.vec}.
     *
     * @param ray      the ray
     * @param center   the sphere center
     * @param radius   the sphere radius
     * @param isFacing true to select the root where the ray enters the sphere; false to select the root where the ray
     *                 leaves the sphere
     * @return the alpha at which intersection occurs, or Double.NaN if there is no intersection in the forward
     *         direction
     */
    public static double intersectWithSphere(final Ray3 ray, final IPoint3 center, final double radius,
                                             final boolean isFacing) {

        final double aMinusCx = ray.getPosX() - center.getPosX();
        final double aMinusCy = ray.getPosY() - center.getPosY();
        final double aMinusCz = ray.getPosZ() - center.getPosZ();

        final double rayDotA = aMinusCx * ray.getVecX() + aMinusCy * ray.getVecY() + aMinusCz * ray.getVecZ();

        // Same construction as intersectWithCircle, with the z-component added to both the offset
        // and the dot.
        final double q =
                rayDotA * rayDotA + radius * radius - aMinusCx * aMinusCx - aMinusCy * aMinusCy - aMinusCz * aMinusCz;

        double alpha;
        if (q < 0.0) {
            // Imaginary roots - intersection does not exist...
            alpha = Double.NaN;
        } else if (q == 0.0) {
            if (rayDotA > 0.0) {
                // The ray is tangent, but the touching point lies in the reverse direction
                alpha = Double.NaN;
            } else {
                // Both roots are identical
                alpha = -rayDotA;
            }
        } else {
            final double rootDisc = Math.sqrt(q);
            final double root1 = -rayDotA + rootDisc;
            final double root2 = -rayDotA - rootDisc;

            if (root1 < 0.0 && root2 < 0.0) {
                // Both roots in the reverse direction - no good
                alpha = Double.NaN;
            } else {
                // At least one root is in the forward direction (and the other might be also)
                final double intX = ray.getPosX() + root1 * ray.getVecX() - center.getPosX();
                final double intY = ray.getPosY() + root1 * ray.getVecY() - center.getPosY();
                final double intZ = ray.getPosZ() + root1 * ray.getVecZ() - center.getPosZ();
                final double intDotVec = intX * ray.getVecX() + intY * ray.getVecY() + intZ * ray.getVecZ();

                if (intDotVec < 0.0) {
                    alpha = isFacing ? root1 : root2;
                } else {
                    alpha = isFacing ? root2 : root1;
                }
            }
        }

        return alpha;
    }
}
