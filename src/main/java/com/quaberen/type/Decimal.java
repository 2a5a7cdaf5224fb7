package com.quaberen.type;

import java.io.Serializable;

/**
 * A decimal value stored as a long integer and integer scale. The conversion equation is:
 * <pre>
 * value = (unscaled / (10 ^ scale))
 * </pre>
 * <p>
 * For example:
 * <pre>
 *   unscaled   scale    value
 *   -----------------------
 *      123456     0    123456
 *      123456     1    12345.6
 *      123456     2    1234.56
 *      123456     3    123.456
 * </pre>
 */
public class Decimal implements Serializable {

   /** Serialization version ID. */
   private static final long serialVersionUID = -4419145450490888792L;

   /** The unscaled value. */
   private final long unscaled;

   /** The scale. */
   private final int scale;

   /**
    * Constructs a new decimal value.
    *
    * @param theUnscaled the unscaled value
    * @param theScale    the scale
    */
   public Decimal(final long theUnscaled, final int theScale) {

      this.unscaled = theUnscaled;
      this.scale = theScale;
   }

   /**
    * Constructs a new decimal from a Float.
    *
    * @param theValue the float from which to construct a decimal
    * @throws java.lang.NumberFormatException if the string is not a valid numeric
    */
   public Decimal(final Float theValue) throws NumberFormatException {

      // The digits are those Float.toString prints: 1.5f gives unscaled 15 and scale 1. A value
      // printed in exponent form, such as 1.0E10, leaves an 'E' in the digits, and Long.parseLong
      // throws NumberFormatException.
      this(theValue.toString());
   }

   /**
    * Constructs a new decimal from a Double.
    *
    * @param theValue the double from which to construct a decimal
    * @throws java.lang.NumberFormatException if the string is not a valid numeric
    */
   public Decimal(final Double theValue) throws NumberFormatException {

      this(theValue.toString());
   }

   /**
    * Constructs a new decimal from a string value.
    *
    * @param theValue the string representation of the decimal value
    * @throws java.lang.NumberFormatException if the string is not a valid numeric
    */
   public Decimal(final String theValue) throws NumberFormatException {

      final int index = theValue.indexOf('.');
      if (index == -1) {
         this.unscaled = Long.parseLong(theValue);
         this.scale = 0;
      }
      else {
         // The scale counts every character after the point, trailing zeros included: "-12.50"
         // gives unscaled -1250 and scale 2.
         this.scale = theValue.length() - index - 1;
         final StringBuilder builder = new StringBuilder(theValue.length() - 1);
         builder.append(theValue.substring(0, index));
         builder.append(theValue.substring(index + 1));
         this.unscaled = Long.parseLong(builder.toString());
      }
   }

   /**
    * Gets the unscaled value.
    *
    * @return the unscaled value
    */
   public long getUnscaled() {

      return this.unscaled;
   }

   /**
    * Gets the scale.
    *
    * @return the scale
    */
   public int getScale() {

      return this.scale;
   }

   /**
    * Gets the scaled value as a float.
    *
    * @return the float value
    */
   public float floatValue() {

      // The value is formed by parsing toString, so floatValue and doubleValue match the printed
      // form.
      return Float.parseFloat(this.toString());
   }

   /**
    * Gets the scaled value as a double.
    *
    * @return the double value
    */
   public double doubleValue() {

      return Double.parseDouble(this.toString());
   }

   /**
    * Converts this decimal value to a string.
    *
    * @return the string representation of this decimal value
    */
   @Override
   public String toString() {

      String digits = Long.toString(this.unscaled);
      if (this.scale > 0) {
         // Pad with leading zeros (after any sign) so at least one digit precedes the point
         final int sign = this.unscaled < 0L ? 1 : 0;
         // Zeros go after any minus sign until more digits than the scale remain: unscaled -5 with
         // scale 3 becomes "-0005" and prints as "-0.005".
         while (digits.length() - sign <= this.scale) {
            digits = digits.substring(0, sign) + '0' + digits.substring(sign);
         }
         final int len = digits.length();
         final StringBuilder builder = new StringBuilder(len + 1);
         builder.append(digits.substring(0, len - this.scale));
         builder.append('.');
         builder.append(digits.substring(len - this.scale));
         digits = builder.toString();
      }

      return digits;
   }
}
