package com.quaberen.math.spline;

import com.quaberen.geom.Point2;
import com.quaberen.geom.Vector2;
import com.quaberen.log.LoggedObject;

/** A quadratic curve passing through three specified points. */
public class MinEnergyQuadratic extends LoggedObject {

    /** The first point on the quadratic curve. */
    private final Point2 point1;

    /** The second point on the quadratic curve - does not necessarily have parameter t = 0.5. */
    private final Point2 point2;

    /** The third point on the quadratic curve. */
    private final Point2 point3;

    /** A work point. */
    private final Point2 work1;

    /** A work vector with basis P1. */
    private final Vector2 work2;

    /** A work vector with basis P1. */
    private final Vector2 work3;

    /** The coefficient A1 in the expression A1 * t^2 + A2 * t + A3. */
    private final Point2 coefA1;

    /** The coefficient A2 in the expression A1 * t^2 + A2 * t + A3. */
    private final Point2 coefA2;

    /** The coefficient A3 in the expression A1 * t^2 + A2 * t + A3. */
    private final Point2 coefA3;

    /**
     * Constructs a new {@code MinEnergyQuadratic}.
     *
     * @param pt1 the first point on the quadratic curve
     * @param pt2 the second point on the quadratic curve - does not necessarily have parameter t = 0.5
     * @param pt3 the third point on the quadratic curve
     */
    public MinEnergyQuadratic(final Point2 pt1, final Point2 pt2, final Point2 pt3) {

        // The points are held by reference. After moving any of them, call computeQuadratic again,
        // since the coefficients are solved only there; arcLen reads the points directly.
        this.point1 = pt1;
        this.point2 = pt2;
        this.point3 = pt3;

        this.work1 = new Point2();
        this.work2 = new Vector2();
        this.work3 = new Vector2();

        this.coefA1 = new Point2();
        this.coefA2 = new Point2();
        this.coefA3 = new Point2();

        // Coincident points make this throw IllegalStateException out of the constructor.
        computeQuadratic();
    }

    /**
     * Computes the parameters of the quadratic curve that passes through the specified points and whose
     * energy is a minimum.
     *
     * <pre><b>Method</b>:<br/>
     * Translate, scale & rotate the points into local coordinates where point1 is at (0,0)
     *   and point3 is at (1,0).
     *
     * Find the parameter value t in (0,1) at which the curve passes through point2.  The curve is then:
     *   p(t) = A1 * t^2 + A2 * t + A3
     *
     * with p(0) = point1, p(t) = point2, and p(1) = point3.</pre>
     *
     * @return the parameter value on the quadratic for which energy is minimum, or -1 if error
     * @throws IllegalStateException if this quadratic is ill-formed (coordinate systems are broken)
     */
    public final double computeQuadratic() throws IllegalStateException {

        goToWorkingFrame();
        // The parameter is unchanged by translation, uniform scaling and rotation. It is therefore
        // found in the working frame, while the coefficients below are solved in the original
        // coordinates.
        double param = computeT();

        // Outside (0,1), including the -1 failure value, the coefficients keep their previous
        // values. The strict bounds also keep paramSq - param nonzero.
        if (param > 0.0 && param < 1.0) {

            final double numDerX = this.point2.getPosX() - this.point1.getPosX() -
                    param * (this.point3.getPosX() - this.point1.getPosX());
            final double numDerY = this.point2.getPosY() - this.point1.getPosY() -
                    param * (this.point3.getPosY() - this.point1.getPosY());
            final double paramSq = param * param;

            // From p(0) = point1 and p(1) = point3, A1 + A2 = point3 - point1. Substituting into
            // p(param) = point2 gives A1 = (point2 - point1 - param * (point3 - point1)) /
            // (param^2 - param). For points (0,0), (1,1), (2,0) and param 0.5: A1 = (0,-4), A2 =
            // (2,4), A3 = (0,0).
            final double valX = numDerX / (paramSq - param);
            final double valY = numDerY / (paramSq - param);
            this.coefA1.setPos(valX, valY);

            this.coefA2.setPos(this.point3.getPosX() - this.point1.getPosX() - valX,
                    this.point3.getPosY() - this.point1.getPosY() - valY);

            this.coefA3.setPos(this.point1.getPosX(), this.point1.getPosY());
        }

        return param;
    }

