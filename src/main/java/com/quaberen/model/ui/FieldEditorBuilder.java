/*
 * Picks the editor component for one value of a model field from the class that the field's
 * validator requires, and builds it with the same model, field, value index and label. The chain
 * of checks compares that class with each supported type by exact equality, so a subclass of a
 * listed type matches nothing. A field whose class is not listed makes the method throw instead of
 * returning a fallback editor. The class has only static use, since its one constructor is
 * private.
 */
package com.quaberen.model.ui;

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
import com.quaberen.model.Model;
import com.quaberen.model.ModelField;
import com.quaberen.model.ModelRef;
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

import javax.swing.JLabel;

/**
 * A factory for creating appropriate field editors for an object field. This class is not instantiable.
 */
public class FieldEditorBuilder {

    /**
     * Private constructor prevents instantiation.
     */
    private FieldEditorBuilder() {

        // Being private, this constructor leaves the static factory method as the only way to use
        // the class.
        super();
    }

    /**
     * Builds a field editor appropriate for a model field.
     *
     * @param obj         the object being edited
     * @param theField    the field being edited
     * @param valueIndex  the index of the value to edit
     * @param label       the label associated with the field
     * @return the editor which was created
     * @throws IllegalArgumentException if the field contains data types for which no appropriate editor type has been
     *                                  implemented
     */
    public static AbstractFieldEditor makeFieldComponent(final Model obj,
                                                         final ModelField theField, final int valueIndex, final JLabel label)
            throws IllegalArgumentException {

        // Every branch below either assigns a new editor or throws, so this initial null is never
        // what the method returns.
        AbstractFieldEditor component = null;
        // Only the validator's required class decides the editor; the model object and its current
        // value play no part in the choice.
        final Class<?> cls = theField.getValidator().getRequiredClass();

        // Class.equals is an exact match, so a field requiring a subclass of a listed type (for
        // example a subclass of Throwable) falls through to the exception rather than using the
        // parent type's editor.
        if (Boolean.class.equals(cls)) {
            component = new BooleanFieldEditor(obj, theField, valueIndex, label);
        } else if (Integer.class.equals(cls)) {
            component = new IntegerFieldEditor(obj, theField, valueIndex, label);
        } else if (Long.class.equals(cls)) {
            component = new LongFieldEditor(obj, theField, valueIndex, label);
        } else if (Float.class.equals(cls)) {
            component = new FloatFieldEditor(obj, theField, valueIndex, label);
        } else if (Double.class.equals(cls)) {
            // Double fields get the editor that adds negative and positive infinity checkboxes
            // when the validator allows them, beside a free text field.
            component = new DoubleFieldEditor(obj, theField, valueIndex, label);
        } else if (String.class.equals(cls)) {
            component = new StringFieldEditor(obj, theField, valueIndex, label);
        } else if (Throwable.class.equals(cls)) {
            // Only a required class of exactly Throwable reaches this branch; a field that
            // requires, say, an exception subtype matches no check here.
            component = new ThrowableFieldEditor(obj, theField, valueIndex, label);
        } else if (BigDecimal.class.equals(cls)) {
            component = new BigDecimalFieldEditor(obj, theField, valueIndex, label);
        } else if (BigInteger.class.equals(cls)) {
            component = new BigIntegerFieldEditor(obj, theField, valueIndex, label);
        } else if (Color.class.equals(cls)) {
            component = new ColorFieldEditor(obj, theField, valueIndex, label);
        } else if (Dimension.class.equals(cls)) {
            component = new DimensionFieldEditor(obj, theField, valueIndex, label);
        } else if (Point.class.equals(cls)) {
            component = new PointFieldEditor(obj, theField, valueIndex, label);
        } else if (Rectangle.class.equals(cls)) {
            component = new RectangleFieldEditor(obj, theField, valueIndex, label);
        } else if (BufferedImage.class.equals(cls)) {
            component = new BufferedImageFieldEditor(obj, theField, valueIndex, label);
        } else if (File.class.equals(cls)) {
            component = new FileFieldEditor(obj, theField, valueIndex, label);
        } else if (URL.class.equals(cls)) {
            component = new URLFieldEditor(obj, theField, valueIndex, label);
        } else if (BasedVector2.class.equals(cls)) {
            // Each geometry type gets its own editor; because matching is exact, the order of
            // these checks does not change which editor is built.
            component = new BasedVector2FieldEditor(obj, theField, valueIndex, label);
        } else if (BasedVector3.class.equals(cls)) {
            component = new BasedVector3FieldEditor(obj, theField, valueIndex, label);
        } else if (Point2.class.equals(cls)) {
            component = new Point2FieldEditor(obj, theField, valueIndex, label);
        } else if (Point3.class.equals(cls)) {
            component = new Point3FieldEditor(obj, theField, valueIndex, label);
        } else if (Ray2.class.equals(cls)) {
            component = new Ray2FieldEditor(obj, theField, valueIndex, label);
        } else if (Ray3.class.equals(cls)) {
            component = new Ray3FieldEditor(obj, theField, valueIndex, label);
        } else if (Transform2.class.equals(cls)) {
            component = new Transform2FieldEditor(obj, theField, valueIndex, label);
        } else if (Transform3.class.equals(cls)) {
            component = new Transform3FieldEditor(obj, theField, valueIndex, label);
        } else if (UnitVector2.class.equals(cls)) {
            component = new UnitVector2FieldEditor(obj, theField, valueIndex, label);
        } else if (UnitVector3.class.equals(cls)) {
            component = new UnitVector3FieldEditor(obj, theField, valueIndex, label);
        } else if (Vector2.class.equals(cls)) {
            component = new Vector2FieldEditor(obj, theField, valueIndex, label);
        } else if (Vector3.class.equals(cls)) {
            component = new Vector3FieldEditor(obj, theField, valueIndex, label);
        } else if (RationalNumber.class.equals(cls)) {
            component = new RationalNumberFieldEditor(obj, theField, valueIndex, label);
        } else if (BigComplex.class.equals(cls)) {
            // BigComplex and Complex are tested separately, and each maps to a different editor
            // even though both hold complex values.
            component = new BigComplexFieldEditor(obj, theField, valueIndex, label);
        } else if (Complex.class.equals(cls)) {
            component = new ComplexFieldEditor(obj, theField, valueIndex, label);
        } else if (ModelRef.class.equals(cls)) {
            // ModelRef fields get a dedicated editor, distinct from the value-type editors around
            // it.
            component = new ModelRefFieldEditor(obj, theField, valueIndex, label);
        } else if (DateTime.class.equals(cls)) {
            component = new DateTimeFieldEditor(obj, theField, valueIndex, label);
        } else if (Decimal.class.equals(cls)) {
            component = new DecimalFieldEditor(obj, theField, valueIndex, label);
        } else {
            // The message carries the simple class name, so a field requiring java.lang.Object
            // would report "Unsupported field type: Object".
            throw new IllegalArgumentException("Unsupported field type: " //$NON-NLS-1$
                    + cls.getSimpleName());
        }

        // At this point the result is a freshly built editor, one per call, so callers can add it
        // to a layout without sharing it with other fields.
        return component;
    }
}
