package com.quaberen.math.spline;

import com.quaberen.geom.Point2;
import com.quaberen.geom.Vector2;

import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/** Tests of the splines and the minimum-energy quadratic. */
public class SplineTest {

    /** Tolerance for the finite-difference tangents. */
    private static final double EPS = 1.0e-5;

    /**
     * Makes control points.
     *
     * @param theCoords x and y of each point
     * @return the control points
     */
    private static List<ControlPoint<Object>> points(final double... theCoords) {

        final ControlPoint<?>[] pts = new ControlPoint<?>[theCoords.length / 2];
        for (int i = 0; i < pts.length; ++i) {
            pts[i] = new ControlPoint<Object>(theCoords[2 * i], theCoords[2 * i + 1]);
        }
        @SuppressWarnings("unchecked")
        final List<ControlPoint<Object>> list = Arrays.asList((ControlPoint<Object>[]) pts);
        return list;
    }

    /**
     * Asserts a point's coordinates.
     *
     * @param theX the expected x
     * @param theY the expected y
     * @param thePoint the point
     */
    private static void assertAt(final double theX, final double theY, final Point2 thePoint) {

        Assert.assertEquals(theX, thePoint.getPosX(), EPS);
        Assert.assertEquals(theY, thePoint.getPosY(), EPS);
    }

    /** Through (0,0), (1,1), (2,0), (3,1): the interpolating splines pass the points, the B-splines average them. */
    @Test
    public void splinesAtKnownPoints() {

        final List<ControlPoint<Object>> pts = points(0, 0, 1, 1, 2, 0, 3, 1);
        final Point2 pnt = new Point2();
        final Vector2 vec = new Vector2();

        final List<AbstractSpline<Object>> through = Arrays.asList(new CatmullRomSpline<>(), new CardinalSpline<>(),
                new HermiteSpline<>(), new KochanekBartelsSpline<>(), new BenoitSpline<>(), new LinearSpline<>());
        for (final AbstractSpline<Object> spline : through) {
            spline.setPoints(pts);
            spline.interpolate(1.0, pnt);
            assertAt(1, 1, pnt);
            spline.interpolate(1.5, pnt);
            assertAt(1.5, 0.5, pnt);
        }
        for (final AbstractSpline<Object> spline : Arrays.asList(new BSpline<>(), new BetaSpline<>())) {
            spline.setPoints(pts);
            spline.interpolate(1.0, pnt);
            assertAt(1, 2.0 / 3.0, pnt);
        }

        // Catmull-Rom: p' = (P2 - P0) / 2 = (1, 0) and p'' = 2 P0 - 5 P1 + 4 P2 - P3 = (0, -6) at u = 1.
        final CatmullRomSpline<Object> catmull = new CatmullRomSpline<>();
        catmull.setPoints(pts);
        Assert.assertEquals(-6.0, catmull.curvature(1.0), EPS);
        catmull.tangent(1.5, vec);
        Assert.assertEquals(1.0, vec.getVecX(), EPS);
        Assert.assertEquals(-1.5, vec.getVecY(), EPS);

        // An open linear spline reaches its last point at maxParam.
        final LinearSpline<Object> linear = new LinearSpline<>();
        linear.setPoints(pts);
        linear.interpolate(linear.maxParam(), pnt);
        assertAt(3, 1, pnt);
        linear.tangent(linear.maxParam(), vec);
        Assert.assertEquals("[1.0, 1.0]", vec.toString());

        final MinEnergyQuadratic quad = new MinEnergyQuadratic(new Point2(0, 0), new Point2(1, 1), new Point2(2, 0));
        Assert.assertEquals(0.5, quad.computeQuadratic(), EPS);
        quad.tangent(0.5, vec);
        Assert.assertEquals("[2.0, 0.0]", vec.toString());
    }

    /** New points and closing take effect at once; Benoit takes half the chord where the quadratic has no root. */
    @Test
    public void changesAndFallback() {

        final Point2 pnt = new Point2();
        final BSpline<Object> spline = new BSpline<>();
        spline.setPoints(points(0, 0, 1, 1, 2, 0, 3, 1));
        spline.interpolate(1.0, pnt);
        spline.setPoints(points(0, 1, 1, 2, 2, 1, 3, 2));
        spline.interpolate(1.0, pnt);
        assertAt(1, 5.0 / 3.0, pnt);
        spline.interpolate(0.0, pnt);
        assertAt(1.0 / 6.0, 7.0 / 6.0, pnt);
        spline.setClosed(true);
        spline.interpolate(0.0, pnt);
        assertAt(2.0 / 3.0, 4.0 / 3.0, pnt);

        // The middle point lies just past the third, so the tangent at it is half the chord from (0,0) to (1,0).
        final BenoitSpline<Object> benoit = new BenoitSpline<>();
        benoit.setPoints(points(0, 0, 1.00000001, 0, 1, 0, 1, 5));
        final Vector2 vec = new Vector2();
        benoit.tangent(1.0, vec);
        Assert.assertEquals(0.5, vec.getVecX(), EPS);
        Assert.assertEquals(0.0, vec.getVecY(), EPS);
    }
}
