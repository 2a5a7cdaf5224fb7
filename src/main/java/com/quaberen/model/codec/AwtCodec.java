package com.quaberen.model.codec;

import com.quaberen.ParsingException;
import com.quaberen.model.EFieldType;
import com.quaberen.model.ModelDB;
import com.quaberen.xml.CData;
import com.quaberen.xml.NonemptyElement;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.bouncycastle.util.encoders.Base64;

/**
 * Implements "by hand" encoding of values whose class appears in the
 * {@link java.awt} package.  The following types are supported:
 * <ul>
 *   <li>{@link Color}</li>
 *   <li>{@link Dimension}</li>
 *   <li>{@link Point}</li>
 *   <li>{@link Rectangle}</li>
 *   <li>{@link BufferedImage} (implemented with PNG, base-64 encoded).</li>
 * </ul>
 */

public class AwtCodec implements ICodec {

   /**
    * Creates a new {@code AwtCodec}.
    */

   public AwtCodec() {

      // Nothing to do
   }

   /**
    * {@inheritDoc}
    */

   @Override
   public void encode(final Object value, final StringBuilder xml) {

      // The element name written here is mapped back to a type by typeForElement in decode, which
      // then picks the matching decoder.
      final EFieldType type = EFieldType.typeOf(value);

      xml.append('<');
      xml.append(type.getElemName());
      xml.append('>');

      // Only the five AWT types below are handled. The opening tag is already in the builder when
      // a case throws, so a failed encode leaves a partial element behind.
      switch (type) {
         case colorFld:
            encodeColor((Color) value, xml);
            break;

         case dimensionFld:
            encodeDimension((Dimension) value, xml);
            break;

         case pointFld:
            encodePoint((Point) value, xml);
            break;

         case rectangleFld:
            encodeRectangle((Rectangle) value, xml);
            break;

         case bufferedImageFld:
            try{
               encodeBufferedImage((BufferedImage) value, xml);
            }
            catch (final IOException ex) {
               // encode declares no checked exceptions, so image write failures are rethrown
               // unchecked with the cause kept.
               throw new IllegalArgumentException
                  ("Failed to encode " + type.getElemName() + " with AwtCodec",
                   ex);
            }
            break;

         default:
            throw new IllegalArgumentException
               ("Can't encode " + type.getElemName() + " with AwtCodec");
      }

      xml.append('<');
      xml.append('/');
      xml.append(type.getElemName());
      xml.append('>');
   }

   /**
    * Encodes a {@link Color} as a simple hex RGB string.
    *
    * @param color the color to encode
    * @param xml the XML
    */

   static private void encodeColor(final Color color, final StringBuilder xml) {

      // Each channel is two lowercase hex digits, zero-padded because toHexString(8) yields a
      // single '8'. decodeColor reads fixed positions, so unpadded output would not read back. For
      // example, Color(255, 8, 0) gives '#ff0800'. Alpha is not written, so decoded colors are
      // opaque.
      xml.append('#');
      final int red = color.getRed();
      if (red < 16) {
         xml.append('0');
      }
      xml.append(Integer.toHexString(red));
      final int grn = color.getGreen();
      if (grn < 16) {
         xml.append('0');
      }
      xml.append(Integer.toHexString(grn));
      final int blu = color.getBlue();
      if (blu < 16) {
         xml.append('0');
      }
      xml.append(Integer.toHexString(blu));
   }

   /**
    * Encodes a {@link Dimension} as a simple string (e.g. "(640, 480)").
    *
    * @param dim the dimension to encode
    * @param xml the XML
    */

   static private void encodeDimension(final Dimension dim,
                                       final StringBuilder xml) {

      // Width comes before height, matching decodeDimension, which trims spaces around each
      // number.
      xml.append('(');
      xml.append(dim.width);
      xml.append(", ");
      xml.append(dim.height);
      xml.append(')');
   }

   /**
    * Encodes a {@link Point} as a simple string (e.g. "(99, 34)").
    *
    * @param point the point to encode
    * @param xml   the XML
    */

   static private void encodePoint(final Point point, final StringBuilder xml) {

      xml.append('(');
      xml.append(point.x);
      xml.append(", ");
      xml.append(point.y);
      xml.append(')');
   }

   /**
    * Encodes a {@link Rectangle} as a simple string (e.g.
    * "(30, 40, 640, 480)").
    *
    * @param rect the rectangle to encode
    * @param xml  the XML
    */

   static private void encodeRectangle(
      final Rectangle rect, final StringBuilder xml) {

      // The order is x, y, width, height, matching the order decodeRectangle reads.
      xml.append('(');
      xml.append(rect.x);
      xml.append(", ");
      xml.append(rect.y);
      xml.append(", ");
      xml.append(rect.width);
      xml.append(", ");
      xml.append(rect.height);
      xml.append(')');
   }

