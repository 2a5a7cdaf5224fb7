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
import com.quaberen.model.codec.AwtCodec;
import com.quaberen.model.codec.ICodec;
import com.quaberen.model.codec.MiscCodec;
import com.quaberen.model.codec.ToStringCodec;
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
import java.net.URL;

/**
 * The set of field types supported by the data model. For each, a default codec is assigned.
 * 
 */

public enum EFieldType {
    /** Boolean. */
    booleanFld(Boolean.class, "Boolean", new ToStringCodec()),

    /** Integer. */
    integerFld(Integer.class, "Integer", new ToStringCodec()),

    /** Long. */
    longFld(Long.class, "Long", new ToStringCodec()),

    /** Float. */
    floatFld(Float.class, "Float", new ToStringCodec()),

    /** Double. */
    doubleFld(Double.class, "Double", new ToStringCodec()),

    /** String. */
    stringFld(String.class, "String", new ToStringCodec()),

    /** Throwable. */
    throwableFld(Throwable.class, "Throwable", new MiscCodec()),

    /** BigDecimal. */
    bigDecimalFld(BigDecimal.class, "BigDecimal", new ToStringCodec()),

    /** BigInteger. */
    bigIntegerFld(BigInteger.class, "BigInteger", new ToStringCodec()),

    /** Color. */
    colorFld(Color.class, "Color", new AwtCodec()),

    /** Dimension. */
    dimensionFld(Dimension.class, "Dimension", new AwtCodec()),

    /** Point. */
    pointFld(Point.class, "Point", new AwtCodec()),

    /** Rectangle. */
    rectangleFld(Rectangle.class, "Rectangle", new AwtCodec()),

    /** Buffered image. */
    bufferedImageFld(BufferedImage.class, "BufferedImage", new AwtCodec()),

    /** File. */
    fileFld(File.class, "File", new ToStringCodec()),

    /** URL. */
    urlFld(URL.class, "URL", new ToStringCodec()),

    /** BasedVector2. */
    basedVector2Fld(BasedVector2.class, "BasedVector2", new ToStringCodec()),

    /** BasedVector3. */
    basedVector3Fld(BasedVector3.class, "BasedVector3", new ToStringCodec()),

    /** Point2. */
    point2Fld(Point2.class, "Point2", new ToStringCodec()),

    /** Point3. */
    point3Fld(Point3.class, "Point3", new ToStringCodec()),

    /** Ray2. */
    ray2Fld(Ray2.class, "Ray2", new ToStringCodec()),

    /** Ray3. */
    ray3Fld(Ray3.class, "Ray3", new ToStringCodec()),

    /** Transform2. */
    transform2Fld(Transform2.class, "Transform2", new ToStringCodec()),

    /** Transform3. */
    transform3Fld(Transform3.class, "Transform3", new ToStringCodec()),

    /** UnitVector2. */
    unitVector2Fld(UnitVector2.class, "UnitVector2", new ToStringCodec()),

    /** UnitVector3. */
    unitVector3Fld(UnitVector3.class, "UnitVector3", new ToStringCodec()),

    /** Vector2. */
    vector2Fld(Vector2.class, "Vector2", new ToStringCodec()),

    /** Vector3. */
    vector3Fld(Vector3.class, "Vector3", new ToStringCodec()),

    /** RationalNumber. */
    rationalNumberFld(RationalNumber.class, "RationalNumber", new ToStringCodec()),

    /** BigComplex. */
    bigComplexFld(BigComplex.class, "BigComplex", new ToStringCodec()),

    /** Complex. */
    complexFld(Complex.class, "Complex", new ToStringCodec()),

    /** DateTime. */
    dateTimeFld(DateTime.class, "DateTime", new ToStringCodec()),

    /** Decimal. */
    decimalFld(Decimal.class, "Decimal", new ToStringCodec()),

    /** A reference to a model. */
    modelRefFld(ModelRef.class, "ModelRef", new MiscCodec());

    /** The value class. */
    private final Class<?> cls;

    /** The XML element name. */
    private final String elemName;

    /** The codec. */
    private final ICodec codec;

    /**
     * Construct the enum value.
     * 
     * @param theClass
     *            The class of object for fields of this type.
     * @param theElemName
     *            The element name.
     * @param theCodec
     *            The default codec for the data type.
     */

    private EFieldType(final Class<?> theClass, final String theElemName,
                       final ICodec theCodec) {

        // Each constant owns a single codec instance, shared by every field of that type.
        this.cls = theClass;
        this.elemName = theElemName;
        this.codec = theCodec;
    }

    /**
     * Getter for 'cls' property.
     * 
     * @return The value.
     */

    public Class<?> getCls() {

        return this.cls;
    }

    /**
     * Getter for the 'elemName' property.
     * 
     * @return The value.
     */

    public String getElemName() {

        return this.elemName;
    }

    /**
     * Getter for 'codec' property.
     * 
     * @return The value.
     */

    public ICodec getCodec() {

        return this.codec;
    }

    /**
     * Gets the type for a class.
     * 
     * @param cls
     *            The class for which to look up a type.
     * @return The type.
     */

    @SuppressWarnings("nls")
    public static EFieldType typeForClass(final Class<?> cls) {

        if (cls == null) {
            throw new IllegalArgumentException("cls was null");
        }

        EFieldType result = null;
        // Matches the exact class only, so a Throwable subclass is rejected here even though
        // typeOf accepts its instances.
        for (final EFieldType test : values()) {
            if (test.getCls().equals(cls)) {
                result = test;
                break;
            }
        }

        if (result == null) {
            throw new IllegalArgumentException("unsupported class: "
                    + cls.getName());
        }

        return result;
    }

    /**
     * Gets the type for an object.
     * 
     * @param object
     *            The object for which to look up a type.
     * @return The type.
     */

    @SuppressWarnings("nls")
    public static EFieldType typeOf(final Object object) {

        if (object == null) {
            throw new IllegalArgumentException("object was null");
        }

        EFieldType result = null;
        for (final EFieldType test : values()) {
            // The first constant in declaration order whose class accepts the object wins, so
            // reordering the constants can change the result. A listed class that is a subtype of
            // an earlier one is never returned here.
            if (test.getCls().isInstance(object)) {
                result = test;
                break;
            }
        }

        if (result == null) {
            throw new IllegalArgumentException("unsupported type: "
                    + object.getClass().getName());
        }

        return result;
    }

    /**
     * Gets the type for an element name.
     * 
     * @param elementName
     *            The element name for which to look up a type.
     * @return The type.
     */

    @SuppressWarnings("nls")
    public static EFieldType typeForElement(final String elementName) {

        if (elementName == null) {
            throw new IllegalArgumentException("element name was null");
        }

        EFieldType result = null;
        for (final EFieldType test : values()) {
            // Matching is case-sensitive against the element names given to the constants, which
            // here are the simple class names, such as "BigDecimal".
            if (test.getElemName().equals(elementName)) {
                result = test;
                break;
            }
        }

        // An unknown name throws instead of returning null, just as the two class lookups do.
        if (result == null) {
            throw new IllegalArgumentException("unsupported element name: "
                    + elementName);
        }

        return result;
    }
}
