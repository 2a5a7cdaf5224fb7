package com.quaberen.type;

import java.text.ParseException;

import javax.swing.JFormattedTextField;

/**
 * Formatter to parse rational numbers.  This formatter formats rational numbers as <quantity><space><numerator><slash>
 * <denominator>, meaning that the value 7 1/2 would print as "7 1/2", and, to the degree possible, fractions with
 * denominators of 2, 4, 5, 8, etc. will use vulgar fractions (eg: "¼"). If the denominator is a multiple of both 2
 * and 5, the fraction can be represented as a decimal with a fixed number of places.  For example, 7 3/10 would
 * print as "7.3" if being represented as a decimal.
 */
public class RationalNumberFormatter extends JFormattedTextField.AbstractFormatter {

  /** A class version identifier (to avoid serialization warning). */
  private static final long serialVersionUID = 5381836770533965339L;

  /** Unicode representation for one fourth vulgar fraction. */
  public static final char UNICODE_1_4 = '\u00BC';

  /** Unicode representation for one half vulgar fraction. */
  public static final char UNICODE_1_2 = '\u00BD';

  /** Unicode representation for three fourths vulgar fraction. */
  public static final char UNICODE_3_4 = '\u00BE';

  /** Unicode representation for one seventh vulgar fraction. */
  public static final char UNICODE_1_7 = '\u2150';

  /** Unicode representation for one ninth vulgar fraction. */
  public static final char UNICODE_1_9 = '\u2151';

  /** Unicode representation for one tenth vulgar fraction. */
  public static final char UNICODE_1_10 = '\u2152';

  /** Unicode representation for one third vulgar fraction. */
  public static final char UNICODE_1_3 = '\u2153';

  /** Unicode representation for two thirds vulgar fraction. */
  public static final char UNICODE_2_3 = '\u2154';

  /** Unicode representation for one fifth vulgar fraction. */
  public static final char UNICODE_1_5 = '\u2155';

  /** Unicode representation for two fifths vulgar fraction. */
  public static final char UNICODE_2_5 = '\u2156';

  /** Unicode representation for three fifths vulgar fraction. */
  public static final char UNICODE_3_5 = '\u2157';

  /** Unicode representation for four fifths vulgar fraction. */
  public static final char UNICODE_4_5 = '\u2158';

  /** Unicode representation for one sixth vulgar fraction. */
  public static final char UNICODE_1_6 = '\u2159';

  /** Unicode representation for five sixths vulgar fraction. */
  public static final char UNICODE_5_6 = '\u215A';

  /** Unicode representation for one eighth vulgar fraction. */
  public static final char UNICODE_1_8 = '\u215B';

  /** Unicode representation for three eighths vulgar fraction. */
  public static final char UNICODE_3_8 = '\u215C';

  /** Unicode representation for five eighths vulgar fraction. */
  public static final char UNICODE_5_8 = '\u215D';

  /** Unicode representation for seven eighths vulgar fraction. */
  public static final char UNICODE_7_8 = '\u215E';

  /** Flag indicating that this formatter will, when possible, use a decimal format. */
  private final boolean useDecimal;

  /** Flag indicating that this formatter will, when possible, use vulgar fractions. */
  private final boolean useVulgar;

  /**
   * Constructs a new {@code RationalNumberFormatter}.
   *
   * @param displayAsDecimal if true and if the denominator can be represented using a fixed-width decimal
   *                         representation, the value will be displayed as a decimal
   * @param displayVulgar    whether to display common vulgar fractions with unicode
   */
  public RationalNumberFormatter(final boolean displayAsDecimal, final boolean displayVulgar) {

    // The flags are fixed at construction; useDecimal is tried before useVulgar.
    super();

    this.useDecimal = displayAsDecimal;
    this.useVulgar = displayVulgar;
  }