   /**
    * Encodes a {@link BufferedImage} with PNG encoding and base-64 encoding.
    *
    * @param img the image to encode
    * @param xml the XML
    * @throws IOException if there is an error writing the image in PNG format
    */

   static private void encodeBufferedImage(
      final BufferedImage img, final StringBuilder xml) throws IOException {

      // Base-64 output uses only letters, digits, '+', '/' and '=', so it needs no XML escaping
      // and converts to a String without charset concerns.
      final ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ImageIO.write(img, "PNG", baos);
      xml.append(new String(Base64.encode(baos.toByteArray())));
   }

   /**
    * {@inheritDoc}
    */

   @Override
   public Object decode(final NonemptyElement elem, final ModelDB dbase)
      throws ParsingException {

      final EFieldType type;
      try {
         // The type comes from this element's tag name, as written by encode. An unknown name
         // becomes a ParsingException at the tag span.
         type = EFieldType.typeForElement(elem.getTagName());
      }
      catch (final IllegalArgumentException ex) {
         throw new ParsingException
            (elem.getTagSpan().getStart(), elem.getTagSpan().getEnd(),
             "Unsupported XML element in field: " + elem.getTagName(), ex);
      }

      // The text comes already unescaped by the parser. The decoders below report errors at the
      // CDATA span rather than at the tag.
      final CData cdata = ToStringCodec.joinText(elem, "AwtCodec");
      final String unescaped = cdata.getContent();

      final Object result;
      switch (type) {
         case colorFld:
            result =
               decodeColor(cdata.getStart(), cdata.getEnd(), unescaped);
            break;

         case dimensionFld:
            result =
               decodeDimension(cdata.getStart(), cdata.getEnd(), unescaped);
            break;

         case pointFld:
            result = decodePoint(cdata.getStart(), cdata.getEnd(), unescaped);
            break;

         case rectangleFld:
            result =
               decodeRectangle(cdata.getStart(), cdata.getEnd(), unescaped);
            break;

         case bufferedImageFld:
            result =
               decodeBufferedImage(cdata.getStart(), cdata.getEnd(), unescaped);
            break;

         default:
            throw new ParsingException
               (elem.getTagSpan().getStart(), elem.getTagSpan().getEnd(),
                "Can't decode " + type.getElemName() + " with AwtCodec");
      }

      return result;
   }

   /**
    * Decodes a {@link Color} from a simple string.
    *
    * @param  start the start index of the element in the file
    * @param  end   the end index of the element in the file
    * @param  xml   the XML
    * @return the color
    * @throws ParsingException if the color cannot be parsed
    */

   static private Color decodeColor(final int start, final int end,
                                    final String xml)
      throws ParsingException {

      // Surrounding whitespace is allowed, but the rest must be exactly '#' and six hex digits,
      // upper or lower case. For example, ' #FF0800 ' gives red 255, green 8, blue 0.
      final String trim = xml.trim();

      if (trim.length() != 7 || trim.charAt(0) != '#') {
         throw new ParsingException
            (start, end, "Can't decode Color from '" + trim + "'");
      }

      try {
         final int red = Integer.parseInt(trim.substring(1, 3), 16);
         final int grn = Integer.parseInt(trim.substring(3, 5), 16);
         final int blu = Integer.parseInt(trim.substring(5, 7), 16);

         return new Color(red, grn, blu);
      }
      catch (final NumberFormatException ex) {
         throw new ParsingException
            (start, end, "Can't decode Color from '" + xml + "'", ex);
      }
   }

   /**
    * Decodes a {@link Dimension} from a simple string.
    *
    * @param  start start index of the string
    * @param  end   end index of the string
    * @param  xml   the XML
    * @return the dimension
    * @throws ParsingException if the dimension cannot be parsed
    */

   static private Dimension decodeDimension(final int start, final int end,
                                            final String xml)
      throws ParsingException {

      // Takes the first '(', then the first ',' after it, then the first ')' after that, and
      // ignores text outside the parentheses. For example, 'size (640, 480)' gives width 640 and
      // height 480. Negative numbers parse and are not rejected.
      final int openParen = xml.indexOf('(');

      if (openParen == -1) {
         throw new ParsingException(start, end,
                                    "Invalid Dimension string - missing " +
                                       "opening '(' on point");
      }

      final int comma = xml.indexOf(',', openParen + 1);

      if (comma == -1) {
         throw new ParsingException
            (start, end,
             "Invalid Dimension string - missing comma between point coords");
      }

      final int closeParen = xml.indexOf(')', comma + 1);

      if (closeParen == -1) {
         throw new ParsingException
            (start, end, "Invalid Dimension string - missing closing ')' on " +
                            "point");
      }

      try {
         final int width =
            Integer.parseInt(xml.substring(openParen + 1, comma).trim());
         final int height =
            Integer.parseInt(xml.substring(comma + 1, closeParen).trim());

         return new Dimension(width, height);
      }
      catch (final NumberFormatException ex) {
         throw new ParsingException
            (start, end,
             "Invalid Dimension string - unable to parse coordinate", ex);
      }
   }

