package com.quaberen.type;

import java.text.ParseException;

/**
 * A rational number.  Rational numbers are stored internally with long value numerator and denominator.  For integer
 * values, the denominator is set to one, so that integer values can be safely extracted without rounding errors.
 *
 * <p>Mathematically invalid rational numbers are not supported.  In particular:
 * <ul>
 *   <li>A denominator of zero is treated as a Positive or Negative Infinity depending on the sign of the numerator,
 *   </li>
 *   <li>A denominator cannot be negative.  If a rational number is constructed with a negative denominator, then that
 *   denominator, and the numerator, will be negated to result in a positive denominator.</li>
 * </ul>
 */
public class RationalNumber extends Number implements Comparable<RationalNumber> {

  /** A class version identifier (to avoid serialization warning). */
  private static final long serialVersionUID = -5198101859809547222L;

  /** The rational number formatter used to parse rationals from strings. */
  private static final RationalNumberFormatter FORMATTER = new RationalNumberFormatter(false, true);

  /** Minimum rational number value. */
  public static final RationalNumber MIN_VALUE = new RationalNumber(1L, Long.MAX_VALUE);

  /** Maximum rational number value. */
  public static final RationalNumber MAX_VALUE = new RationalNumber(Long.MAX_VALUE, 1);

  /** Zero. */
  public static final RationalNumber ZERO = new RationalNumber(0L, 1L);

  /** One. */
  public static final RationalNumber ONE = new RationalNumber(1L, 1L);

  /** Two. */
  public static final RationalNumber TWO = new RationalNumber(2L, 1L);

  /** One half. */
  public static final RationalNumber ONE_HALF = new RationalNumber(1L, 2L);

  /** One fourth. */
  public static final RationalNumber ONE_FOURTH = new RationalNumber(1L, 4L);

  /** Three fourths. */
  public static final RationalNumber THREE_FOURTHS = new RationalNumber(3L, 4L);

  /** One eighth. */
  public static final RationalNumber ONE_EIGHTH = new RationalNumber(1L, 8L);

  /** The rational number value's numerator. */
  private long numerator;

  /** The rational number value's denominator. */
  private long denominator;

  /**
   * Constructs a new {@code RationalNumber}.
   *
   * @param value the initial value
   */
  public RationalNumber(final long value) {

    // The value is stored as n/1, so integer values read back through longValue() without
    // rounding.
    super();

    set(value, 1L);
  }

  /**
   * Constructs a new {@code RationalNumber}.
   *
   * @param numer the initial numerator
   * @param denom the initial denominator
   */
  public RationalNumber(final long numer, final long denom) {

    // set() normalizes the sign and reduces, so (3, -6) is stored as -1/2.
    super();

    set(numer, denom);
  }

  /**
   * Constructs a new {@code RationalNumber}.
   *
   * @param str the string
   * @throws IllegalArgumentException if the string could not be parsed
   */
  public RationalNumber(final String str) throws IllegalArgumentException {

    super();

    set(0L, 1L);

    // A constructor cannot return the parsed object, so its fields are copied in; set() reduces
    // again, which leaves an already reduced value unchanged.
    final RationalNumber rat;
    try {
      rat = (RationalNumber) FORMATTER.stringToValue(str);
    } catch (final ParseException ex) {
      throw new IllegalArgumentException(str, ex);
    }
    set(rat.getNumerator(), rat.getDenominator());
  }

  /**
   * Accessor for the numerator.
   *
   * @return the numerator
   */
  public long getNumerator() {

    return this.numerator;
  }

  /**
   * Accessor for the denominator.
   *
   * @return the denominator
   */
  public long getDenominator() {

    return this.denominator;
  }

  /**
   * Tests whether this rational number is negative.
   *
   * @return {@code true} if this number is negative
   */
  public boolean isNegative() {

    final boolean result;

    // The denominator is never negative after set(), so the sign lives only in the numerator.
    if (this.numerator < 0L) {
      result = true;
    } else {
      result = false;
    }

    return result;
  }