  /**
   * Converts a {@code RationalNumber} object to a string, performing whatever formatting is required by the
   * formatter.
   *
   * @param value the value to convert to a string
   * @return the string, or an empty string if the value is null
   */
  @Override
  public String valueToString(final Object value) {

    // Null gives an empty string.
    final StringBuilder builder = new StringBuilder(40);

    if (value != null) {
      if (value instanceof RationalNumber) {
        final RationalNumber rat = (RationalNumber) value;
        // A negative value prints as its positive counterpart after a '-': -15/2 gives "-7 1/2".
        final long numer = Math.abs(rat.getNumerator());
        final long denom = rat.getDenominator();
        if (rat.getNumerator() < 0L) {
          builder.append('-');
        }

        // Integer division truncates toward zero, so 15/2 gives whole 7 and remainder 1, printed
        // as "7 1/2". A zero denominator throws ArithmeticException here.
        final long whole = numer / denom;
        if (whole != 0L) {
          builder.append(Long.toString(whole));
        }

        final long remains = numer - denom * whole;
        if (remains > 0L) {
          if (this.useDecimal) {
            appendDecimal(remains, denom, builder, whole);
          } else if (this.useVulgar) {
            appendVulgar(remains, denom, builder, whole);
          } else {
            if (whole != 0L) {
              builder.append(' ');
            }
            builder.append(Long.toString(remains));
            builder.append('/');
            builder.append(Long.toString(denom));
          }
        } else if (whole == 0L) {
          builder.append("0");
        }
      } else {
        // Values of other types fall back to their own toString().
        builder.append(value.toString());
      }
    }

    return builder.toString();
  }

  /**
   * Appends a value in decimal format.
   *
   * @param remains the value remaining after the whole amount is subtracted
   * @param denom   the denominator
   * @param builder the string builder to which to append
   * @param whole   the whole part of the value
   */
  private void appendDecimal(final long remains, final long denom, final StringBuilder builder, final long whole) {

    final long div2 = denom / 2;
    final long div5 = denom / 5;

    // The denominator must divide by both 2 and 5, so it is a multiple of 10, and must divide a power of ten.
    if ((denom == div2 * 2) && (denom == div5 * 5) && (decimalDigits(denom) >= 0)) {

      final double log10 = Math.log10(denom);
      final int digits;
      final long numer;

      // For an exact power of ten the remainder already gives the digits: 3/100 gives 2 digits,
      // ".03".
      if (log10 == (int) log10) {
        // Exact match...
        digits = (int) log10;
        numer = remains;
      } else {
        // Otherwise the fraction is scaled to the smallest power of ten the denominator divides: 7/20
        // gives 2 digits, 700/20 = 35, so ".35".
        digits = decimalDigits(denom);
        final long factor = (long) Math.pow(10.0d, digits);
        numer = remains * (factor / denom);
      }

      builder.append('.');
      final String str = Long.toString(numer);

      // Pad with leading zeros up to the number of decimal places
      for (int i = str.length(); i < digits; ++i) {
        builder.append('0');
      }
      builder.append(str);
    } else if (this.useVulgar) {
      appendVulgar(remains, denom, builder, whole);
    } else {
      if (whole != 0L) {
        builder.append(' ');
      }
      builder.append(Long.toString(remains));
      builder.append('/');
      builder.append(Long.toString(denom));
    }
  }

  /**
   * Finds the number of decimal places needed to represent a fraction with a given denominator exactly.
   *
   * @param denom the denominator
   * @return the smallest number of digits whose power of ten the denominator divides, or -1 if none fits
   */
  private static int decimalDigits(final long denom) {

    long factor = 1L;
    for (int digits = 0; digits <= 18; ++digits) {
      if (factor % denom == 0L) {
        return digits;
      }
      factor *= 10L;
    }
    return -1;
  }

