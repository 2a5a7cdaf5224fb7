package com.quaberen.model.codec;

import com.quaberen.ParsingException;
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
import com.quaberen.model.EFieldType;
import com.quaberen.model.ModelDB;
import com.quaberen.type.BigComplex;
import com.quaberen.type.Complex;
import com.quaberen.type.DateTime;
import com.quaberen.type.Decimal;
import com.quaberen.type.RationalNumber;
import com.quaberen.xml.CData;
import com.quaberen.xml.INode;
import com.quaberen.xml.NonemptyElement;
import com.quaberen.xml.XmlEscaper;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A codec that uses toString representation of field contents.
 */

@SuppressWarnings("ObjectToString")
public class ToStringCodec implements ICodec {

    /**
     * Encodes a value to XML.
     *
     * @param value the value
     * @param xml   the {@code StringBuilder} to which to append the encoding
     */

    public void encode(final Object value, final StringBuilder xml) {

        // The field type is derived from the runtime class of the value. The value must not be
        // null, since its toString is called below.
        final EFieldType type = EFieldType.typeOf(value);

        xml.append('<');
        // The same element name is written for the opening and the closing tag. decode relies on
        // this name to pick the parser for the content.
        xml.append(type.getElemName());
        xml.append('>');

        // The text is escaped so characters such as '<' and '&' in a value's toString cannot end
        // the element early or break the XML. The parser unescapes it again when it is read back.
        xml.append(XmlEscaper.escape(value.toString()));

        xml.append("</");
        xml.append(type.getElemName());
        xml.append('>');
    }

    /**
     * Decodes a value from an XML element (most likely a child of {@code Record} or {@code FieldSet}, though other
     * element structures support decoding of their content as well).
     *
     * @param elem  the element
     * @param dbase the ModelDB (not needed by simple codecs)
     * @return the decoded value (if any is represented in the XML)
     * @throws ParsingException if there is an error parsing an encoded value (malformed value)
     */