  /**
   * Tests whether this rational number is positive.
   *
   * @return {@code true} if this number is positive
   */
  public boolean isPositive() {

    final boolean result;

    if (this.numerator > 0L) {
      result = true;
    } else {
      result = false;
    }

    return result;
  }

  /**
   * Tests whether this rational number is zero.
   *
   * @return {@code true} if this number is zero
   */
  public boolean isZero() {

    final boolean result;

    if (this.numerator == 0L) {
      result = true;
    } else {
      result = false;
    }

    return result;
  }

  /**
   * Returns the int value of this number, after rounding, if needed.
   *
   * @return the int value
   */
  @Override
  public int intValue() {

    final long value;

    if (this.denominator == 1L) {
      value = this.numerator;
    } else if (this.denominator == 0L) {
      // Unlike floatValue() and doubleValue(), a zero denominator throws here rather than giving
      // an infinity.
      throw new IllegalStateException("Divide by zero");
    } else {
      // Adding 0.5 and then taking the floor rounds, for negative values too: 7/2 gives 3.5
      // + 0.5 = 4.0, so 4.
      value = (long) Math.floor((double) this.numerator / (double) this.denominator + 0.5d);
    }

    // Narrowing keeps only the low 32 bits, so values outside the int range do not clamp.
    return (int) value;
  }

  /**
   * Returns the long value of this number, after rounding, if needed.
   *
   * @return the long value
   */
  @Override
  public long longValue() {

    final long value;

    if (this.denominator == 1L) {
      value = this.numerator;
    } else if (this.denominator == 0L) {
      throw new IllegalStateException("Divide by zero");
    } else {
      value = (long) Math.floor((double) this.numerator / (double) this.denominator + 0.5d);
    }

    return value;
  }

  /**
   * Returns the float value of this number.
   *
   * @return the float value
   */
  @Override
  public float floatValue() {

    final float value;

    // A zero denominator survives set() only with a nonzero numerator, because reduce() turns any
    // zero numerator into 0/1.
    if (this.denominator == 0L) {
      if (this.numerator > 0L) {
        value = Float.POSITIVE_INFINITY;
      } else if (this.numerator < 0L) {
        value = Float.NEGATIVE_INFINITY;
      } else {
        value = Float.NaN;
      }
    } else {
      value = (float) ((double) this.numerator / (double) this.denominator);
    }

    return value;
  }

  /**
   * Returns the double value of this number.
   *
   * @return the double value
   */
  @Override
  public double doubleValue() {

    final double value;

    if (this.denominator == 0L) {
      if (this.numerator > 0L) {
        value = Double.POSITIVE_INFINITY;
      } else if (this.numerator < 0L) {
        value = Double.NEGATIVE_INFINITY;
      } else {
        value = Double.NaN;
      }
    } else {
      value = (double) this.numerator / (double) this.denominator;
    }

    return value;
  }

  /**
   * Compares the order of this object to another.
   *
   * @param obj the object against which to compare
   * @return a negative integer, if this object is less than the parameter; zero, if this object is equal to
   * the parameter; a positive integer, if this object is greater than the parameter
   */
  @Override
  public int compareTo(final RationalNumber obj) {
    // Ordering is by double value, so two distinct fractions whose doubles coincide compare as 0
    // even though equals() returns false.
    return Double.compare(doubleValue(), obj.doubleValue());
  }

  /**
   * Generates a hash code for this object.
   *
   * @return the hash code
   */
  @Override
  public int hashCode() {

    // Every instance is reduced with a non-negative denominator, so equal values have equal fields
    // and hash alike: 2/4 and 1/2 are both stored as 1/2, hash 3.
    return (int) (this.numerator + this.denominator);
  }

  /**
   * Tests whether this object is equal to another.
   *
   * @param obj the object to test for equality with this object
   * @return {@code true} if the objects are equal
   */
  @Override
  public boolean equals(final Object obj) {

    final boolean equal;

    if (obj instanceof RationalNumber) {
      final RationalNumber rat = (RationalNumber) obj;
      // Comparing fields is enough because construction always yields the reduced form.
      equal = (this.numerator == rat.getNumerator() && this.denominator == rat.getDenominator());
    } else {
      equal = false;
    }

    return equal;
  }

