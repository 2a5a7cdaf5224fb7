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
import com.quaberen.type.BigComplex;
import com.quaberen.type.Complex;
import com.quaberen.type.DateTime;
import com.quaberen.type.Decimal;
import com.quaberen.type.RationalNumber;
import com.quaberen.xml.XmlUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.text.ChoiceFormat;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.BitSet;
import java.util.Random;

/**
 * An instance class in the model.  It is constructed with an identifier and is built around an
 * <code>AbstractModelClass</code>, which defines its fields.  Each field can hold one or more values, which are accessed by
 * ordinal through typed <code>get</code> and <code>set</code> methods.  New values are checked by the field's validator
 * before they are stored.
 */
public final class Model implements Serializable {

   /** An XML tag. */
   private static final String MODEL_TAG = "model";

   /** An XML tag. */
   private static final String FIELD_TAG = "field";

   /** A random number generator, used in constructing Instance Class IDs. */
   private static final Random RND = new Random(System.currentTimeMillis());

   /** Characters used in generated Instance Class IDs. */
   private static final char[] OBJ_ID_CHARSET = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

   /** The model identifier. */
   private final transient String modelId;

   /** The class to which this instance belongs. */
   private final transient AbstractModelClass modelCls;

   /** A display label for the instance class (initially the model identifier, but can be changed). */
   private transient String label;

   /** The set that contains this instance. */
   private transient ModelSet owningSet;

   /** A flag set when the class is dirty (contains modifications). */
   private transient boolean dirty;

   /** Values for all fields. */
   private final transient Object[][] fieldValues;

   /**
    * Constructs a new <code>Model</code>.
    *
    * @param theModelId    the model identifier
    * @param theModelClass the database class to which this instance belongs
    */
   public Model(final String theModelId, final AbstractModelClass theModelClass) throws IllegalArgumentException {

      // All instance fields are transient, so default serialization carries none of this state,
      // and a deserialized instance would hold defaults in these final fields. The XML written by
      // appendXml holds the identifier, class name, label and values.
      this.modelId = theModelId;
      this.modelCls = theModelClass;
      this.owningSet = null;
      // The label starts equal to the identifier, so toString returns the identifier until
      // setLabel is called.
      this.label = theModelId;

      // Allocate a single empty value slot for each field
      this.fieldValues = new Object[theModelClass.getNumFields()][];

      // Each field gets its own one-slot array, because clone makes a separate array object and a
      // store into one field never shows through another. Every field therefore starts with one
      // null value at ordinal 0. With zero fields nothing is allocated.
      final int length = this.fieldValues.length;
      if (length > 0) {
         this.fieldValues[0] = new Object[1];
         for (int i = 1; i < length; ++i) {
            this.fieldValues[i] = this.fieldValues[0].clone();
         }
      }
   }

   /**
    * Gets the model identifier for this instance.
    *
    * @return the model identifier
    */
   public String getModelId() {

      return this.modelId;
   }

   /**
    * Gets the class to which this instance belongs.
    *
    * @return the class
    */
   public AbstractModelClass getModelClass() {

      return this.modelCls;
   }

   /**
    * Sets the label of this instance.
    *
    * @param theLabel the new label
    */
   public void setLabel(final String theLabel) {

      this.label = theLabel;
   }

   /**
    * Gets the label for this instance.
    *
    * @return the label
    */
   public String getLabel() {

      return this.label;
   }

   /**
    * Sets the set to which this instance belongs.
    *
    * @param theSet the set to which this instance belongs
    */
   public void setModelSet(final ModelSet theSet) {

      this.owningSet = theSet;
   }

   /**
    * Gets the set to which this instance belongs.
    *
    * @return the set of this instance
    */
   public ModelSet getModelSet() {

      return this.owningSet;
   }

   /**
    * Sets the dirty flag.
    *
    * @param isDirty the dirty flag
    */
   public void setDirty(final boolean isDirty) {

      this.dirty = isDirty;
   }