    public Object decode(final NonemptyElement elem, final ModelDB dbase) throws ParsingException {

        final EFieldType type;

        try {

            // The tag name selects the decoder. It must be one of the element names that encode
            // writes through getElemName, or the lookup fails.
            type = EFieldType.typeForElement(elem.getTagName());
        } catch (final IllegalArgumentException ex) {
            // An unknown tag becomes a ParsingException over the tag's span, with the lookup
            // failure kept as the cause.
            throw new ParsingException(elem.getTagSpan().getStart(), elem.getTagSpan().getEnd(),
                    "Unsupported XML element in field: " + elem.getTagName(), ex);
        }

        final CData cdata = ToStringCodec.joinText(elem, "ToStringCodec");
        // The parser has already unescaped each reference, so the joined text is the same text
        // that encode passed to XmlEscaper.escape.
        final String unescaped = cdata.getContent();
        // Each supported branch assigns the result exactly once, and the default branch throws.
        // This lets the result stay final.
        final Object result;

        switch (type) {
            case booleanFld:
                // Value errors are reported with the character data's start and end offsets rather
                // than the tag's. This points the error at the malformed text.
                result = ToStringCodec.decodeBoolean(cdata.getStart(), cdata.getEnd(), unescaped);
                break;

            case integerFld:
                result = ToStringCodec.decodeInteger(cdata.getStart(), cdata.getEnd(), unescaped);
                break;

            case longFld:
                result = ToStringCodec.decodeLong(cdata.getStart(), cdata.getEnd(), unescaped);
                break;

            case floatFld:
                result = ToStringCodec.decodeFloat(cdata.getStart(), cdata.getEnd(), unescaped);
                break;

            case doubleFld:
                result = ToStringCodec.decodeDouble(cdata.getStart(), cdata.getEnd(), unescaped);
                break;

            // Strings are the only type not trimmed, so leading and trailing whitespace in a
            // string field survives a round trip. Every other type trims after unescaping, so
            // surrounding whitespace there is ignored.
            case stringFld:
                result = unescaped;
                break;

            case bigDecimalFld:
                result = ToStringCodec.decodeBigDecimal(cdata.getStart(), cdata.getEnd(), unescaped);
                break;

            case bigIntegerFld:
                result = ToStringCodec.decodeBigInteger(cdata.getStart(), cdata.getEnd(), unescaped);
                break;

            case fileFld:
                result = ToStringCodec.decodeFile(cdata.getStart(), cdata.getEnd(), unescaped);
                break;

            case urlFld:
                result = ToStringCodec.decodeURL(cdata.getStart(), cdata.getEnd(), unescaped);
                break;

            case basedVector2Fld:
                result = ToStringCodec.decodeBasedVector2(cdata.getStart(), cdata.getEnd(), unescaped);
                break;

            case basedVector3Fld:
                result = ToStringCodec.decodeBasedVector3(cdata.getStart(), cdata.getEnd(), unescaped);
                break;

            case point2Fld:
                result = ToStringCodec.decodePoint2(cdata.getStart(), cdata.getEnd(), unescaped);
                break;

            case point3Fld:
                result = ToStringCodec.decodePoint3(cdata.getStart(), cdata.getEnd(), unescaped);
                break;

            case ray2Fld:
                result = ToStringCodec.decodeRay2(cdata.getStart(), cdata.getEnd(), unescaped);
                break;

            case ray3Fld:
                result = ToStringCodec.decodeRay3(cdata.getStart(), cdata.getEnd(), unescaped);
                break;

            case transform2Fld:
                result = ToStringCodec.decodeTransform2(cdata.getStart(), cdata.getEnd(), unescaped);
                break;

            case transform3Fld:
                result = ToStringCodec.decodeTransform3(cdata.getStart(), cdata.getEnd(), unescaped);
                break;

            case unitVector2Fld:
                result = ToStringCodec.decodeUnitVector2(cdata.getStart(), cdata.getEnd(), unescaped);
                break;

            case unitVector3Fld:
                result = ToStringCodec.decodeUnitVector3(cdata.getStart(), cdata.getEnd(), unescaped);
                break;

            case vector2Fld:
                result = ToStringCodec.decodeVector2(cdata.getStart(), cdata.getEnd(), unescaped);
                break;

            case vector3Fld:
                result = ToStringCodec.decodeVector3(cdata.getStart(), cdata.getEnd(), unescaped);
                break;

            case rationalNumberFld:
                result = ToStringCodec.decodeRationalNumber(cdata.getStart(), cdata.getEnd(), unescaped);
                break;

            case bigComplexFld:
                result = ToStringCodec.decodeBigComplex(cdata.getStart(), cdata.getEnd(), unescaped);
                break;

            case complexFld:
                result = ToStringCodec.decodeComplex(cdata.getStart(), cdata.getEnd(), unescaped);
                break;

            case dateTimeFld:
                result = ToStringCodec.decodeDateTime(cdata.getStart(), cdata.getEnd(), unescaped);
                break;

            case decimalFld:
                result = ToStringCodec.decodeDecimal(cdata.getStart(), cdata.getEnd(), unescaped);
                break;

            // This branch handles field types that the lookup accepts but this codec has no
            // decoder for. The error covers the tag rather than the content.
            default:
                throw new ParsingException(elem.getTagSpan().getStart(), elem
                        .getTagSpan().getEnd(),
                        "Can't decode " + type.getElemName()
                                + " with ToStringCodec");
        }

        return result;
    }

    /**
     * Joins the character data children of an element into one node. The parser splits text at whitespace and at each
     * reference, and has already unescaped the references; whitespace runs are taken from the source as written.
     *
     * @param elem  the element
     * @param codec the name of the codec, for error messages
     * @return a node holding the joined text, spanning all the children (empty at the end of the tag if none)
     * @throws ParsingException if a child is not character data
     */

    static CData joinText(final NonemptyElement elem, final String codec) throws ParsingException {

        final StringBuilder text = new StringBuilder(50);
        int start = -1;
        int end = elem.getTagSpan().getEnd();

        for (final INode node : elem.children) {
            if (!(node instanceof CData)) {
                throw new ParsingException(elem.getTagSpan().getStart(), elem.getTagSpan().getEnd(),
                        "values encoded with " + codec + " must have only character data");
            }
            final CData cdata = (CData) node;
            final String source = cdata.getSourceXml().substring(cdata.getStart(), cdata.getEnd());
            text.append(source.isBlank() ? source : cdata.getContent());
            if (start == -1) {
                start = cdata.getStart();
            }
            end = cdata.getEnd();
        }

        return new CData(elem.getSourceXml(), start == -1 ? end : start, end, text.toString());
    }

