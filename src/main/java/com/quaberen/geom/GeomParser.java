package com.quaberen.geom;

/**
 * A set of methods that parse text representations of various geometry objects, so they can be stored and parsed back
 * in a nicely human-readable textual form.
 */
public final class GeomParser {

    /** Textual label for Point2 class. */
    public static final String POINT2 = "Point2";
    /** Textual label for Point3 class. */
    public static final String POINT3 = "Point3";
    /** Textual label for Vector2 class. */
    public static final String VECTOR2 = "Vector2";
    /** Textual label for Vector3 class. */
    public static final String VECTOR3 = "Vector3";
    /** Textual label for UnitVector2 class. */
    public static final String UNITVECTOR2 = "UnitVector2";
    /** Textual label for UnitVector3 class. */
    public static final String UNITVECTOR3 = "UnitVector3";
    /** Textual label for Ray2 class. */
    public static final String RAY2 = "Ray2";
    /** Textual label for Ray3 class. */
    public static final String RAY3 = "Ray3";
    /** Textual label for BasedVector2 class. */
    public static final String BASEDVECTOR2 = "BasedVector2";
    /** Textual label for BasedVector3 class. */
    public static final String BASEDVECTOR3 = "BasedVector3";

    /**
     * Private constructor to prevent instantiation.
     */
    private GeomParser() {

    }

    /**
     * Parses a Point2 value from its textual representation.
     *
     * @param str the string to parse
     */
    public static Point2 parsePoint2(final String str) throws IllegalArgumentException {

        // Points are written in parentheses and vectors in square brackets, so "(1, 2)" parses
        // here while "[1, 2]" fails for lack of '('.
        final String[] vals = parseCsv(str, '(', ')', GeomParser.POINT2);
        // The count is checked before any number is parsed, so "(1, x, 3)" reports a wrong count
        // rather than the bad value.
        checkNumValues(2, vals.length, GeomParser.POINT2);
        final double[] values = parseValues(vals, GeomParser.POINT2);

        return new Point2(values[0], values[1]);
    }

    /**
     * Parses a Point3 value from its textual representation.
     *
     * @param str the string to parse
     */
    public static Point3 parsePoint3(final String str) throws IllegalArgumentException {

        final String[] vals = parseCsv(str, '(', ')', GeomParser.POINT3);
        checkNumValues(3, vals.length, GeomParser.POINT3);
        final double[] values = parseValues(vals, GeomParser.POINT3);

        return new Point3(values[0], values[1], values[2]);
    }

    /**
     * Parses a Vector2 value from its textual representation.
     *
     * @param str the string to parse
     */
    public static Vector2 parseVector2(final String str) throws IllegalArgumentException {

        // Vectors use square brackets, e.g. "[0.5, -1]"; unit vectors below take the same form.
        final String[] vals = parseCsv(str, '[', ']', GeomParser.VECTOR2);
        checkNumValues(2, vals.length, GeomParser.VECTOR2);
        final double[] values = parseValues(vals, GeomParser.VECTOR2);

        return new Vector2(values[0], values[1]);
    }

    /**
     * Parses a Vector3 value from its textual representation.
     *
     * @param str the string to parse
     */
    public static Vector3 parseVector3(final String str) throws IllegalArgumentException {

        final String[] vals = parseCsv(str, '[', ']', GeomParser.VECTOR3);
        checkNumValues(3, vals.length, GeomParser.VECTOR3);
        final double[] values = parseValues(vals, GeomParser.VECTOR3);

        return new Vector3(values[0], values[1], values[2]);
    }

    /**
     * Parses a UnitVector2 value from its textual representation.
     *
     * @param str the string to parse
     */
    public static UnitVector2 parseUnitVector2(final String str)
            throws IllegalArgumentException {

        final String[] vals = parseCsv(str, '[', ']', GeomParser.UNITVECTOR2);
        checkNumValues(2, vals.length, GeomParser.UNITVECTOR2);
        final double[] values = parseValues(vals, GeomParser.UNITVECTOR2);

        return new UnitVector2(values[0], values[1]);
    }