   /**
    * Queries the dirty flag.
    *
    * @return the dirty flag
    */
   public boolean isDirty() {

      return this.dirty;
   }

   /**
    * Gets a value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value
    */
   public Object getValue(final Object fieldId, final int valueIndex) throws IllegalArgumentException {

      final int index = this.modelCls.indexOfID(fieldId);

      // The ordinal is not bounds-checked. An ordinal that is negative or at or past getNumValues
      // throws ArrayIndexOutOfBoundsException rather than returning null. A slot within range that
      // was never set returns null. The ModelRef getter is the only read path that returns null
      // past the end.
      return this.fieldValues[index][valueIndex];
   }

   /**
    * Gets the number of values present for a field.
    *
    * @param fieldId the field ID
    * @return the number of values present for the field
    */
   public int getNumValues(final Object fieldId) throws IllegalArgumentException {

      final int index = this.modelCls.indexOfID(fieldId);

      // The count includes null slots. It is 1 for a field that has never been set, and otherwise
      // it is the highest ordinal ever set plus one, since no path here shrinks the array.
      return this.fieldValues[index].length;
   }

   /**
    * Gets the boolean value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public Boolean get(final Boolean fieldId, final int valueIndex) throws IllegalArgumentException {

      // The static type of the field ID picks this overload, and the cast assumes the stored value
      // has that same type. If the slot holds a value of another type, the cast throws
      // ClassCastException. A null slot casts to null.
      return (Boolean) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the integer value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public Integer get(final Integer fieldId, final int valueIndex) throws IllegalArgumentException {

      return (Integer) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the enumerated list that defines the values for an enumerated integer field.  Each named integer value present in
    * the enumeration also may have attributes.
    *
    * @param fieldId the field ID
    * @return the enumeration
    * @throws IllegalArgumentException if the field is not an enumerated list field
    */
   public ModelEnum getEnum(final Integer fieldId) throws IllegalArgumentException {

      // The field's validator decides whether the field is enumerated. A null enumeration list is
      // reported as IllegalArgumentException naming the field's label.
      final ModelField field = this.modelCls.getField(fieldId);
      final ModelEnum enuum = field.getValidator().getEnumList();

      if (enuum == null) {
         throw new IllegalArgumentException(field.getLabel() + " field is not an enumerated list field");
      }

      return enuum;
   }

   /**
    * Gets the name associated with a value in a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the value name; null if no value is set
    */
   public String getValueName(final Integer fieldId, final int valueIndex) throws IllegalArgumentException {

      // The enumeration is fetched before the value is read. Asking for a name on a field that is
      // not enumerated therefore throws even when the slot is empty.
      final ModelEnum enuum = getEnum(fieldId);
      final Integer integer = get(fieldId, valueIndex);

      // An empty slot yields null without consulting the enumeration.
      return integer == null ? null : enuum.nameForValue(integer.intValue());
   }

   /**
    * Gets the value associated with a named attribute of a value in an enumerated list field.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @param attribute  the attribute
    * @return the value associated with a named attribute of a value; null if no value is set
    */
   public Object getValueAttribute(final Integer fieldId, final int valueIndex, final String attribute)
         throws IllegalArgumentException {

      // As in getValueName, a field that is not enumerated throws here even when the slot is
      // empty.
      final ModelEnum enuum = getEnum(fieldId);
      final Integer integer = get(fieldId, valueIndex);

      // An empty slot yields null without looking up the attribute.
      return integer == null ? null : enuum.getItemAtrribute(integer.intValue(), attribute);
   }

