/*
 * Builds geometry values, applies one operation at a time and checks the result, either
 * numerically within EPS or through the exact toString text. Text checks depend on the formats
 * "(x, y)" for points and "[x, y]" for vectors, and ";" joins the point and vector of based
 * vectors and rays. The round-trip and parser tests feed that same text back in, so the writers
 * and the readers must agree. Each test is independent; only EPS is shared.
 */
package com.quaberen.geom;

import org.junit.Assert;
import org.junit.Test;

/** Tests of the geometry value classes, transforms, intersections, rotation and parsing. */
public class GeomTest {

    /** Tolerance for floating-point comparisons. */
    private static final double EPS = 1.0e-12;

    /** Vector arithmetic and the normalizing rules of the vector classes. */
    @Test
    public void vectorArithmetic() {

        final Vector2 vec = new Vector2();
        // The vector from (1, 1) to (4, 5) is (3, 4), whose length is 5.
        vec.vectorBetween(new Point2(1, 1), new Point2(4, 5));
        Assert.assertEquals(5.0, vec.length(), EPS);
        // Doubling gives (6, 8), and subtracting (6, 0) leaves (0, 8).
        vec.scaleVec(2.0);
        vec.subVec(new Vector2(6, 0));
        Assert.assertEquals("[0.0, 8.0]", vec.toString());
        // UnitVector2(0, 3) is normalized to (0, 1), so the dot product with (0, 8) is 8, not 24.
        Assert.assertEquals(8.0, vec.dot(new UnitVector2(0, 3)), EPS);

        final Vector2 zero = new Vector2();
        // A zero vector has no direction, so normalizing it falls back to the x axis instead of
        // dividing by zero.
        zero.normalize();
        Assert.assertEquals("[1.0, 0.0]", zero.toString());

        final Vector3 cross = new Vector3();
        // The x axis crossed with the y axis gives the z axis.
        cross.cross(new Vector3(1, 0, 0), new Vector3(0, 1, 0));
        Assert.assertEquals("[0.0, 0.0, 1.0]", cross.toString());

        final UnitVector2 unit = new UnitVector2(3, 4);
        // (3, 4) divided by its length 5 gives (0.6, 0.8).
        Assert.assertEquals(0.6, unit.getVecX(), EPS);
        Assert.assertEquals(1.0, unit.length(), EPS);

        // UnitVector3.setVec(x, y, z) keeps the values as given, for Camera.vecToScreen.
        final UnitVector3 unit3 = new UnitVector3(0, 0, 2);
        unit3.setVec(3, 4, 0);
        Assert.assertEquals("[3.0, 4.0, 0.0]", unit3.toString());

        // A based vector is a point plus an un-normalized vector.
        final BasedVector3 based = new BasedVector3(1, 2, 3, 0, 0, 2);
        // Only the point part moves; the direction (0, 0, 2) stays un-normalized.
        based.move(new Vector3(1, 1, 1));
        Assert.assertEquals("(2.0, 3.0, 4.0);[0.0, 0.0, 2.0]", based.toString());
    }

    /** Every value class reads back the text its toString writes. */
    @Test
    public void textRoundTrip() {

        final Object[] values = {new Point3(1, 2, 3), new Vector2(1.5, -2), new Vector3(1, 2, 3),
            new UnitVector2(0, 1), new UnitVector3(0, 0, 1), new BasedVector2(1, 2, 3, 4),
            new BasedVector3(1, 2, 3, 4, 5, 6), new Ray2(0, 0, 3, 4)};
        // Each entry rebuilds values[i] from its own text through the matching string constructor.
        final Object[] read = {new Point3(values[0].toString()), new Vector2(values[1].toString()),
            new Vector3(values[2].toString()), new UnitVector2(values[3].toString()),
            new UnitVector3(values[4].toString()), new BasedVector2(values[5].toString()),
            new BasedVector3(values[6].toString()), new Ray2(values[7].toString())};

        for (int i = 0; i < values.length; ++i) {
            // The text is compared rather than the objects, so the classes need no equals.
            Assert.assertEquals(values[i].toString(), read[i].toString());
        }
    }

    /** A bad vector text gives IllegalArgumentException, keeping the number error as cause. */
    @Test
    public void badVectorText() {

        try {
            // "x" fails number parsing, and that NumberFormatException must stay as the cause.
            new Vector3("[1, x, 3]");
            Assert.fail("bad number accepted");
        } catch (final IllegalArgumentException ex) {
            Assert.assertTrue(ex.getCause() instanceof NumberFormatException);
        }
        try {
            // The missing ';' is a format error found before any number is parsed, so there is no
            // cause.
            new BasedVector2("(1, 2) [3, 4]");
            Assert.fail("missing ';' accepted");
        } catch (final IllegalArgumentException ex) {
            Assert.assertNull(ex.getCause());
        }
    }