    /**
     * Parses a UnitVector3 value from its textual representation.
     *
     * @param str the string to parse
     */
    public static UnitVector3 parseUnitVector3(final String str)
            throws IllegalArgumentException {

        final String[] vals = parseCsv(str, '[', ']', GeomParser.UNITVECTOR3);
        checkNumValues(3, vals.length, GeomParser.UNITVECTOR3);
        final double[] values = parseValues(vals, GeomParser.UNITVECTOR3);

        return new UnitVector3(values[0], values[1], values[2]);
    }

    /**
     * Parses a Ray2 value from its textual representation.
     *
     * @param str the string to parse
     */
    public static Ray2 parseRay2(final String str) throws IllegalArgumentException {

        // The text must split into exactly two parts at ';', position first and vector second,
        // e.g. "(1, 2); [0, 1]". Each part is searched on its own, so text outside its brackets is
        // ignored.
        final String[] s = split(str, ";", GeomParser.RAY2);

        final String[] posVals = parseCsv(s[0], '(', ')', GeomParser.RAY2);
        checkNumValues(2, posVals.length, "position of Ray2");
        final String[] vecVals = parseCsv(s[1], '[', ']', GeomParser.RAY2);
        checkNumValues(2, vecVals.length, "vector of Ray2");
        // Both counts are checked before either part is parsed as numbers, so a count error in the
        // vector is reported ahead of a bad position value.
        final double[] posValues = parseValues(posVals, GeomParser.RAY2);
        final double[] vecValues = parseValues(vecVals, GeomParser.RAY2);

        return new Ray2(posValues[0], posValues[1], vecValues[0], vecValues[1]);
    }

    /**
     * Parses a Ray3 value from its textual representation.
     *
     * @param str the string to parse
     */
    public static Ray3 parseRay3(final String str) throws IllegalArgumentException {

        // Same layout as Ray2 with three values per part, e.g. "(1, 2, 3); [0, 0, 1]".
        final String[] s = split(str, ";", GeomParser.RAY3);

        final String[] posVals = parseCsv(s[0], '(', ')', GeomParser.RAY3);
        checkNumValues(3, posVals.length, "position of Ray3");
        final String[] vecVals = parseCsv(s[1], '[', ']', GeomParser.RAY3);
        checkNumValues(3, vecVals.length, "vector of Ray3");
        final double[] posValues = parseValues(posVals, GeomParser.RAY3);
        final double[] vecValues = parseValues(vecVals, GeomParser.RAY3);

        return new Ray3(posValues[0], posValues[1], posValues[2], vecValues[0], vecValues[1], vecValues[2]);
    }

    /**
     * Parses a BasedVector2 value from its textual representation.
     *
     * @param str the string to parse
     */
    public static BasedVector2 parseBasedVector2(final String str)
            throws IllegalArgumentException {

        // Same two-part layout as Ray2; only the error context differs.
        final String[] s = split(str, ";", GeomParser.BASEDVECTOR2);

        final String[] posVals = parseCsv(s[0], '(', ')', GeomParser.BASEDVECTOR2);
        checkNumValues(2, posVals.length, "position portion of BasedVector2");
        final String[] vecVals = parseCsv(s[1], '[', ']', GeomParser.BASEDVECTOR2);
        checkNumValues(2, vecVals.length, "vector portion of BasedVector2");
        final double[] posValues = parseValues(posVals, GeomParser.BASEDVECTOR2);
        final double[] vecValues = parseValues(vecVals, GeomParser.BASEDVECTOR2);

        return new BasedVector2(posValues[0], posValues[1], vecValues[0], vecValues[1]);
    }

    /**
     * Parses a BasedVector3 value from its textual representation.
     *
     * @param str the string to parse
     */
    public static BasedVector3 parseBasedVector3(final String str)
            throws IllegalArgumentException {

        final String[] s = split(str, ";", GeomParser.BASEDVECTOR3);

        final String[] posVals = parseCsv(s[0], '(', ')', GeomParser.BASEDVECTOR3);
        checkNumValues(3, posVals.length, "position portion of BasedVector3");
        final String[] vecVals = parseCsv(s[1], '[', ']', GeomParser.BASEDVECTOR3);
        checkNumValues(3, vecVals.length, "vector portion of BasedVector3");
        final double[] posValues = parseValues(posVals, GeomParser.BASEDVECTOR3);
        final double[] vecValues = parseValues(vecVals, GeomParser.BASEDVECTOR3);

        return new BasedVector3(posValues[0], posValues[1], posValues[2], vecValues[0], vecValues[1], vecValues[2]);
    }