   /**
    * Gets the long value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public Long get(final Long fieldId, final int valueIndex) throws IllegalArgumentException {

      return (Long) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the float value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public Float get(final Float fieldId, final int valueIndex) throws IllegalArgumentException {

      return (Float) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the double value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public Double get(final Double fieldId, final int valueIndex) throws IllegalArgumentException {

      return (Double) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the string value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public String get(final String fieldId, final int valueIndex) throws IllegalArgumentException {

      return (String) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the <code>Throwable</code> value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public Throwable get(final Throwable fieldId, final int valueIndex) throws IllegalArgumentException {

      return (Throwable) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the <code>BigDecimal</code> value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public BigDecimal get(final BigDecimal fieldId, final int valueIndex) throws IllegalArgumentException {

      return (BigDecimal) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the <code>BigInteger</code> value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public BigInteger get(final BigInteger fieldId, final int valueIndex) throws IllegalArgumentException {

      return (BigInteger) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the <code>Color</code> value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public Color get(final Color fieldId, final int valueIndex) throws IllegalArgumentException {

      return (Color) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the <code>Dimension</code> value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public Dimension get(final Dimension fieldId, final int valueIndex) throws IllegalArgumentException {

      return (Dimension) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the <code>Point</code> value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public Point get(final Point fieldId, final int valueIndex) throws IllegalArgumentException {

      return (Point) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the <code>Rectangle</code> value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public Rectangle get(final Rectangle fieldId, final int valueIndex) throws IllegalArgumentException {

      return (Rectangle) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the <code>BufferedImage</code> value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public BufferedImage get(final BufferedImage fieldId, final int valueIndex) throws IllegalArgumentException {

      return (BufferedImage) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the <code>File</code> value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public File get(final File fieldId, final int valueIndex) throws IllegalArgumentException {

      return (File) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the <code>URL</code> value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public URL get(final URL fieldId, final int valueIndex) throws IllegalArgumentException {

      return (URL) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the <code>ChoiceFormat</code> value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public ChoiceFormat get(final ChoiceFormat fieldId, final int valueIndex) throws IllegalArgumentException {

      return (ChoiceFormat) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the <code>DecimalFormat</code> value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public DecimalFormat get(final DecimalFormat fieldId, final int valueIndex) throws IllegalArgumentException {

      return (DecimalFormat) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the <code>MessageFormat</code> value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public MessageFormat get(final MessageFormat fieldId, final int valueIndex) throws IllegalArgumentException {

      return (MessageFormat) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the <code>SimpleDateFormat</code> value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public SimpleDateFormat get(final SimpleDateFormat fieldId, final int valueIndex) throws IllegalArgumentException {

      return (SimpleDateFormat) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the <code>BitSet</code> value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public BitSet get(final BitSet fieldId, final int valueIndex) throws IllegalArgumentException {

      return (BitSet) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the <code>BasedVector2</code> value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public BasedVector2 get(final BasedVector2 fieldId, final int valueIndex) throws IllegalArgumentException {

      return (BasedVector2) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the <code>BasedVector3</code> value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public BasedVector3 get(final BasedVector3 fieldId, final int valueIndex) throws IllegalArgumentException {

      return (BasedVector3) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the <code>Point2</code> value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public Point2 get(final Point2 fieldId, final int valueIndex) throws IllegalArgumentException {

      return (Point2) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the <code>Point3</code> value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public Point3 get(final Point3 fieldId, final int valueIndex) throws IllegalArgumentException {

      return (Point3) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the <code>Ray2</code> value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public Ray2 get(final Ray2 fieldId, final int valueIndex) throws IllegalArgumentException {

      return (Ray2) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the <code>Ray3</code> value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public Ray3 get(final Ray3 fieldId, final int valueIndex) throws IllegalArgumentException {

      return (Ray3) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the <code>Transform2</code> value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public Transform2 get(final Transform2 fieldId, final int valueIndex) throws IllegalArgumentException {

      return (Transform2) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the <code>Transform3</code> value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public Transform3 get(final Transform3 fieldId, final int valueIndex) throws IllegalArgumentException {

      return (Transform3) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the <code>UnitVector2</code> value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public UnitVector2 get(final UnitVector2 fieldId, final int valueIndex) throws IllegalArgumentException {

      return (UnitVector2) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the <code>UnitVector3</code> value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public UnitVector3 get(final UnitVector3 fieldId, final int valueIndex) throws IllegalArgumentException {

      return (UnitVector3) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the <code>Vector2</code> value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public Vector2 get(final Vector2 fieldId, final int valueIndex) throws IllegalArgumentException {

      return (Vector2) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the <code>Vector3</code> value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public Vector3 get(final Vector3 fieldId, final int valueIndex) throws IllegalArgumentException {

      return (Vector3) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the <code>RationalNumber</code> value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public RationalNumber get(final RationalNumber fieldId, final int valueIndex) throws IllegalArgumentException {

      return (RationalNumber) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the <code>BigComplex</code> value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public BigComplex get(final BigComplex fieldId, final int valueIndex) throws IllegalArgumentException {

      return (BigComplex) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the <code>Complex</code> value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public Complex get(final Complex fieldId, final int valueIndex) throws IllegalArgumentException {

      return (Complex) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the <code>DateTime</code> value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public DateTime get(final DateTime fieldId, final int valueIndex) throws IllegalArgumentException {

      return (DateTime) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the <code>Decimal</code> value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the field value; null if no value is set
    */
   public Decimal get(final Decimal fieldId, final int valueIndex) throws IllegalArgumentException {

      return (Decimal) getValue(fieldId, valueIndex);
   }