    /**
     * Decodes a Boolean value from a string.
     *
     * @param start the starting offset of the string
     * @param end   the ending offset of the string
     * @param str   the string representation of a Boolean value
     * @return the decoded Boolean value
     * @throws ParsingException if the string cannot be decoded
     */

    private static Boolean decodeBoolean(final int start, final int end, final String str) throws ParsingException {

        Boolean result;

        // Matching is case-insensitive after trimming, so " TRUE " and "False" are accepted.
        // Anything else fails, including "1", "yes" and the empty string. The error message shows
        // the lowercased text, not the original.
        final String reduced = str.trim().toLowerCase();

        if ("true".equals(reduced)) {
            result = Boolean.TRUE;
        } else if ("false".equals(reduced)) {
            result = Boolean.FALSE;
        } else {
            throw new ParsingException(start, end,
                    "Can't decode Boolean from '" + reduced + "'");
        }

        return result;
    }

    /**
     * Decodes a Integer value from a string.
     *
     * @param start the starting offset of the string
     * @param end   the ending offset of the string
     * @param str   the string representation of a Integer value
     * @return the decoded Integer value
     * @throws ParsingException if the string cannot be decoded
     */

    private static Integer decodeInteger(final int start, final int end, final String str) throws ParsingException {

        Integer result;

        final String reduced = str.trim();

        try {
            // Integer.valueOf accepts an optional leading '+' or '-' and decimal digits only.
            // "1.0" fails, and so does anything outside -2147483648 to 2147483647; for example,
            // "2147483648" throws and is reported as a ParsingException.
            result = Integer.valueOf(reduced);
        } catch (final NumberFormatException ex) {
            throw new ParsingException(start, end,
                    "Can't decode Integer from '" + reduced + "'", ex);
        }

        return result;
    }

    /**
     * Decodes a Long value from a string.
     *
     * @param start the starting offset of the string
     * @param end   the ending offset of the string
     * @param str   the string representation of a Long value
     * @return the decoded Long value
     * @throws ParsingException if the string cannot be decoded
     */

    private static Long decodeLong(final int start, final int end, final String str) throws ParsingException {

        Long result;

        final String reduced = str.trim();

        try {
            // The range is -9223372036854775808 to 9223372036854775807. A suffix such as "5L" is
            // rejected, and values past the range fail instead of wrapping.
            result = Long.valueOf(reduced);
        } catch (final NumberFormatException ex) {
            throw new ParsingException(start, end,
                    "Can't decode Long from '" + reduced + "'", ex);
        }

        return result;
    }

    /**
     * Decodes a Float value from a string.
     *
     * @param start the starting offset of the string
     * @param end   the ending offset of the string
     * @param str   the string representation of a Float value
     * @return the decoded Float value
     * @throws ParsingException if the string cannot be decoded
     */

    private static Float decodeFloat(final int start, final int end, final String str) throws ParsingException {

        Float result;

        final String reduced = str.trim();

        try {
            // Parsing follows Float.parseFloat. "NaN", "Infinity", hex forms and a trailing 'f' or
            // 'd' are accepted. Out-of-range magnitudes become infinity or zero instead of
            // failing, and extra digits are rounded to float precision.
            result = new Float(reduced);
        } catch (final NumberFormatException ex) {
            throw new ParsingException(start, end,
                    "Can't decode Float from '" + reduced + "'", ex);
        }

        return result;
    }

    /**
     * Decodes a Double value from a string.
     *
     * @param start the starting offset of the string
     * @param end   the ending offset of the string
     * @param str   the string representation of a Double value
     * @return the decoded Double value
     * @throws ParsingException if the string cannot be decoded
     */