    /**
     * Compute a point on the quadratic curve at the specified parameter value.
     *
     * @param param the parameter value
     * @param point on exit, the point at the specified parameter value
     */
    public void interpolate(final double param, final Point2 point) {

        // Meaningful only after computeQuadratic has found a parameter in (0,1).
        final double squared = param * param;
        final double xPos = this.coefA1.getPosX() * squared + this.coefA2.getPosX() * param + this.coefA3.getPosX();
        final double yPos = this.coefA1.getPosY() * squared + this.coefA2.getPosY() * param + this.coefA3.getPosY();
        point.setPos(xPos, yPos);
    }

    /**
     * Compute the tangent vector along the quadratic curve at the specified parameter value.
     *
     * @param param the parameter value
     * @param vec   on exit, the tangent vector
     */
    public void tangent(final double param, final Vector2 vec) {

        // Derivative of A1 t^2 + A2 t + A3. In the example above, t = 0.5 gives (2, 0), level at
        // the middle point.
        final double xPos = 2.0 * this.coefA1.getPosX() * param + this.coefA2.getPosX();
        final double yPos = 2.0 * this.coefA1.getPosY() * param + this.coefA2.getPosY();
        vec.setVec(xPos, yPos);
    }

    /**
     * Puts the control points into the working frame – that is, translated, scaled and rotated into local
     * coordinates where point_1 is at the origin and point_3 is at (1,0).
     *
     * @throws IllegalStateException if this quadratic is ill-formed (coordinate systems are broken)
     */
    private void goToWorkingFrame() throws IllegalStateException {

        // Ensure the points do not coincide.
        double dist = this.point1.dist(this.point3);

        // Each of these checks rejects only exact coincidence.
        if (dist == 0.0) {
            throw new IllegalStateException("First and third points correspond");
        }

        dist = this.point1.dist(this.point2);

        if (dist == 0.0) {
            throw new IllegalStateException("First and second points correspond");
        }

        dist = this.point2.dist(this.point3);

        if (dist == 0.0) {
            throw new IllegalStateException("Second and third points correspond");
        }

        // The result set will be in the working basis, so we set Work_Vec_1 to the
        // origin, and pt2 & pt3 as vectors from it

        this.work1.setPos(0.0, 0.0);
        this.work2.vectorBetween(this.point1, this.point2);
        this.work3.vectorBetween(this.point1, this.point3);
        dist = this.point1.dist(this.point3);

        // Nonzero here, since point1 and point3 were checked above.
        final double scale = 1.0 / dist;

        this.work2.scaleVec(scale);
        this.work3.scaleVec(scale);

        // Rotate to the work basis

        final double phiR = this.work3.getVecY();
        // work3 now has length 1, so phiR and phiI are the sine and cosine of its angle.
        final double phiI = this.work3.getVecX();

        // Rotates by minus that angle so point3 lands on (1,0). For point1 (0,0), point2 (1,1),
        // point3 (0,2): work2 (0.5,0.5) becomes (0.5,-0.5).
        final double newX2 = this.work2.getVecX() * phiI + this.work2.getVecY() * phiR;
        final double newY2 = -this.work2.getVecX() * phiR + this.work2.getVecY() * phiI;

        this.work2.setVec(newX2, newY2);
        this.work3.setVec(1.0, 0.0);

        // Work_Vec_2 is now the point2, Work_Vec_1 is at the origin, and Work_Vec_3 is at (1,0)
    }

