/*
 * Parses field text into a typed value, choosing the parser by the runtime class of fieldId
 * through one ordered instanceof chain, while fieldId's own value is never read. Most branches
 * parse the trimmed text, but String, URL and the four java.text format branches use encoded
 * exactly as given. Decoding failures are rethrown as ParsingException with the untrimmed input in
 * the message. Geometry, DateTime and Decimal values are handed to ToStringCodec over the whole
 * trimmed string, and an unmatched type is rejected.
 */
package com.quaberen.model;

import com.quaberen.ParsingException;
import com.quaberen.color.ColorNames;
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
import com.quaberen.model.codec.ToStringCodec;
import com.quaberen.type.DateTime;
import com.quaberen.type.Decimal;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ChoiceFormat;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.BitSet;

/**
 * Converts the contents of a field string to an object of the correct type.
 * The following field values are supported:
 * <ul>
 * <li>Booleans:  <pre>true false yes no t f y n 1 0</pre>
 * <li>Integers: <pre>[0x]##...</pre>
 * <li>Long integers: <pre>[0x]##...</pre>
 * <li>Big integers: (digits)
 * <li>Floating point: (fixed)
 * <li>Double precision floating point: (fixed)
 * <li>Strings (any value)
 * <li>Big Decimal (digits)
 * <li>Dimension:  <pre>(###,###) or ###x###</pre>
 * <li>Point:  <pre>(###,###)</pre>
 * <li>Rectangle:  <pre>(###,###) or ###x###</pre>
 * <li>Color (see "ColorNames")
 * <li>BitSet:  <pre>10010100100...</pre>
 * <li>URL
 * <li>ChoiceFormat
 * <li>DecimalFormat
 * <li>MessageFormat
 * <li>SimpleDateFormat
 * <li>DateTime
 * <li>Decimal (fixed)
 * <li>Point
 * <li>Vector
 * <li>Ray
 * <li>Transform
 * </ul>
 **/
public final class FieldDecoder {

   /** Private constructor prevents instantiation of this class. */
   private FieldDecoder() {

      // do nothing
   }