    private static Double decodeDouble(final int start, final int end, final String str) throws ParsingException {

        Double result;

        final String reduced = str.trim();

        try {
            // Parsing follows Double.parseDouble, with the same handling of "NaN", "Infinity",
            // suffixes and out-of-range magnitudes as the float case. Double.toString output
            // parses back to the same value.
            result = new Double(reduced);
        } catch (final NumberFormatException ex) {
            throw new ParsingException(start, end,
                    "Can't decode Double from '" + reduced + "'", ex);
        }

        return result;
    }

    /**
     * Decodes a BigDecimal value from a string.
     *
     * @param start the starting offset of the string
     * @param end   the ending offset of the string
     * @param str   the string representation of a BigDecimal value
     * @return the decoded BigDecimal value
     * @throws ParsingException if the string cannot be decoded
     */

    private static
    BigDecimal decodeBigDecimal(final int start, final int end, final String str) throws ParsingException {

        BigDecimal result;

        final String reduced = str.trim();

        try {
            // The scale is kept as written, so "1.50" decodes with scale 2 and is not equal to a
            // decoded "1.5". Exponent forms such as "1E+3", which BigDecimal.toString can produce,
            // are accepted.
            result = new BigDecimal(reduced);
        } catch (final NumberFormatException ex) {
            throw new ParsingException(start, end,
                    "Can't decode BigDecimal from '" + reduced + "'", ex);
        }

        return result;
    }

    /**
     * Decodes a BigInteger value from a string.
     *
     * @param start the starting offset of the string
     * @param end   the ending offset of the string
     * @param str   the string representation of a BigInteger value
     * @return the decoded BigInteger value
     * @throws ParsingException if the string cannot be decoded
     */

    private static BigInteger decodeBigInteger(final int start, final int end,
                                               final String str) throws ParsingException {

        BigInteger result;

        final String reduced = str.trim();

        try {
            // The text is parsed in radix 10 with an optional sign. Digits are unbounded, so no
            // overflow applies, but whitespace or a decimal point inside the number fails.
            result = new BigInteger(reduced);
        } catch (final NumberFormatException ex) {
            throw new ParsingException(start, end,
                    "Can't decode BigInteger from '" + reduced + "'", ex);
        }

        return result;
    }

    /**
     * Decodes a File value from a string.
     *
     * @param start the starting offset of the string
     * @param end   the ending offset of the string
     * @param str   the string representation of a File value
     * @return the decoded File value
     * @throws ParsingException if the string cannot be decoded
     */

    private static File decodeFile(final int start, final int end, final String str) throws ParsingException {

        File result;

        final String reduced = str.trim();

        try {
            // Building a File only stores the path. The file system is not consulted, so a path to
            // a missing file decodes without error. Because of the trim, a path whose own name
            // begins or ends with spaces loses them.
            result = new File(reduced);
        } catch (final NumberFormatException ex) {
            throw new ParsingException(start, end,
                    "Can't decode File from '" + reduced + "'", ex);
        }

        return result;
    }

    /**
     * Decodes a URL value from a string.
     *
     * @param start the starting offset of the string
     * @param end   the ending offset of the string
     * @param str   the string representation of a URL value
     * @return the decoded URL value
     * @throws ParsingException if the string cannot be decoded
     */

    private static URL decodeURL(final int start, final int end, final String str) throws ParsingException {

        URL result;

        final String reduced = str.trim();

        try {
            // A relative reference such as "docs/a.html" fails, as does a string whose protocol
            // has no registered handler. Both are reported as a ParsingException.
            result = new URL(reduced);
        } catch (final MalformedURLException ex) {
            throw new ParsingException(start, end,
                    "Can't decode URL from '" + reduced + "'", ex);
        }

        return result;
    }

    /**
     * Decodes a BasedVector2 value from a string.
     *
     * @param start the starting offset of the string
     * @param end   the ending offset of the string
     * @param str   the string representation of a BasedVector2 value
     * @return the decoded BasedVector2 value
     * @throws ParsingException if the string cannot be decoded
     */