   /**
    * Decodes a {@link Point} from a simple string.
    *
    * @param  start start index of the string
    * @param  end   end index of the string
    * @param  xml   the XML
    * @return the point
    * @throws ParsingException if the point cannot be parsed
    */

   static private Point decodePoint(final int start, final int end,
                                    final String xml) throws ParsingException {

      // Uses the same scan as decodeDimension: the first '(', the next ',', then the next ')'. For
      // example, '(99, -34)' gives x 99 and y -34.
      final int openParen = xml.indexOf('(');

      if (openParen == -1) {
         throw new ParsingException(start, end,
                                    "Invalid Point string - missing opening " +
                                       "'(' on point");
      }

      final int comma = xml.indexOf(',', openParen + 1);

      if (comma == -1) {
         throw new ParsingException
            (start, end,
             "Invalid Point string - missing comma between point coords");
      }

      final int closeParen = xml.indexOf(')', comma + 1);

      if (closeParen == -1) {
         throw new ParsingException(start, end,
                                    "Invalid Point string - missing closing " +
                                       "')' on point");
      }

      try {
         final int x = Integer.parseInt(xml.substring(openParen + 1, comma).trim());
         final int y = Integer.parseInt(xml.substring(comma + 1, closeParen).trim());

         return new Point(x, y);
      }
      catch (final NumberFormatException ex) {
         throw new ParsingException
            (start, end,
             "Invalid Point string - unable to parse coordinate", ex);
      }
   }

   /**
    * Decodes a {@link Rectangle} from a simple string.
    *
    * @param  start start index of the string
    * @param  end   end index of the string
    * @param  xml   the XML
    * @return the rectangle
    * @throws ParsingException if the rectangle cannot be parsed
    */

   static private Rectangle decodeRectangle(final int start, final int end,
                                            final String xml)
      throws ParsingException {

      // Needs exactly three commas before the closing ')'. For example, '(30, 40, 640, 480)' gives
      // x 30, y 40, width 640, height 480. A fifth number puts '480, 5' in the height text, which
      // then fails to parse.
      final int openParen = xml.indexOf('(');
      if (openParen == -1) {
         throw new ParsingException
            (start, end, "Invalid Point string - missing opening '(' on point");
      }

      final int comma1 = xml.indexOf(',', openParen + 1);
      if (comma1 == -1) {
         throw new ParsingException
            (start, end,
             "Invalid Rectangle string - missing first comma between point "
                + "coords");
      }

      final int comma2 = xml.indexOf(',', comma1 + 1);
      if (comma2 == -1) {
         throw new ParsingException
            (start, end,
             "Invalid Rectangle string - missing second comma between point "
                + "coords");
      }

      final int comma3 = xml.indexOf(',', comma2 + 1);
      if (comma3 == -1) {
         throw new ParsingException
            (start, end,
             "Invalid Rectangle string - missing third comma between point "
                + "coords");
      }

      final int closeParen = xml.indexOf(')', comma3 + 1);
      if (closeParen == -1) {
         throw new ParsingException
            (start, end,
             "Invalid Rectangle string - missing closing ')' on point");
      }

      try {
         final int x = Integer.parseInt(xml.substring(openParen + 1, comma1).trim());
         final int y = Integer.parseInt(xml.substring(comma1 + 1, comma2).trim());
         final int w = Integer.parseInt(xml.substring(comma2 + 1, comma3).trim());
         final int h =
            Integer.parseInt(xml.substring(comma3 + 1, closeParen).trim());

         return new Rectangle(x, y, w, h);
      }
      catch (final NumberFormatException ex) {
         throw new ParsingException
            (start, end,
             "Invalid Rectangle string - unable to parse coordinate", ex);
      }
   }

   /**
    * Decodes a {@link BufferedImage} from a base-64 encoded PNG image.
    *
    * @param  start start index of the string
    * @param  end   end index of the string
    * @param  xml   the XML
    * @return the image
    * @throws ParsingException if the image cannot be parsed
    */

   static private BufferedImage decodeBufferedImage(
      final int start, final int end, final String xml)
      throws ParsingException {

      // Catching Exception covers both invalid base-64 text and image read failures. If no image
      // reader recognizes the bytes, ImageIO.read returns null, and that null is returned as the
      // value.
      try (final ByteArrayInputStream bais =
              new ByteArrayInputStream(Base64.decode(xml))) {
         return ImageIO.read(bais);
      }
      catch (final Exception ex) {
         throw new ParsingException
            (start, end, "Failed to parse BufferedImage from XML string", ex);
      }
   }
}