   /**
    * Decodes an string to an object of the correct type for a field.
    *
    * @param fieldId the field identifier of the field being decoded
    * @param encoded the string value to decode
    * @return an object of the proper type
    * @throws ParsingException if the value could not be decoded
    **/
   public static Object decode(final Object fieldId, final String encoded)
         throws ParsingException {

      // encoded must be non-null, since trim() is called before any type test; surrounding
      // whitespace such as " 42 " is dropped here, so " 42 " decodes to 42.
      String trim = encoded.trim();
      // Each branch below either assigns result or throws, so the value returned is whatever the
      // matching branch produced.
      Object result = null;

      // Only the class of fieldId matters: passing Boolean.FALSE as the marker still decodes "yes"
      // to Boolean.TRUE.
      if (fieldId instanceof Boolean) {
         // equalsIgnoreCase lets "TRUE", "Yes" or "T" match; ten spellings in all are accepted,
         // anything else is rejected.
         if ("true".equalsIgnoreCase(trim)) {
            result = Boolean.TRUE;
         } else if ("false".equalsIgnoreCase(trim)) {
            result = Boolean.FALSE;
         } else if ("yes".equalsIgnoreCase(trim)) {
            result = Boolean.TRUE;
         } else if ("no".equalsIgnoreCase(trim)) {
            result = Boolean.FALSE;
         } else if ("t".equalsIgnoreCase(trim)) {
            result = Boolean.TRUE;
         } else if ("f".equalsIgnoreCase(trim)) {
            result = Boolean.FALSE;
         } else if ("y".equalsIgnoreCase(trim)) {
            result = Boolean.TRUE;
         } else if ("n".equalsIgnoreCase(trim)) {
            result = Boolean.FALSE;
         } else if ("1".equalsIgnoreCase(trim)) {
            result = Boolean.TRUE;
         } else if ("0".equalsIgnoreCase(trim)) {
            result = Boolean.FALSE;
         } else {
            throw new ParsingException(0, 0, "Invalid boolean value " +
                  encoded);
         }
      } else if (fieldId instanceof Integer) {
         try {
            // Only a lowercase "0x" prefix selects base 16, so "0x1F" gives 31 while "0X1F" goes
            // to valueOf and fails; parseInt does not wrap, so "0xFFFFFFFF" exceeds
            // Integer.MAX_VALUE and ends as a ParsingException.
            if (trim.startsWith("0x")) {
               result = Integer.parseInt(trim.substring(2), 16);
            } else {
               // Plain decimal with an optional sign; text such as "12.0" throws
               // NumberFormatException and is reported as an invalid integer.
               result = Integer.valueOf(trim);
            }
         } catch (final NumberFormatException ex) {
            throw new ParsingException(0, 0, "Invalid integer value " +
                  encoded);
         }
      } else if (fieldId instanceof Long) {
         try {
            // Same prefix rule as the Integer branch but for 64 bits, so more than Long.MAX_VALUE
            // in hex, like "0xFFFFFFFFFFFFFFFF", is rejected.
            if (trim.startsWith("0x")) {
               result = Long.parseLong(trim.substring(2), 16);
            } else {
               result = Long.valueOf(trim);
            }
         } catch (final NumberFormatException ex) {
            throw new ParsingException(0, 0,
                  "Invalid long integer value " + encoded);
         }
      } else if (fieldId instanceof Float) {
         try {
            // Follows Float.parseFloat rules, so "NaN", "Infinity", "1e3" and a trailing "f" are
            // accepted, and an out-of-range value like "1e40" yields Infinity rather than an
            // error.
            result = new Float(trim);
         } catch (final NumberFormatException ex) {
            throw new ParsingException(0, 0, "Invalid float value " +
                  encoded);
         }
      } else if (fieldId instanceof Double) {
         try {
            result = new Double(trim);
         } catch (final NumberFormatException ex) {
            throw new ParsingException(0, 0, "Invalid double value " +
                  encoded);
         }
      } else if (fieldId instanceof String) {
         // The raw string is kept, including any leading or trailing whitespace.
         result = encoded;
      } else if (fieldId instanceof BigDecimal) {
         try {
            // Accepts exponent forms such as "1.5E3" but not "NaN", "Infinity" or a hex prefix.
            result = new BigDecimal(trim);
         } catch (final NumberFormatException ex) {
            throw new ParsingException(0, 0,
                  "Invalid big decimal value " + encoded);
         }
      } else if (fieldId instanceof BigInteger) {
         try {
            // Decimal digits only; no "0x" handling here, so "0x10" is rejected.
            result = new BigInteger(trim);
         } catch (final NumberFormatException ex) {
            throw new ParsingException(0, 0,
                  "Invalid big integer value " + encoded);
         }
      } else if (fieldId instanceof Color) {
         int index;

         index = ColorNames.indexOfName(trim);
         // A result of -1 from the name lookup is taken as an unknown colour name.
         if (index == -1) {
            throw new ParsingException(0, 0, "Invalid color value " +
                  encoded);
         } else {
            result = ColorNames.getColor(index);
         }
      } else if (fieldId instanceof Dimension) {
         // Two accepted shapes: a parenthesised pair "(640,480)", or otherwise the fallback form
         // "640x480".
         if ((trim.length() > 0) && (trim.charAt(0) == '(') &&
               (trim.endsWith(")"))) {
            int comma;

            // The search starts at 1 to skip the '('; only the first comma splits, so "(1,2,3)"
            // leaves "2,3" for the height and fails.
            comma = trim.indexOf(',', 1);
            if (comma == -1) {
               throw new ParsingException(0, 0,
                     "Invalid dimension value " + encoded);
            } else {
               try {
                  int width;
                  int height;

                  // Each part is trimmed again, so "( 640 , 480 )" gives width 640 and height 480,
                  // the closing ')' excluded by length() - 1.
                  width = Integer.parseInt(trim.substring(1, comma).trim());
                  height =
                        Integer.parseInt(trim.substring(comma + 1, trim.length() -
                              1).trim());
                  result = new Dimension(width, height);
               } catch (final NumberFormatException ex) {
                  throw new ParsingException(0, 0,
                        "Invalid dimension value " + encoded);
               }
            }
         } else {
            int times;

            // The first lowercase 'x' splits width from height, e.g. "640 x 480" gives 640 and
            // 480; an uppercase 'X' is not recognised.
            times = trim.indexOf('x');
            if (times == -1) {
               throw new ParsingException(0, 0,
                     "Invalid dimension value " + encoded);
            } else {
               try {
                  int width;
                  int height;

                  width = Integer.parseInt(trim.substring(0, times).trim());
                  height = Integer.parseInt(trim.substring(times + 1).trim());
                  result = new Dimension(width, height);
               } catch (final NumberFormatException ex) {
                  throw new ParsingException(0, 0,
                        "Invalid dimension value " + encoded);
               }
            }
         }
      } else if (fieldId instanceof Point) {
         // Unlike Dimension, a Point has no 'x' form, so "3x4" is rejected and only "(3,4)" is
         // accepted.
         if ((trim.length() > 0) && (trim.charAt(0) == '(') &&
               (trim.endsWith(")"))) {
            int comma;

            comma = trim.indexOf(',', 1);
            if (comma == -1) {
               throw new ParsingException(0, 0,
                     "Invalid point value " + encoded);
            } else {
               try {
                  int xCoord;
                  int yCoord;

                  xCoord = Integer.parseInt(trim.substring(1, comma).trim());
                  yCoord =
                        Integer.parseInt(trim.substring(comma + 1, trim.length() -
                              1).trim());
                  result = new Point(xCoord, yCoord);
               } catch (final NumberFormatException ex) {
                  throw new ParsingException(0, 0,
                        "Invalid point value " + encoded);
               }
            }
         } else {
            // Any text not wrapped in parentheses, including an empty string, ends here.
            throw new ParsingException(0, 0, "Invalid point value " +
                  encoded);
         }
      } else if (fieldId instanceof Rectangle) {
         if ((trim.length() > 0) && (trim.charAt(0) == '(') &&
               (trim.endsWith(")"))) {
            int comma;

            comma = trim.indexOf(',', 1);
            if (comma == -1) {
               throw new ParsingException(0, 0,
                     "Invalid rectangle value " + encoded);
            } else {
               try {
                  int width;
                  int height;

                  width = Integer.parseInt(trim.substring(1, comma).trim());
                  height =
                        Integer.parseInt(trim.substring(comma + 1, trim.length() -
                              1).trim());
                  // Rectangle(int, int) sets width and height with the location at 0,0, so
                  // "(10,20)" is a 10 by 20 rectangle at the origin.
                  result = new Rectangle(width, height);
               } catch (final NumberFormatException ex) {
                  throw new ParsingException(0, 0,
                        "Invalid rectangle value " + encoded);
               }
            }
         } else {
            int times;

            // Same 'x'-separated fallback as Dimension, again producing only a width and height.
            times = trim.indexOf('x');
            if (times == -1) {
               throw new ParsingException(0, 0,
                     "Invalid rectangle value " + encoded);
            } else {
               try {
                  int width;
                  int height;

                  width = Integer.parseInt(trim.substring(0, times).trim());
                  height = Integer.parseInt(trim.substring(times + 1).trim());
                  result = new Rectangle(width, height);
               } catch (final NumberFormatException ex) {
                  throw new ParsingException(0, 0,
                        "Invalid rectangle value " + encoded);
               }
            }
         }
      } else if (fieldId instanceof URL) {
         try {
            // Built from the untrimmed text, so surrounding whitespace reaches the URL
            // constructor.
            result = new URL(encoded);
         } catch (final MalformedURLException e) {
            throw new ParsingException(0, 0, "Invalid URL value " +
                  encoded);
         }
      } else if (fieldId instanceof ChoiceFormat) {
         // These format constructors receive the raw pattern; an invalid pattern makes them throw
         // IllegalArgumentException, which is not caught here and propagates instead of a
         // ParsingException.
         result = new ChoiceFormat(encoded);
      } else if (fieldId instanceof DecimalFormat) {
         result = new DecimalFormat(encoded);
      } else if (fieldId instanceof MessageFormat) {
         result = new MessageFormat(encoded);
      } else if (fieldId instanceof SimpleDateFormat) {
         result = new SimpleDateFormat(encoded);
      } else if (fieldId instanceof BitSet) {
         BitSet bits;

         // Character i maps to bit i, so the leftmost character is bit 0: "101" sets bits 0 and 2;
         // an empty string gives an empty BitSet.
         bits = new BitSet(trim.length());
         for (int i = 0; i < trim.length(); ++i) {
            if (trim.charAt(i) == '0') {
               // Clearing a bit of a fresh BitSet changes nothing, but the branch is what accepts
               // '0' as a valid character.
               bits.clear(i);
            } else if (trim.charAt(i) == '1') {
               bits.set(i);
            } else {
               // Any character other than '0' or '1', including inner spaces, rejects the whole
               // value.
               throw new ParsingException(0, 0, "Invalid BitSet value " +
                     encoded);
            }
         }
         result = bits;
      } else if (fieldId instanceof BasedVector2) {
         // ToStringCodec decoders get the range 0 to the trimmed length, so the whole trimmed text
         // must form one value.
         result = ToStringCodec.decodeBasedVector2(0, trim.length(), trim);
      } else if (fieldId instanceof BasedVector3) {
         result = ToStringCodec.decodeBasedVector3(0, trim.length(), trim);
      } else if (fieldId instanceof Point2) {
         result = ToStringCodec.decodePoint2(0, trim.length(), trim);
      } else if (fieldId instanceof Point3) {
         result = ToStringCodec.decodePoint3(0, trim.length(), trim);
      } else if (fieldId instanceof Ray2) {
         result = ToStringCodec.decodeRay2(0, trim.length(), trim);
      } else if (fieldId instanceof Ray3) {
         result = ToStringCodec.decodeRay3(0, trim.length(), trim);
      } else if (fieldId instanceof Transform3) {
         result = ToStringCodec.decodeTransform3(0, trim.length(), trim);
      } else if (fieldId instanceof Transform2) {
         result = ToStringCodec.decodeTransform2(0, trim.length(), trim);
      } else if (fieldId instanceof UnitVector2) {
         result = ToStringCodec.decodeUnitVector2(0, trim.length(), trim);
      } else if (fieldId instanceof UnitVector3) {
         result = ToStringCodec.decodeUnitVector3(0, trim.length(), trim);
      } else if (fieldId instanceof Vector2) {
         result = ToStringCodec.decodeVector2(0, trim.length(), trim);
      } else if (fieldId instanceof Vector3) {
         result = ToStringCodec.decodeVector3(0, trim.length(), trim);
      } else if (fieldId instanceof DateTime) {
         // DateTime and Decimal text is also delegated to ToStringCodec over the full trimmed
         // range.
         result = ToStringCodec.decodeDateTime(0, trim.length(), trim);
      } else if (fieldId instanceof Decimal) {
         result = ToStringCodec.decodeDecimal(0, trim.length(), trim);
      } else {
         // Reached when no listed class matches; a null fieldId also falls through to here, where
         // getClass() throws NullPointerException.
         throw new ParsingException(0, 0, "Unsupported field type " +
               fieldId.getClass().getName());
      }

      return result;
   }
}