    public static
    BasedVector2 decodeBasedVector2(final int start, final int end, final String str) throws ParsingException {

        BasedVector2 result;

        final String reduced = str.trim();

        try {
            // NumberFormatException is a subclass of IllegalArgumentException. Catching the
            // broader type therefore also reports bad numbers inside the geometry text as a
            // ParsingException.
            result = new BasedVector2(reduced);
        } catch (final IllegalArgumentException ex) {
            throw new ParsingException(start, end,
                    "Can't decode BasedVector2 from '" + reduced + "'", ex);
        }

        return result;
    }

    /**
     * Decodes a BasedVector3 value from a string.
     *
     * @param start the starting offset of the string
     * @param end   the ending offset of the string
     * @param str   the string representation of a BasedVector3 value
     * @return the decoded BasedVector3 value
     * @throws ParsingException if the string cannot be decoded
     */

    public static
    BasedVector3 decodeBasedVector3(final int start, final int end, final String str) throws ParsingException {

        BasedVector3 result;

        final String reduced = str.trim();

        try {
            result = new BasedVector3(reduced);
        } catch (final IllegalArgumentException ex) {
            throw new ParsingException(start, end,
                    "Can't decode BasedVector3 from '" + reduced + "'", ex);
        }

        return result;
    }

    /**
     * Decodes a Point2 value from a string.
     *
     * @param start the starting offset of the string
     * @param end   the ending offset of the string
     * @param str   the string representation of a Point2 value
     * @return the decoded Point2 value
     * @throws ParsingException if the string cannot be decoded
     */

    public static Point2 decodePoint2(final int start, final int end, final String str) throws ParsingException {

        Point2 result;

        final String reduced = str.trim();

        try {
            result = new Point2(reduced);
        } catch (final IllegalArgumentException ex) {
            throw new ParsingException(start, end,
                    "Can't decode Point2 from '" + reduced + "'", ex);
        }

        return result;
    }

    /**
     * Decodes a Point3 value from a string.
     *
     * @param start the starting offset of the string
     * @param end   the ending offset of the string
     * @param str   the string representation of a Point3 value
     * @return the decoded Point3 value
     * @throws ParsingException if the string cannot be decoded
     */

    public static Point3 decodePoint3(final int start, final int end, final String str) throws ParsingException {

        Point3 result;

        final String reduced = str.trim();

        try {
            result = new Point3(reduced);
        } catch (final IllegalArgumentException ex) {
            throw new ParsingException(start, end,
                    "Can't decode Point3 from '" + reduced + "'", ex);
        }

        return result;
    }

    /**
     * Decodes a Ray2 value from a string.
     *
     * @param start the starting offset of the string
     * @param end   the ending offset of the string
     * @param str   the string representation of a Ray2 value
     * @return the decoded Ray2 value
     * @throws ParsingException if the string cannot be decoded
     */

    public static Ray2 decodeRay2(final int start, final int end, final String str) throws ParsingException {

        Ray2 result;

        final String reduced = str.trim();

        try {
            result = new Ray2(reduced);
        } catch (final IllegalArgumentException ex) {
            throw new ParsingException(start, end,
                    "Can't decode Ray2 from '" + reduced + "'", ex);
        }

        return result;
    }

    /**
     * Decodes a Ray3 value from a string.
     *
     * @param start the starting offset of the string
     * @param end   the ending offset of the string
     * @param str   the string representation of a Ray3 value
     * @return the decoded Ray3 value
     * @throws ParsingException if the string cannot be decoded
     */

    public static Ray3 decodeRay3(final int start, final int end, final String str) throws ParsingException {

        Ray3 result;

        final String reduced = str.trim();

        try {
            result = new Ray3(reduced);
        } catch (final IllegalArgumentException ex) {
            throw new ParsingException(start, end,
                    "Can't decode Ray3 from '" + reduced + "'", ex);
        }

        return result;
    }

    /**
     * Decodes a Transform2 value from a string.
     *
     * @param start the starting offset of the string
     * @param end   the ending offset of the string
     * @param str   the string representation of a Transform2 value
     * @return the decoded Transform2 value
     * @throws ParsingException if the string cannot be decoded
     */