    /**
     * Parses a string containing {@code "<lead>stuff<trail>"}, where {@code lead} is the character that introduces
     * values (like {@code '('} or {@code '['}), and {@code trail} is the corresponding completing character (like
     * {@code ')'} or {@code ']'}). The substring of {@code stuff} is split at commas to form the resulting array.
     *
     * @param str     the string to parse
     * @param lead    the leading character
     * @param trail   the trailing character, which follows the first occurrence of the leading character
     * @param context the context in which the parsing is being done, which is the name or type of the object being
     *                parsed
     */
    private static String[] parseCsv(final String str, final char lead, final char trail, final String context)
            throws IllegalArgumentException {

        // Find the first occurrence of the leading character like '('
        final int leadIndex = str.indexOf(lead);
        // Only the first lead and the first trail after it count, and text outside them is
        // ignored, so "Point2(1, 2) extra" reads as 1 and 2. A null string throws
        // NullPointerException, not IllegalArgumentException.
        if (leadIndex == -1) {
            throw new IllegalArgumentException("Missing opening '" + lead + "' in text representation of " + context);
        }

        // Find the location of the trailing character - start scanning after the leading one
        final int trailIndex = str.indexOf(trail, leadIndex + 1);
        if (trailIndex == -1) {
            throw new IllegalArgumentException("Missing closing '" + trail + "' in text representation of " + context);
        }

        // Cut out the substring between the leading and trailing characters
        final String trimmed = str.substring(leadIndex + 1, trailIndex);

        // Pieces are not trimmed; Double.parseDouble ignores surrounding whitespace, so " 2" still
        // parses. split drops trailing empty pieces, so "(1, 2,)" gives two pieces, while "()"
        // gives one empty piece, counted as one value.
        return trimmed.split(",");
    }

    /**
     * Parses a set of double values from a string array of values.
     *
     * @param str     the strings to parse
     * @param context the context in which the parsing is being done, which is the name or type of the object being
     *                parsed
     * @throws IllegalArgumentException if the values cannot be parsed
     */
    private static double[] parseValues(final String[] str, final String context) throws IllegalArgumentException {

        // An empty input array gives an empty result. Any text Double.parseDouble accepts is kept,
        // including "NaN" and "Infinity".
        final double[] result = new double[str.length];

        for (int i = 0; i < str.length; ++i) {
            try {
                result[i] = Double.parseDouble(str[i]);
            } catch (final NumberFormatException ex) {

                // The NumberFormatException is kept as the cause so its message is not lost.
                throw new IllegalArgumentException(
                        "Unable to parse vlaue '" + str[i] + "' in text representation of " + context, ex);
            }
        }

        return result;
    }

    /**
     * Splits a string at a separator and ensures there are exactly two elements.
     *
     * @param str     the string to split
     * @param sep     the text separator
     * @param context the context in which the parsing is being done, which is the name or type of the object being
     *                parsed
     */
    private static String[] split(final String str, final String sep, final String context)
            throws IllegalArgumentException {

        // sep is a regular expression, and ";" has no special meaning in one. Trailing empty
        // pieces are dropped, so "(1, 2);" gives one piece and is rejected, while "(1, 2); [0,
        // 1];" gives two and is accepted.
        final String[] result = str.split(sep);
        if (result.length != 2) {
            throw new IllegalArgumentException("Invalid text representation of " + context);
        }

        return result;
    }

    /**
     * Checks that an expected number of values for a string representation are present.
     *
     * @param expected the expected number of values
     * @param actual   the actual number of values
     * @param context  the context in which the parsing is being done, which is the name or type of the object being
     *                 parsed
     */
    private static void checkNumValues(final int expected, final int actual, final String context)
            throws IllegalArgumentException {

        // The context reaches the message, e.g. "Expected 2 values in vector of Ray2, but found
        // 3".
        if (expected != actual) {
            throw new IllegalArgumentException(
                    "Expected " + expected + " values in " + context + ", but found " + actual);
        }
    }
}