    /**
     * Computes the parameter value from the roots of the energy minimum cubic equation, taking the
     * first of the three candidate roots that lies in the open interval (0,1).
     *
     * @return the parameter value from the roots of the energy minimum equation, or -1 if no suitable root
     *         found
     */
    private double computeT() {

        double param;

        // Use the formulas to solve for T
        final double beta = 1.0 - 2.0 * this.work2.getVecX();
        // Only work2, which is point2 in the working frame, is read.
        double gamma = 4.0 * (this.work2.getVecX() - this.work2.lengthSquared()) - 3.0;

        // gamma becomes (g / 3)^3 for the trigonometric cubic solution.
        gamma = gamma * gamma * gamma / 27.0;

        final double x = gamma + beta * beta;

        // If x or gamma is positive these roots are NaN; every range test below then fails and -1
        // is returned with a warning.
        final double rootNegative = Math.sqrt(-x);

        final double rootPositive = Math.sqrt(-gamma);
        final double cubicRoot = Math.cbrt(rootPositive);
        final double temp1 = Math.atan2(rootNegative, beta) / 3.0;

        // rt1 and rt2 are conjugate cube roots, held as (real, imaginary) pairs.
        final double rt1X = cubicRoot * Math.cos(temp1);
        final double rt1Y = cubicRoot * Math.sin(temp1);
        final double temp2 = Math.atan2(-rootNegative, beta) / 3.0;

        final double rt2X = cubicRoot * Math.cos(temp2);
        final double rt2Y = cubicRoot * Math.sin(temp2);

        // first root
        final double t1 = 0.5 + 0.5 * (rt1X + rt2X);

        // second root
        final double t2Numer = rt1X + rt2X;
        final double t2Denom = -Math.sqrt(3.0) * (rt1Y - rt2Y);

        // For working point2 (0.5, 0.5): beta 0, gamma -1, x -1. t1 is about 1.366, t2 is 0.5 and
        // t3 is about -0.366, so 0.5 is chosen.
        final double t2 = 0.5 - (t2Numer + t2Denom) / 4.0;

        // third root
        final double t3 = 0.5 - (t2Numer - t2Denom) / 4.0;

        // take the first root that is a valid solution
        if (t1 > 0.0 && t1 < 1.0) {
            // The first match wins, so t1 is preferred over t2 and t2 over t3 when several lie in
            // (0,1).
            param = t1;
        } else if (t2 > 0.0 && t2 < 1.0) {
            param = t2;
        } else if (t3 > 0.0 && t3 < 1.0) {
            param = t3;
        } else {
            LOG.warning("No root in (0,1)");
            param = -1.0;
        }

        return param;
    }

    /**
     * Compute arc length.
     *
     * <pre><b>Method</b>:<br/>
     *    Let {@code t} be a value between 0 and 1 at which we want the arc length.
     *
     *  Let S3 = point3 - point_1
     *      S2 = point_2 - point_1
     *      R_1 = {@code t}*S3 - S2
     *      R_2 = {@code t}^2*S3 - S2
     *
     *  The arc length is computed in closed form from |R_1|, |R_2| and the cosine of the angle
     *  between them.</pre>
     *
     * @param param the parameter value of the point up to which to compute the arc length
     * @return the arc length
     */
    public double arcLen(final double param) {

        // Fresh vectors leave the work fields, which hold the working-frame state, untouched.
        final Vector2 vecS3 = new Vector2();
        final Vector2 vecS2 = new Vector2();
        final Vector2 vecR1 = new Vector2();
        final Vector2 vecR2 = new Vector2();

        vecS3.vectorBetween(this.point1, this.point3);
        vecS2.vectorBetween(this.point1, this.point2);
        vecR1.scaleVec(param, vecS3);
        vecR1.subVec(vecS2);
        vecR2.scaleVec(param * param, vecS3);
        vecR2.subVec(vecS2);

        // A zero-length R1 or R2 makes the cosine below divide by zero.
        final double r1 = vecR1.length();
        final double r2 = vecR2.length();

        // NOTE:  Cos(Sig) = (r1 dot r2)/(r_1 * r_2)
        final double cos = vecR1.dot(vecR2) / (r1 * r2);
        final double theRoot = Math.sqrt(-4.0 * r1 * r2 * cos + r2 * r2 + 4.0 * r1 * r1);
        // A cosine of exactly 1 makes the log's denominator zero.
        final double quotLog = Math.log((2.0 * r1 - r2 * cos + theRoot) / (r2 * (1.0 - cos)));
        // denom is zero at param 0 or 1, so the result there is infinite or NaN; param must lie
        // strictly inside (0,1).
        final double denom = 4.0 * r1 * (param - param * param);

        return (r2 * r2 * cos + (2.0 * r1 - r2 * cos) * theRoot + r2 * r2 * (1.0 - cos * cos) * quotLog) / denom;
    }
}