    public static
    Transform2 decodeTransform2(final int start, final int end, final String str) throws ParsingException {

        Transform2 result;

        final String reduced = str.trim();

        try {
            result = new Transform2(reduced);
        } catch (final IllegalArgumentException ex) {
            throw new ParsingException(start, end,
                    "Can't decode Transform2 from '" + reduced + "'", ex);
        }

        return result;
    }

    /**
     * Decodes a Transform3 value from a string.
     *
     * @param start the starting offset of the string
     * @param end   the ending offset of the string
     * @param str   the string representation of a Transform3 value
     * @return the decoded Transform3 value
     * @throws ParsingException if the string cannot be decoded
     */

    public static
    Transform3 decodeTransform3(final int start, final int end, final String str) throws ParsingException {

        Transform3 result;

        final String reduced = str.trim();

        try {
            result = new Transform3(reduced);
        } catch (final IllegalArgumentException ex) {
            throw new ParsingException(start, end,
                    "Can't decode Transform3 from '" + reduced + "'", ex);
        }

        return result;
    }

    /**
     * Decodes a UnitVector2 value from a string.
     *
     * @param start the starting offset of the string
     * @param end   the ending offset of the string
     * @param str   the string representation of a UnitVector2 value
     * @return the decoded UnitVector2 value
     * @throws ParsingException if the string cannot be decoded
     */

    public static
    UnitVector2 decodeUnitVector2(final int start, final int end, final String str) throws ParsingException {

        UnitVector2 result;

        final String reduced = str.trim();

        try {
            result = new UnitVector2(reduced);
        } catch (final IllegalArgumentException ex) {
            throw new ParsingException(start, end,
                    "Can't decode UnitVector2 from '" + reduced + "'", ex);
        }

        return result;
    }

    /**
     * Decodes a UnitVector3 value from a string.
     *
     * @param start the starting offset of the string
     * @param end   the ending offset of the string
     * @param str   the string representation of a UnitVector3 value
     * @return the decoded UnitVector3 value
     * @throws ParsingException if the string cannot be decoded
     */

    public static
    UnitVector3 decodeUnitVector3(final int start, final int end, final String str) throws ParsingException {

        UnitVector3 result;

        final String reduced = str.trim();

        try {
            // A unit vector is built from the text by its own constructor. Any
            // IllegalArgumentException it raises for the given components is reported with the
            // character data's offsets.
            result = new UnitVector3(reduced);
        } catch (final IllegalArgumentException ex) {
            throw new ParsingException(start, end,
                    "Can't decode UnitVector3 from '" + reduced + "'", ex);
        }

        return result;
    }

    /**
     * Decodes a Vector2 value from a string.
     *
     * @param start the starting offset of the string
     * @param end   the ending offset of the string
     * @param str   the string representation of a Vector2 value
     * @return the decoded Vector2 value
     * @throws ParsingException if the string cannot be decoded
     */

    public static Vector2 decodeVector2(final int start, final int end, final String str) throws ParsingException {

        Vector2 result;

        final String reduced = str.trim();

        try {
            result = new Vector2(reduced);
        } catch (final IllegalArgumentException ex) {
            throw new ParsingException(start, end,
                    "Can't decode Vector2 from '" + reduced + "'", ex);
        }

        return result;
    }

    /**
     * Decodes a Vector3 value from a string.
     *
     * @param start the starting offset of the string
     * @param end   the ending offset of the string
     * @param str   the string representation of a Vector3 value
     * @return the decoded Vector3 value
     * @throws ParsingException if the string cannot be decoded
     */

    public static Vector3 decodeVector3(final int start, final int end, final String str) throws ParsingException {

        Vector3 result;

        final String reduced = str.trim();

        try {
            result = new Vector3(reduced);
        } catch (final IllegalArgumentException ex) {
            throw new ParsingException(start, end,
                    "Can't decode Vector3 from '" + reduced + "'", ex);
        }

        return result;
    }

    /**
     * Decodes a RationalNumber value from a string.
     *
     * @param start the starting offset of the string
     * @param end   the ending offset of the string
     * @param str   the string representation of a RationalNumber value
     * @return the decoded RationalNumber value
     * @throws ParsingException if the string cannot be decoded
     */