   /**
    * Gets the <code>ModelRef</code> value from a field of this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to get
    * @return the reference; null if the ordinal is beyond the stored values, or if no value is set
    */
   public ModelRef get(final ModelRef fieldId, final int valueIndex) throws IllegalArgumentException {

      final int index = this.modelCls.indexOfID(fieldId);
      final Object[] values = this.fieldValues[index];

      // Unlike getValue, this checks the ordinal against the stored count and returns null past
      // the end. Callers can therefore probe a reference field without first asking for its value
      // count. A null slot array also yields null.
      return values == null ? null : (values.length > valueIndex ? (ModelRef) values[valueIndex] : null);
   }

   /**
    * Sets the boolean value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public Boolean set(final Boolean fieldId, final int valueIndex, final Boolean newValue) throws IllegalArgumentException {

      // All typed setters go through doSetField, so they validate, grow the slot array and set the
      // dirty flag in the same way. The static type of the field ID picks the overload and fixes
      // the cast of the returned prior value.
      return (Boolean) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the integer value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public Integer set(final Integer fieldId, final int valueIndex, final Integer newValue) throws IllegalArgumentException {

      return (Integer) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the long value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public Long set(final Long fieldId, final int valueIndex, final Long newValue) throws IllegalArgumentException {

      return (Long) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>Float</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public Float set(final Float fieldId, final int valueIndex, final Float newValue) throws IllegalArgumentException {

      return (Float) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>Double</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public Double set(final Double fieldId, final int valueIndex, final Double newValue) throws IllegalArgumentException {

      return (Double) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>String</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public String set(final String fieldId, final int valueIndex, final String newValue) throws IllegalArgumentException {

      return (String) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>Throwable</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public Throwable set(final Throwable fieldId, final int valueIndex, final Throwable newValue) throws IllegalArgumentException {

      return (Throwable) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>BigDecimal</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public BigDecimal set(final BigDecimal fieldId, final int valueIndex, final BigDecimal newValue) throws IllegalArgumentException {

      return (BigDecimal) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>BigInteger</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public BigInteger set(final BigInteger fieldId, final int valueIndex, final BigInteger newValue) throws IllegalArgumentException {

      return (BigInteger) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>Color</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public Color set(final Color fieldId, final int valueIndex, final Color newValue) throws IllegalArgumentException {

      return (Color) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>Dimension</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public Dimension set(final Dimension fieldId, final int valueIndex, final Dimension newValue) throws IllegalArgumentException {

      return (Dimension) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>Point</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public Point set(final Point fieldId, final int valueIndex, final Point newValue) throws IllegalArgumentException {

      return (Point) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>Rectangle</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public Rectangle set(final Rectangle fieldId, final int valueIndex, final Rectangle newValue) throws IllegalArgumentException {

      return (Rectangle) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>BufferedImage</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public BufferedImage set(final BufferedImage fieldId, final int valueIndex, final BufferedImage newValue) throws IllegalArgumentException {

      return (BufferedImage) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>File</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public File set(final File fieldId, final int valueIndex, final File newValue) throws IllegalArgumentException {

      return (File) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>URL</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public URL set(final URL fieldId, final int valueIndex, final URL newValue) throws IllegalArgumentException {

      return (URL) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>ChoiceFormat</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public ChoiceFormat set(final ChoiceFormat fieldId, final int valueIndex, final ChoiceFormat newValue) throws IllegalArgumentException {

      return (ChoiceFormat) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>DecimalFormat</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public DecimalFormat set(final DecimalFormat fieldId, final int valueIndex, final DecimalFormat newValue) throws IllegalArgumentException {

      return (DecimalFormat) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>MessageFormat</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public MessageFormat set(final MessageFormat fieldId, final int valueIndex, final MessageFormat newValue) throws IllegalArgumentException {

      return (MessageFormat) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>SimpleDateFormat</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public SimpleDateFormat set(final SimpleDateFormat fieldId, final int valueIndex, final SimpleDateFormat newValue)
         throws IllegalArgumentException {

      return (SimpleDateFormat) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>BitSet</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public BitSet set(final BitSet fieldId, final int valueIndex, final BitSet newValue) throws IllegalArgumentException {

      return (BitSet) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>BasedVector2</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public BasedVector2 set(final BasedVector2 fieldId, final int valueIndex, final BasedVector2 newValue) throws IllegalArgumentException {

      return (BasedVector2) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>BasedVector3</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public BasedVector3 set(final BasedVector3 fieldId, final int valueIndex, final BasedVector3 newValue) throws IllegalArgumentException {

      return (BasedVector3) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>Point2</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public Point2 set(final Point2 fieldId, final int valueIndex, final Point2 newValue) throws IllegalArgumentException {

      return (Point2) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>Point3</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public Point3 set(final Point3 fieldId, final int valueIndex, final Point3 newValue) throws IllegalArgumentException {

      return (Point3) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>Ray2</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public Ray2 set(final Ray2 fieldId, final int valueIndex, final Ray2 newValue) throws IllegalArgumentException {

      return (Ray2) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>Ray3</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public Ray3 set(final Ray3 fieldId, final int valueIndex, final Ray3 newValue) throws IllegalArgumentException {

      return (Ray3) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>Transform2</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public Transform2 set(final Transform2 fieldId, final int valueIndex, final Transform2 newValue) throws IllegalArgumentException {

      return (Transform2) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>Transform3</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public Transform3 set(final Transform3 fieldId, final int valueIndex, final Transform3 newValue) throws IllegalArgumentException {

      return (Transform3) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>UnitVector2</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public UnitVector2 set(final UnitVector2 fieldId, final int valueIndex, final UnitVector2 newValue) throws IllegalArgumentException {

      return (UnitVector2) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>UnitVector3</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public UnitVector3 set(final UnitVector3 fieldId, final int valueIndex, final UnitVector3 newValue) throws IllegalArgumentException {

      return (UnitVector3) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>Vector2</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public Vector2 set(final Vector2 fieldId, final int valueIndex, final Vector2 newValue) throws IllegalArgumentException {

      return (Vector2) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>Vector3</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public Vector3 set(final Vector3 fieldId, final int valueIndex, final Vector3 newValue) throws IllegalArgumentException {

      return (Vector3) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>RationalNumber</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public RationalNumber set(final RationalNumber fieldId, final int valueIndex, final RationalNumber newValue)
         throws IllegalArgumentException {

      return (RationalNumber) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>BigComplex</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public BigComplex set(final BigComplex fieldId, final int valueIndex, final BigComplex newValue) throws IllegalArgumentException {

      return (BigComplex) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>Complex</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public Complex set(final Complex fieldId, final int valueIndex, final Complex newValue) throws IllegalArgumentException {

      return (Complex) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>DateTime</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public DateTime set(final DateTime fieldId, final int valueIndex, final DateTime newValue) throws IllegalArgumentException {

      return (DateTime) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>Decimal</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public Decimal set(final Decimal fieldId, final int valueIndex, final Decimal newValue) throws IllegalArgumentException {

      return (Decimal) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets the <code>ModelRef</code> value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior field value
    * @throws IllegalArgumentException if the field value is not valid
    */
   public ModelRef set(final ModelRef fieldId, final int valueIndex, final ModelRef newValue) throws IllegalArgumentException {

      return (ModelRef) doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets untyped value of a field in this instance class.
    *
    * @param fieldId    the field ID
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior value (null if the field was not previously set)
    * @throws IllegalArgumentException if the new field value is not valid
    */
   public Object setValue(final Object fieldId, final int valueIndex, final Object newValue) throws IllegalArgumentException {

      // This untyped path skips the overload's static typing, so the field's validator is the only
      // check applied to the stored value.
      return doSetField(this.modelCls.indexOfID(fieldId), valueIndex, newValue);
   }

   /**
    * Sets value of a field in this instance class, growing the field's value array if needed.
    *
    * @param index      the index of the field to set
    * @param valueIndex the ordinal of the value to set
    * @param newValue   the value to set
    * @return the prior value (null if the field was not previously set)
    * @throws IllegalArgumentException if the new field value is not valid
    */
   private Object doSetField(final int index, final int valueIndex, final Object newValue) throws IllegalArgumentException {

      Object[] values = this.fieldValues[index];

      // An ordinal at or past the current count grows the array to exactly valueIndex + 1 slots.
      // Existing values keep their ordinals and any skipped slots stay null. For example, a field
      // holding one value that is set at ordinal 3 ends with four slots, and slots 1 and 2 are
      // null. A negative ordinal fails this test and then throws ArrayIndexOutOfBoundsException on
      // the read below.
      if (values.length <= valueIndex) {
         final Object[] newValues = new Object[valueIndex + 1];
         System.arraycopy(values, 0, newValues, 0, values.length);
         this.fieldValues[index] = newValues;
      }

      // The prior value is read after any growth, so setting a slot past the old end returns null
      // as its prior value. It is also returned when the new value is null, so a caller can use it
      // to restore a cleared slot.
      final Object result = this.fieldValues[index][valueIndex];

      // A null clears the slot without consulting the validator, so no validator can refuse an
      // empty slot on this path.
      if (newValue == null) {
         this.fieldValues[index][valueIndex] = null;
      } else {
         // The field is looked up by position here, the same position used to index fieldValues.
         final ModelField field = this.modelCls.getField(index);

         // The validator returns null to accept the value, or an error text that is folded into
         // the exception message below.
         final String err = field.getValidator().validate(newValue);

         if (err == null) {
            this.fieldValues[index][valueIndex] = newValue;

            // Only an accepted non-null store sets the dirty flag; clearing a slot leaves the flag
            // as it was.
            this.dirty = true;
         } else {
            final StringBuilder msg = new StringBuilder(200);
            msg.append("The field value '");
            msg.append(newValue.toString());
            msg.append("' is not valid for field '");
            msg.append(field.getName());
            msg.append("' in database class '");
            // This is the Java class name of the model class object, the same text written as the
            // cls attribute in appendXml.
            msg.append(this.modelCls.getClass().getName());
            msg.append("' (");
            msg.append(err);
            msg.append(')');

            // The slot keeps its prior value when validation fails, because nothing has been
            // stored into it before this point.
            throw new IllegalArgumentException(msg.toString());
         }
      }

      return result;
   }

   /**
    * Determines whether this class has a reference to a particular class.
    *
    * @param obj the class to check
    * @return true if this class has a reference to the target class; false otherwise
    */
   public boolean references(final Model obj) {

      boolean ref = false;

      for (int i = 0; i < this.modelCls.getNumFields(); ++i) {
         // Only fields whose ID object is a ModelRef are searched. The field ID at position i is
         // taken to describe the values at fieldValues[i], so the class's field order must match
         // the order of this array.
         if (this.modelCls.getFieldID(i) instanceof ModelRef) {
            if (this.fieldValues[i] != null) {
               for (final Object value : this.fieldValues[i]) {
                  // Matching is by identity, not equals, so a different Model instance with the
                  // same identifier does not count as referenced. Empty slots are skipped.
                  if (value != null && ((ModelRef) value).getModel() == obj) {
                     ref = true;
                     // The break leaves only the inner loop, so the remaining fields are still
                     // visited; this does not change the result.
                     break;
                  }
               }
            }
         }
      }

      return ref;
   }

   /**
    * Gets a string representation of this instance class.
    *
    * @return the string representation
    */
   @Override
   public String toString() {

      // This returns the label, which is null if setLabel was given null.
      return getLabel();
   }

   /**
    * Appends the XML form of the instance class to a string builder.
    *
    * @param xml the string builder
    */
   public void appendXml(final StringBuilder xml) {

      XmlUtilities.indent(2, xml);
      XmlUtilities.openElement(MODEL_TAG, xml);
      XmlUtilities.appendAttribute("id", this.modelId, xml, 4);
      // This writes the Java class name of the model class object, the same name used in the
      // validation error message.
      XmlUtilities.appendAttribute("cls", this.modelCls.getClass().getName(), xml, 0);
      XmlUtilities.appendAttribute("label", this.label, xml, 0);
      XmlUtilities.endOpenElement(xml, true);

      for (int index = 0; index < this.modelCls.getNumFields(); ++index) {
         final ModelField field = this.modelCls.getField(index);
         // Each slot becomes its own field element carrying its ordinal, including null slots.
         // Null slots get name and index but no value attribute, so gaps between ordinals remain
         // visible in the output.
         if (this.fieldValues[index] != null) {
            for (int i = 0; i < this.fieldValues[index].length; ++i) {
               XmlUtilities.indent(4, xml);
               XmlUtilities.openElement(FIELD_TAG, xml);
               XmlUtilities.appendAttribute("name", field.getName(), xml, 0);
               XmlUtilities.appendAttribute("index", Integer.toString(i), xml, 0);
               final Object value = this.fieldValues[index][i];
               if (value != null) {
                  // The codec is chosen from the runtime class of the stored value, not from the
                  // field's declaration.
                  final EFieldType type = EFieldType.typeForClass(value.getClass());
                  xml.append(" value='");
                  type.getCodec().encode(value, xml);
                  xml.append('\'');
               }
               XmlUtilities.closeEmptyElement(xml);
            }
         }
      }

      XmlUtilities.indent(2, xml);
      XmlUtilities.closeNonemptyElement(MODEL_TAG, xml);
   }

   /**
    * Generates a new random 28-character identifier for an instance class.
    *
    * @return a new model ID
    */
   public static String newModelId() {

      // Each of the 28 characters is drawn uniformly from the 52 letters in OBJ_ID_CHARSET, giving
      // 52^28 possible identifiers. Nothing here checks a new identifier against existing ones.
      // The shared generator is seeded from the clock when the class loads.
      final StringBuilder id = new StringBuilder(28);

      for (int i = 0; i < 28; ++i) {
         id.append(OBJ_ID_CHARSET[RND.nextInt(OBJ_ID_CHARSET.length)]);
      }

      return id.toString();
   }

   /** A serial version UID. */
   private static final long serialVersionUID = 8909427825311530981L;
}
