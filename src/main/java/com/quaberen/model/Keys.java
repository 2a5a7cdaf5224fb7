package com.quaberen.model;

import com.quaberen.geom.BasedVector2;
import com.quaberen.geom.BasedVector3;
import com.quaberen.geom.Point2;
import com.quaberen.geom.Point3;
import com.quaberen.geom.Ray2;
import com.quaberen.geom.Ray3;
import com.quaberen.geom.Transform2;
import com.quaberen.geom.Transform3;
import com.quaberen.geom.UnitVector2;
import com.quaberen.geom.UnitVector3;
import com.quaberen.geom.Vector2;
import com.quaberen.geom.Vector3;
import com.quaberen.log.LoggedObject;
import com.quaberen.type.BigComplex;
import com.quaberen.type.Complex;
import com.quaberen.type.DateTime;
import com.quaberen.type.Decimal;
import com.quaberen.type.RationalNumber;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A factory for and registry of a set of model keys.
 */

public final class Keys
        extends LoggedObject {

    /** A mapping from class to a list of key values; keys larger than the largest entry are created on demand. */
    private final static Map<Class<?>, List<Object>> KEYMAP =
            new HashMap<Class<?>, List<Object>>(EFieldType.values().length);

    /** A dummy model to use when creating ModelRef keys. */
    private final static Model MODEL = new Model("123", new TrivialModel());

    /** Private constructor to preclude instantiation. */
    private Keys() {

        super();
    }

    /**
     * Retrieves the key of a specific type with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param cls the class
     * @param id the key ID
     * @return the key
     */
    private static Object getKey(final Class<?> cls, final int id) {

        // Neither the map nor the lists are synchronized, and the lookup, the put and the append
        // loop are separate steps, so calls are expected from one thread at a time.
        List<Object> list = KEYMAP.get(cls);
        // Each class gets its own list the first time it is asked for, so IDs are numbered per
        // type: integerKey(0) and longKey(0) are different objects.
        if (list == null) {
            list = new ArrayList<Object>(10);
            KEYMAP.put(cls, list);
        }

        // Fills every missing slot up to and including id, so a key's list index always equals its
        // ID. For example, on an empty list, id 5 creates six keys for IDs 0 through 5, and a
        // later call with id 3 only reads. A negative id skips this loop and the get below throws
        // IndexOutOfBoundsException, so IDs must be zero or more.
        while (id >= list.size()) {
            list.add(create(cls));
        }

        // The same type and id return the same object on every call, because entries are only
        // appended and never replaced or removed.
        return list.get(id);
    }

    /**
     * Creates a new key instance of a specific type. Wrapper values are built with constructors rather than cached
     * factory methods so every key is a distinct object.
     *
     * @param cls the class
     * @return the instance
     */
    private static Object create(final Class<?> cls) {

        // Branches match the exact class with equals rather than instanceof, so a subclass of a
        // listed type matches no branch and produces null.
        Object result = null;

        if (Boolean.class.equals(cls)) {
            // Every key of one type holds the same value, so all Boolean keys are equal to one
            // another by equals(). Only object identity tells two keys apart. Calling the
            // constructor rather than Boolean.valueOf or autoboxing is what gives each ID its own
            // object; the cached forms would make many IDs share one instance.
            result = new Boolean(true);
        } else if (Integer.class.equals(cls)) {
            result = new Integer(0);
        } else if (Long.class.equals(cls)) {
            result = new Long(0L);
        } else if (Float.class.equals(cls)) {
            result = new Float(0.0f);
        } else if (Double.class.equals(cls)) {
            result = new Double(0.0);
        } else if (String.class.equals(cls)) {
            // new String() yields a fresh empty string each time, whereas the literal would be one
            // interned object shared by every ID.
            result = new String();
        } else if (Throwable.class.equals(cls)) {
            result = new Throwable();
        } else if (BigDecimal.class.equals(cls)) {
            result = new BigDecimal(0);
        } else if (BigInteger.class.equals(cls)) {
            result = new BigInteger("0");
        } else if (Color.class.equals(cls)) {
            result = new Color(0);
        } else if (Dimension.class.equals(cls)) {
            result = new Dimension();
        } else if (Point.class.equals(cls)) {
            result = new Point();
        } else if (Rectangle.class.equals(cls)) {
            result = new Rectangle();
        } else if (BufferedImage.class.equals(cls)) {
            // BufferedImage rejects a width or height of zero, so 1 by 1 is the smallest image it
            // accepts.
            result = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        } else if (File.class.equals(cls)) {
            // Building a File does not touch the file system, so the path is never checked for
            // existence here.
            result = new File("/");
        } else if (URL.class.equals(cls)) {
            try {
                // Every Java runtime provides a handler for http, so the catch branch is not
                // expected to run; if it did, the key for this ID would be null.
                result = new URL("http", "localhost", "/");
            } catch (final MalformedURLException ex) {
                result = null;
            }
        } else if (BasedVector2.class.equals(cls)) {
            result = new BasedVector2();
        } else if (BasedVector3.class.equals(cls)) {
            result = new BasedVector3();
        } else if (Point2.class.equals(cls)) {
            result = new Point2();
        } else if (Point3.class.equals(cls)) {
            result = new Point3();
        } else if (Ray2.class.equals(cls)) {
            result = new Ray2();
        } else if (Ray3.class.equals(cls)) {
            result = new Ray3();
        } else if (Transform2.class.equals(cls)) {
            result = new Transform2();
        } else if (Transform3.class.equals(cls)) {
            result = new Transform3();
        } else if (UnitVector2.class.equals(cls)) {
            result = new UnitVector2();
        } else if (UnitVector3.class.equals(cls)) {
            result = new UnitVector3();
        } else if (Vector2.class.equals(cls)) {
            result = new Vector2();
        } else if (Vector3.class.equals(cls)) {
            result = new Vector3();
        } else if (RationalNumber.class.equals(cls)) {
            result = new RationalNumber(0L);
        } else if (BigComplex.class.equals(cls)) {
            result = new BigComplex();
        } else if (Complex.class.equals(cls)) {
            result = new Complex();
        } else if (DateTime.class.equals(cls)) {
            result = new DateTime(0L);
        } else if (Decimal.class.equals(cls)) {
            result = new Decimal(0L, 0);
        } else if (ModelRef.class.equals(cls)) {
            // Every ModelRef key refers to the one shared MODEL, so ModelRef keys differ only by
            // identity.
            result = new ModelRef(MODEL);
        }

        // A class with no branch above, or a URL that fails to build, yields null. That null is
        // stored in the list and returned for that ID from then on.
        return result;
    }

    /**
     * Retrieves the boolean key of with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param id the key ID
     * @return the key
     */
    public static Boolean booleanKey(final int id) {

        // The cast holds because the Boolean list is only ever filled by the Boolean branch of
        // create.
        return (Boolean) getKey(Boolean.class, id);
    }

    /**
     * Retrieves the integer key of with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param id the key ID
     * @return the key
     */
    public static Integer integerKey(final int id) {

        return (Integer) getKey(Integer.class, id);
    }

    /**
     * Retrieves the long key of with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param id the key ID
     * @return the key
     */
    public static Long longKey(final int id) {

        return (Long) getKey(Long.class, id);
    }

    /**
     * Retrieves the float key of with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param id the key ID
     * @return the key
     */
    public static Float floatKey(final int id) {

        return (Float) getKey(Float.class, id);
    }

    /**
     * Retrieves the double key of with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param id the key ID
     * @return the key
     */
    public static Double doubleKey(final int id) {

        return (Double) getKey(Double.class, id);
    }

    /**
     * Retrieves the string key of with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param id the key ID
     * @return the key
     */
    public static String stringKey(final int id) {

        return (String) getKey(String.class, id);
    }

    /**
     * Retrieves the throwable key of with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param id the key ID
     * @return the key
     */
    public static Throwable throwableKey(final int id) {

        return (Throwable) getKey(Throwable.class, id);
    }

    /**
     * Retrieves the big decimal key of with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param id the key ID
     * @return the key
     */
    public static BigDecimal bigDecimalKey(final int id) {

        return (BigDecimal) getKey(BigDecimal.class, id);
    }

    /**
     * Retrieves the big integer key of with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param id the key ID
     * @return the key
     */
    public static BigInteger bigIntegerKey(final int id) {

        return (BigInteger) getKey(BigInteger.class, id);
    }

    /**
     * Retrieves the color key of with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param id the key ID
     * @return the key
     */
    public static Color colorKey(final int id) {

        return (Color) getKey(Color.class, id);
    }

    /**
     * Retrieves the dimension key of with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param id the key ID
     * @return the key
     */
    public static Dimension dimensionKey(final int id) {

        return (Dimension) getKey(Dimension.class, id);
    }

    /**
     * Retrieves the point key of with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param id the key ID
     * @return the key
     */
    public static Point pointKey(final int id) {

        return (Point) getKey(Point.class, id);
    }

    /**
     * Retrieves the rectangle key of with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param id the key ID
     * @return the key
     */
    public static Rectangle rectangleKey(final int id) {

        return (Rectangle) getKey(Rectangle.class, id);
    }

    /**
     * Retrieves the buffered image key of with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param id the key ID
     * @return the key
     */
    public static BufferedImage bufferedImageKey(final int id) {

        return (BufferedImage) getKey(BufferedImage.class, id);
    }

    /**
     * Retrieves the file key of with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param id the key ID
     * @return the key
     */
    public static File fileKey(final int id) {

        return (File) getKey(File.class, id);
    }

    /**
     * Retrieves the url key of with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param id the key ID
     * @return the key
     */
    public static URL urlKey(final int id) {

        return (URL) getKey(URL.class, id);
    }

    /**
     * Retrieves the basedvector2 key of with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param id the key ID
     * @return the key
     */
    public static BasedVector2 basedVector2Key(final int id) {

        return (BasedVector2) getKey(BasedVector2.class, id);
    }

    /**
     * Retrieves the basedvector3 key of with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param id the key ID
     * @return the key
     */
    public static BasedVector3 basedVector3Key(final int id) {

        return (BasedVector3) getKey(BasedVector3.class, id);
    }

    /**
     * Retrieves the point2 key of with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param id the key ID
     * @return the key
     */
    public static Point2 point2Key(final int id) {

        return (Point2) getKey(Point2.class, id);
    }

    /**
     * Retrieves the point3 key of with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param id the key ID
     * @return the key
     */
    public static Point3 point3Key(final int id) {

        return (Point3) getKey(Point3.class, id);
    }

    /**
     * Retrieves the ray2 key of with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param id the key ID
     * @return the key
     */
    public static Ray2 ray2Key(final int id) {

        return (Ray2) getKey(Ray2.class, id);
    }

    /**
     * Retrieves the ray3 key of with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param id the key ID
     * @return the key
     */
    public static Ray3 ray3Key(final int id) {

        return (Ray3) getKey(Ray3.class, id);
    }

    /**
     * Retrieves the transform2 key of with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param id the key ID
     * @return the key
     */
    public static Transform2 transform2Key(final int id) {

        return (Transform2) getKey(Transform2.class, id);
    }

    /**
     * Retrieves the transform3 key of with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param id the key ID
     * @return the key
     */
    public static Transform3 transform3Key(final int id) {

        return (Transform3) getKey(Transform3.class, id);
    }

    /**
     * Retrieves the unitvector2 key of with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param id the key ID
     * @return the key
     */
    public static UnitVector2 unitVector2Key(final int id) {

        return (UnitVector2) getKey(UnitVector2.class, id);
    }

    /**
     * Retrieves the unitvector3 key of with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param id the key ID
     * @return the key
     */
    public static UnitVector3 unitVector3Key(final int id) {

        return (UnitVector3) getKey(UnitVector3.class, id);
    }

    /**
     * Retrieves the vector2 key of with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param id the key ID
     * @return the key
     */
    public static Vector2 vector2Key(final int id) {

        return (Vector2) getKey(Vector2.class, id);
    }

    /**
     * Retrieves the vector3 key of with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param id the key ID
     * @return the key
     */
    public static Vector3 vector3Key(final int id) {

        return (Vector3) getKey(Vector3.class, id);
    }

    /**
     * Retrieves the rationalnumber key of with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param id the key ID
     * @return the key
     */
    public static RationalNumber rationalNumberKey(final int id) {

        return (RationalNumber) getKey(RationalNumber.class, id);
    }

    /**
     * Retrieves the bigcomplex key of with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param id the key ID
     * @return the key
     */
    public static BigComplex bigComplexKey(final int id) {

        return (BigComplex) getKey(BigComplex.class, id);
    }

    /**
     * Retrieves the complex key of with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param id the key ID
     * @return the key
     */
    public static Complex complexKey(final int id) {

        return (Complex) getKey(Complex.class, id);
    }

    /**
     * Retrieves the datetime key of with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param id the key ID
     * @return the key
     */
    public static DateTime dateTimeKey(final int id) {

        return (DateTime) getKey(DateTime.class, id);
    }

    /**
     * Retrieves the decimal key of with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param id the key ID
     * @return the key
     */
    public static Decimal decimalKey(final int id) {

        return (Decimal) getKey(Decimal.class, id);
    }

    /**
     * Retrieves the modelref key of with specified ID.  If no key yet exists with that ID, a new one will be
     * created.
     *
     * @param id the key ID
     * @return the key
     */
    public static ModelRef modelRefKey(final int id) {

        return (ModelRef) getKey(ModelRef.class, id);
    }
}