    private static RationalNumber decodeRationalNumber(final int start, final int end,
                                                       final String str) throws ParsingException {

        RationalNumber result;

        final String reduced = str.trim();

        try {
            // Rational numbers are rebuilt by their string constructor. An
            // IllegalArgumentException from it, including a NumberFormatException, is reported
            // with the character data's offsets.
            result = new RationalNumber(reduced);
        } catch (final IllegalArgumentException ex) {
            throw new ParsingException(start, end,
                    "Can't decode RationalNumber from '" + reduced + "'", ex);
        }

        return result;
    }

    /**
     * Decodes a BigComplex value from a string.
     *
     * @param start the starting offset of the string
     * @param end   the ending offset of the string
     * @param str   the string representation of a BigComplex value
     * @return the decoded BigComplex value
     * @throws ParsingException if the string cannot be decoded
     */

    private static BigComplex decodeBigComplex(final int start, final int end,
                                               final String str) throws ParsingException {

        BigComplex result;

        final String reduced = str.trim();

        try {
            // Only NumberFormatException is translated here; any other exception from parse
            // propagates unchanged.
            result = BigComplex.parse(ToStringCodec.unwrapComplex(reduced));
        } catch (final NumberFormatException ex) {
            throw new ParsingException(start, end,
                    "Can't decode BigComplex from '" + reduced + "'", ex);
        }

        return result;
    }

    /**
     * Removes the parentheses and spaces that toString puts around and inside a complex number, which parse does not
     * take: "(3.0 - 4.0 i)" gives "3.0-4.0i".
     *
     * @param str the string representation of a complex value
     * @return the string without parentheses and spaces
     */

    private static String unwrapComplex(final String str) {

        final String inner = str.startsWith("(") && str.endsWith(")") ? str.substring(1, str.length() - 1) : str;

        return inner.replace(" ", "");
    }

    /**
     * Decodes a Complex value from a string.
     *
     * @param start the starting offset of the string
     * @param end   the ending offset of the string
     * @param str   the string representation of a Complex value
     * @return the decoded Complex value
     * @throws ParsingException if the string cannot be decoded
     */

    private static Complex decodeComplex(final int start, final int end, final String str) throws ParsingException {

        Complex result;

        final String reduced = str.trim();

        try {
            // Only NumberFormatException is translated here; any other exception from parse
            // propagates unchanged.
            result = Complex.parse(ToStringCodec.unwrapComplex(reduced));
        } catch (final NumberFormatException ex) {
            throw new ParsingException(start, end,
                    "Can't decode Complex from '" + reduced + "'", ex);
        }

        return result;
    }

    /**
     * Decodes a DateTime value from a string.
     *
     * @param start the starting offset of the string
     * @param end   the ending offset of the string
     * @param str   the string representation of a DateTime value
     * @return the decoded DateTime value
     * @throws ParsingException if the string cannot be decoded
     */

    public static DateTime decodeDateTime(final int start, final int end, final String str) throws ParsingException {

        DateTime result;

        final String reduced = str.trim();

        try {
            // The constructor throws IllegalArgumentException (or its subclass
            // NumberFormatException) on bad text; both are translated here.
            result = new DateTime(reduced);
        } catch (final IllegalArgumentException ex) {
            throw new ParsingException(start, end,
                    "Can't decode DateTime from '" + reduced + "'", ex);
        }

        return result;
    }

    /**
     * Decodes a Decimal value from a string.
     *
     * @param start the starting offset of the string
     * @param end   the ending offset of the string
     * @param str   the string representation of a Decimal value
     * @return the decoded Decimal value
     * @throws ParsingException if the string cannot be decoded
     */

    public static Decimal decodeDecimal(final int start, final int end, final String str) throws ParsingException {

        Decimal result;

        final String reduced = str.trim();

        try {
            // Only NumberFormatException is translated here; any other exception from the
            // constructor propagates unchanged.
            result = new Decimal(reduced);
        } catch (final NumberFormatException ex) {
            throw new ParsingException(start, end,
                    "Can't decode Decimal from '" + reduced + "'", ex);
        }

        return result;
    }
}