  /**
   * Appends the vulgar fraction portion of a rational value.
   *
   * @param remains the value remaining after the whole amount is subtracted
   * @param denom   the denominator
   * @param builder the string builder to which to append
   * @param whole   the whole part of the value
   */
  private static void appendVulgar(final long remains, final long denom, final StringBuilder builder,
                                   final long whole) {

    // The switch needs an int, so denominators at or above Integer.MAX_VALUE use the plain n/d
    // form.
    if (denom < Integer.MAX_VALUE) {
      if (whole != 0L) {
        builder.append(' ');
      }

      // The value is reduced and 0 < remains < denom, so each final else covers exactly the one
      // numerator left, such as 3 for quarters. Sevenths, ninths and tenths have no output glyph
      // here and print as n/d.
      switch ((int) denom) {
        case 2:
          builder.append(UNICODE_1_2);
          break;

        case 3:
          if (remains == 1) {
            builder.append(UNICODE_1_3);
          } else {
            builder.append(UNICODE_2_3);
          }
          break;

        case 4:
          if (remains == 1) {
            builder.append(UNICODE_1_4);
          } else {
            builder.append(UNICODE_3_4);
          }
          break;

        case 5:
          if (remains == 1) {
            builder.append(UNICODE_1_5);
          } else if (remains == 2) {
            builder.append(UNICODE_2_5);
          } else if (remains == 3) {
            builder.append(UNICODE_3_5);
          } else {
            builder.append(UNICODE_4_5);
          }
          break;

        case 6:
          if (remains == 1) {
            builder.append(UNICODE_1_6);
          } else {
            builder.append(UNICODE_5_6);
          }
          break;

        case 8:
          if (remains == 1) {
            builder.append(UNICODE_1_8);
          } else if (remains == 3) {
            builder.append(UNICODE_3_8);
          } else if (remains == 5) {
            builder.append(UNICODE_5_8);
          } else {
            builder.append(UNICODE_7_8);
          }
          break;

        default:
          builder.append(Long.toString(remains));
          builder.append('/');
          builder.append(Long.toString(denom));
          break;
      }
    } else {
      if (whole != 0L) {
        builder.append(' ');
      }
      builder.append(Long.toString(remains));
      builder.append('/');
      builder.append(Long.toString(denom));
    }
  }