    /** 2D and 3D transforms and their inverses. */
    @Test
    public void transformsAndInverse() {

        // Each row is [a, b, t], so x' = 2x + 4 and y' = 2y, and (1, 1) maps to (6, 2).
        final Transform2 xform2 = new Transform2("[2, 0, 4]; [0, 2, 0]");
        final Point2 pnt2 = new Point2();
        xform2.transformPoint(new Point2(1, 1), pnt2);
        Assert.assertEquals("(6.0, 2.0)", pnt2.toString());
        xform2.invert();
        // The inverse halves and then subtracts 4 / 2 = 2; the -0.0 entries come from negating
        // zeros.
        Assert.assertEquals("[0.5, -0.0, -2.0];[-0.0, 0.5, 0.0]", xform2.toString());
        // The same object is passed as input and output, so transformPoint must work in place.
        xform2.transformPoint(pnt2, pnt2);
        Assert.assertEquals("(1.0, 1.0)", pnt2.toString());

        // Rotate 90 degrees about z and translate; the inverse brings the point back.
        final Transform3 xform3 = new Transform3();
        // The rows give x' = -y + 1, y' = x + 2 and z' = z + 3, so (1, 0, 0) maps to (1, 3, 3).
        xform3.set(0, -1, 0, 1, 1, 0, 0, 2, 0, 0, 1, 3);
        final Point3 pnt3 = new Point3();
        xform3.transformPoint(new Point3(1, 0, 0), pnt3);
        Assert.assertEquals("(1.0, 3.0, 3.0)", pnt3.toString());
        final Vector3 vec3 = new Vector3();
        // Vectors take no translation, so only the rotation turns (1, 0, 0) into (0, 1, 0).
        xform3.transformVec(new Vector3(1, 0, 0), vec3);
        Assert.assertEquals("[0.0, 1.0, 0.0]", vec3.toString());
        xform3.invert();
        xform3.transformPoint(pnt3, pnt3);
        Assert.assertEquals(1.0, pnt3.getPosX(), EPS);
        Assert.assertEquals(0.0, pnt3.getPosY(), EPS);
        Assert.assertEquals(0.0, pnt3.getPosZ(), EPS);
    }

    /** Ray intersections with a circle and a sphere. */
    @Test
    public void rayIntersections() {

        // A ray along +x meets the circle of radius 2 at (5, 0) at distances 3 and 7; true selects
        // the nearer hit.
        final Ray2 ray = new Ray2(0, 0, 1, 0);
        Assert.assertEquals(3.0, Intersector.intersectWithCircle(ray, new Point2(5, 0), 2, true), EPS);
        Assert.assertEquals(7.0, Intersector.intersectWithCircle(ray, new Point2(5, 0), 2, false), EPS);
        // The circle at (5, 5) never reaches the x axis, so the miss is reported as NaN.
        Assert.assertTrue(Double.isNaN(Intersector.intersectWithCircle(ray, new Point2(5, 5), 2, true)));

        final Ray3 ray3 = new Ray3(0, 0, 0, 0, 0, 2);
        // The result is 9 = 10 - 1 even though the direction has length 2, so it is a distance and
        // not a multiple of (0, 0, 2).
        Assert.assertEquals(9.0, Intersector.intersectWithSphere(ray3, new Point3(0, 0, 10), 1, true), EPS);
    }

    /** A half turn about z maps +x to -x for both vector kinds. */
    @Test
    public void quaternionRotation() {

        final Quaternion quat = new Quaternion();
        // A half turn of pi radians about +z.
        quat.setRotation(new UnitVector3(0, 0, 1), Math.PI);

        final Vector3 vec = new Vector3(1, 0, 0);
        quat.rotate(vec);
        Assert.assertEquals(-1.0, vec.getVecX(), EPS);
        Assert.assertEquals(0.0, vec.getVecY(), EPS);

        final UnitVector3 unit = new UnitVector3(1, 0, 0);
        quat.rotate(unit);
        Assert.assertEquals(-1.0, unit.getVecX(), EPS);
        Assert.assertEquals(0.0, unit.getVecZ(), EPS);
    }

    /** GeomParser builds each type from its text and rejects the wrong brackets. */
    @Test
    public void geomParser() {

        final Ray3 ray = GeomParser.parseRay3("(1,2,3); [0,0,2]");
        // The direction [0, 0, 2] comes back normalized in the ray.
        Assert.assertEquals("(1.0, 2.0, 3.0);[0.0, 0.0, 1.0]", ray.toString());
        // [0, -4] normalizes to [0, -1].
        Assert.assertEquals("[0.0, -1.0]", GeomParser.parseUnitVector2("[0, -4]").toString());
        Assert.assertEquals("(1.0, 2.0);[3.0, 4.0]", GeomParser.parseBasedVector2("(1, 2); [3, 4]").toString());
        Assert.assertEquals("[1.0, 2.0, 3.0]", GeomParser.parseVector3("[1, 2, 3]").toString());

        try {
            GeomParser.parsePoint2("[1,2]");
            Assert.fail("vector brackets accepted for a point");
        } catch (final IllegalArgumentException ex) {
            // The message names the expected "(" bracket.
            Assert.assertTrue(ex.getMessage().contains("("));
        }
    }
}