  /**
   * Generates a string representation of this object.
   *
   * @return the string representation of this object
   */
  @Override
  public String toString() {

    final StringBuilder str = new StringBuilder(40);

    str.append(this.numerator);

    // Integers print without "/1", so 6/2 prints "3".
    if (this.denominator != 1L) {
      str.append('/');
      str.append(this.denominator);
    }

    return str.toString();
  }

  /**
   * Generates a new rational value from a string.
   *
   * @param str the string
   * @return the rational
   */
  public static RationalNumber valueOf(final String str) {

    final RationalNumber number;

    // Every caller shares one static formatter, so parsing is serialized on it.
    synchronized (FORMATTER) {
      try {
        number = (RationalNumber) FORMATTER.stringToValue(str);
      } catch (final ParseException ex) {
        throw new IllegalArgumentException(str, ex);
      }
    }

    return number;
  }

  /**
   * Adds a value to this rational number, returning the sum.
   *
   * @param addend the addend
   * @return the sum
   */
  public RationalNumber add(final RationalNumber addend) {

    // The common denominator is the lcm: 1/4 + 1/6 uses 12, giving 3 + 2 = 5/12. Long products
    // wrap silently on overflow.
    final long theLcm = lcm(this.denominator, addend.getDenominator());
    final long numer1 = this.numerator * (theLcm / this.denominator);
    final long numer2 = addend.getNumerator() * (theLcm / addend.getDenominator());

    return new RationalNumber(numer1 + numer2, theLcm);
  }

  /**
   * Adds a value to this rational number, returning the sum.
   *
   * @param addend the addend
   * @return the sum
   */
  public RationalNumber add(final long addend) {

    final long denom = this.denominator;
    // The integer is scaled to the same denominator: 3/4 + 2 gives 3 + 2*4 = 11, so 11/4.
    final long numer = this.numerator + addend * this.denominator;

    return new RationalNumber(numer, denom);
  }

  /**
   * Subtracts a value from this rational number, returning the difference.
   *
   * @param subtrahend the subtrahend
   * @return the difference
   */
  public RationalNumber subtract(final RationalNumber subtrahend) {

    final long theLcm = lcm(this.denominator, subtrahend.getDenominator());
    final long numer1 = this.numerator * (theLcm / this.denominator);
    final long numer2 = subtrahend.getNumerator() * (theLcm / subtrahend.getDenominator());

    return new RationalNumber(numer1 - numer2, theLcm);
  }

  /**
   * Subtracts a value from this rational number, returning the difference.
   *
   * @param subtrahend the subtrahend
   * @return the difference
   */
  public RationalNumber subtract(final long subtrahend) {

    final long denom = this.denominator;
    final long numer = this.numerator - subtrahend * this.denominator;

    return new RationalNumber(numer, denom);
  }

  /**
   * Multiplies this rational number by a value, returning the product.
   *
   * @param multiplicand the multiplicand
   * @return the product
   */
  public RationalNumber multiply(final RationalNumber multiplicand) {

    // Both denominators are non-negative, so the product is too; the constructor reduces, so 2/3 *
    // 3/4 = 6/12 becomes 1/2.
    final long numer = this.numerator * multiplicand.getNumerator();
    final long denom = this.denominator * multiplicand.getDenominator();

    return new RationalNumber(numer, denom);
  }

  /**
   * Multiplies this rational number by an integer, returning the product.
   *
   * @param multiplicand the multiplicand
   * @return the product
   */
  public RationalNumber multiply(final long multiplicand) {

    final long numer = this.numerator * multiplicand;

    return new RationalNumber(numer, this.denominator);
  }

  /**
   * Divides this rational number by a value, returning the quotient.
   *
   * @param divisor the divisor
   * @return the quotient
   */
  public RationalNumber divide(final RationalNumber divisor) {

    final long numer = this.numerator * divisor.getDenominator();
    // A negative divisor makes a negative denominator, which set() flips: 1/2 / (-3/4) = 4/-6,
    // stored as -2/3. A zero divisor yields a zero denominator, not an exception.
    final long denom = this.denominator * divisor.getNumerator();

    return new RationalNumber(numer, denom);
  }