  /**
   * Converts a string into a {@code RationalNumber} object, performing whatever parsing is required by the formatter.
   *
   * @param text the string to convert to a value
   * @return a rational value
   * @throws ParseException if the string could not be converted to a rational value
   */
  @Override
  public Object stringToValue(final String text) throws ParseException {

    RationalNumber value;
    String stractional;
    long whole = 0;

    // The text must not be null. Surrounding spaces are ignored.
    String str = text.trim();

    if (str.length() == 0) {
      // editValid is cleared before each throw, so the field shows the text as invalid.
      setEditValid(false);
      throw new ParseException(text, 0);
    }

    // The minus is removed once and applied to each part, so "-7 1/2" gives -7 + -1/2 = -15/2.
    final boolean negate = (str.charAt(0) == '-');
    if (negate) {
      str = str.substring(1);
    }

    // Find whitespace, if any...

    int space = -1;
    // Only the first whitespace splits the whole part from the fraction: "7 1/2".
    for (int i = 0; i < str.length(); ++i) {
      if (Character.isWhitespace(str.charAt(i))) {
        space = i;
        break;
      }
    }

    if (space == -1) {
      // There is no whitespace...
      stractional = str;
    } else {
      // Parse the initial integer part...
      try {
        whole = Long.parseLong(str.substring(0, space));
      } catch (final NumberFormatException ex) {
        setEditValid(false);
        throw new ParseException(text, 0);
      }

      if (negate) {
        whole = -whole;
      }

      stractional = str.substring(space).trim();
    }

    // Is this a ratio?

    int index = stractional.indexOf('/');

    if (index == -1) {

      // A single character is either a vulgar-fraction glyph or one digit.
      if (stractional.length() == 1) {
        switch (stractional.charAt(0)) {
          case UNICODE_1_3:
            value = new RationalNumber(1, 3);
            break;
          case UNICODE_1_4:
            value = RationalNumber.ONE_FOURTH;
            break;
          case UNICODE_1_5:
            value = new RationalNumber(1, 5);
            break;
          case UNICODE_1_6:
            value = new RationalNumber(1, 6);
            break;
          case UNICODE_1_7:
            value = new RationalNumber(1, 7);
            break;
          case UNICODE_1_8:
            value = RationalNumber.ONE_EIGHTH;
            break;
          case UNICODE_1_9:
            value = new RationalNumber(1, 9);
            break;
          case UNICODE_1_10:
            value = new RationalNumber(1, 10);
            break;
          case UNICODE_1_2:
            value = RationalNumber.ONE_HALF;
            break;
          case UNICODE_2_3:
            value = new RationalNumber(2, 3);
            break;
          case UNICODE_2_5:
            value = new RationalNumber(2, 5);
            break;
          case UNICODE_3_4:
            value = RationalNumber.THREE_FOURTHS;
            break;
          case UNICODE_3_5:
            value = new RationalNumber(3, 5);
            break;
          case UNICODE_3_8:
            value = new RationalNumber(3, 8);
            break;
          case UNICODE_4_5:
            value = new RationalNumber(4, 5);
            break;
          case UNICODE_5_6:
            value = new RationalNumber(5, 6);
            break;
          case UNICODE_5_8:
            value = new RationalNumber(5, 8);
            break;
          case UNICODE_7_8:
            value = new RationalNumber(7, 8);
            break;
          default:
            // A single digit such as "5" parses as 5/1.
            try {
              final long numerator = Long.parseLong(stractional);
              value = new RationalNumber(numerator, 1);
            } catch (final NumberFormatException ex) {
              setEditValid(false);
              throw new ParseException(text, 0);
            }
            break;
        }
        // The glyph values are positive, so the sign is applied here.
        if (negate) {
          value = value.negate();
        }
      } else {
        // Not a ratio.  Is it a decimal?
        index = stractional.indexOf('.');
        // A decimal such as "7.25" gives whole 7 and fraction 25/100 = 1/4, so 29/4 in total.
        if (index != -1) {
          try {
            whole = index == 0 ? 0L : Long.parseLong(stractional.substring(0, index));
          } catch (final NumberFormatException ex) {
            setEditValid(false);
            throw new ParseException(text, 0);
          }

          if (negate) {
            whole = -whole;
          }

          stractional = stractional.substring(index + 1).trim();

          // Construct decimal fraction

          final int numDigits = stractional.length();
          // The denominator is 10 to the number of fraction digits: "25" gives 100.
          long denom = 1L;
          for (int i = numDigits; i > 0; --i) {
            denom *= 10L;
          }

          final long numer;
          try {
            // Leading zeros count through the denominator, so "0.05" gives 5/100 = 1/20.
            numer = Long.parseLong(stractional);
          } catch (final NumberFormatException ex) {
            setEditValid(false);
            throw new ParseException(text, 0);
          }
          // The fraction takes the sign as well, matching the negated whole part.
          value = new RationalNumber(negate ? -numer : numer, denom);
        } else {
          final long numer;
          try {
            numer = Long.parseLong(stractional);
          } catch (final NumberFormatException ex) {
            setEditValid(false);
            throw new ParseException(text, 0);
          }
          // A multi-character integer such as "42" gives 42/1.
          value = new RationalNumber(negate ? -numer : numer, 1);
        }
      }
    } else {
      // We have a fraction

      // Parse and add the remaining part.
      try {
        // Spaces around the slash are allowed: "3 / 4". The constructor flips a negative
        // denominator, and a zero denominator gives an infinite value.
        final long numerator = Long.parseLong(stractional.substring(0, index).trim());
        final long denominator = Long.parseLong(stractional.substring(index + 1).trim());
        value = new RationalNumber(negate ? -numerator : numerator, denominator);
      } catch (final NumberFormatException ex) {
        setEditValid(false);
        throw new ParseException(text, 0);
      }
    }

    // Add in the whole amount.
    if (whole != 0L) {
      // The whole part is added last, because both parts already carry the sign.
      value = value.add(whole);
    }
    // editValid is set only after a successful parse.
    setEditValid(true);

    return value;
  }
}