  /**
   * Divides this rational number by an integer, returning the quotient.
   *
   * @param divisor the divisor
   * @return the quotient
   */
  public RationalNumber divide(final long divisor) {

    // A negative divisor is flipped by set(), and zero gives a zero denominator, as in
    // divide(RationalNumber).
    final long denom = this.denominator * divisor;

    return new RationalNumber(this.numerator, denom);
  }

  /**
   * Returns a rational number with the opposite value of this number.
   *
   * @return this number, negated
   */
  public RationalNumber negate() {

    return new RationalNumber(-this.numerator, this.denominator);
  }

  /**
   * Returns this value, rounded to the nearest fraction with a specified denominator.  The result is always a new
   * object.
   *
   * @param newDenom the denominator to which to round
   * @return this value, rounded to the nearest fraction with a denominator of {@code newDenom}
   */
  public RationalNumber roundToNearest(final long newDenom) {

    // Twice the denominator is used so that adding one denominator before a floor division
    // rounds rather than truncates, for negative values too.
    final long midPoint = this.denominator * 2L;
    // 1/3 to eighths gives (16 + 3) / 6 = 3, so 3/8; -1/3 gives floor((-16 + 3) / 6) = -3, so
    // -3/8. The result is reduced, so 1/2 to quarters gives (8 + 2) / 4 = 2, stored as 1/2.
    final long newNumer = Math.floorDiv(this.numerator * newDenom * 2L + this.denominator, midPoint);

    return new RationalNumber(newNumer, newDenom);
  }

  /**
   * Sets the rational value.
   *
   * @param numer the initial numerator
   * @param denom the initial denominator
   */
  private void set(final long numer, final long denom) {

    // A negative denominator is moved into the numerator, so the denominator is always zero or
    // positive.
    if (denom >= 0L) {
      this.numerator = numer;
      this.denominator = denom;
    } else {
      this.numerator = -numer;
      this.denominator = -denom;
    }

    // Reduction runs after sign normalization, so every stored value is in one canonical form.
    reduce();
  }

  /**
   * Reduces the numerator and denominator.
   */
  private void reduce() {

    // Any zero becomes 0/1, including 0/0, so zero has a single form.
    if (this.numerator == 0) {
      this.denominator = 1;
    } else if (this.denominator != 1 && this.denominator != 0) {
      // gcd() returns a positive value, so dividing keeps the numerator's sign: -6/4 becomes -3/2.
      final long theGcd = gcd(this.numerator, this.denominator);

      if (theGcd != 1) {
        this.numerator /= theGcd;
        this.denominator /= theGcd;
      }
    }
  }

  /**
   * Finds the greatest common divisor of two numbers.
   *
   * @param number1 the first number
   * @param number2 the second number
   * @return the greatest common divisor
   */
  public static long gcd(final long number1, final long number2) {

    // Absolute values are used so the result is positive whatever the signs of the inputs.
    final long positive1 = number1 >= 0L ? number1 : -number1;
    final long positive2 = number2 >= 0L ? number2 : -number2;

    long larger;
    long smaller;
    long remains;

    // Use the Euclidian algorithm...

    if (positive1 > positive2) {
      larger = positive1;
      smaller = positive2;
    } else {
      larger = positive2;
      smaller = positive1;
    }

    // The smaller value must be nonzero; gcd(x, 0) throws ArithmeticException.
    long quotient = larger / smaller;

    // This equals larger % smaller. gcd(12, 18): 18 - 12 = 6, then 12 - 6*2 = 0, so 6.
    remains = larger - smaller * quotient;

    while (remains != 0) {
      larger = smaller;
      smaller = remains;
      quotient = larger / smaller;

      remains = larger - smaller * quotient;
    }

    return smaller;
  }

  /**
   * Finds the least common multiple of two numbers.
   *
   * @param number1 the first number
   * @param number2 the second number
   * @return the least common multiple
   */
  public static long lcm(final long number1, final long number2) {

    // The product is formed before dividing, so it must fit in a long: lcm(4, 6) = 24 / 2 = 12.
    return (number1 * number2) / gcd(number1, number2);
  }
}
