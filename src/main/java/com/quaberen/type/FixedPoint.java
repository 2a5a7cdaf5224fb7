package com.quaberen.type;

import com.quaberen.log.LoggedObject;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Random;

/**
 * An arbitrary precision fixed-precision floating-point number.
 * <p>
 * Floating point numbers are internally stored as an array of longs each of which contains 9 decimal digits (e.g.
 * 000123456), least significant first, together with a power (in units of 9 decimal digits) applied to the least
 * significant long.
 */
public class FixedPoint extends LoggedObject implements Comparable<FixedPoint>, Serializable {

    /** serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /** Constant value for Euler's constant, e. */
    public static final FixedPoint CONST_E = new FixedPoint(
            "2.71828182845904523536028747135266249775724709369996");

    /** Constant value for the ratio of circumference to diameter of a circle, Π. */
    public static final FixedPoint CONST_PI = new FixedPoint(
            "3.1415926535897932384626433832795028841971693993751");

    /**
     * The longs that comprise the number. The least significant long is stored first (index 0).
     */
    private transient long[] longs;

    /**
     * The number of valid longs in the "longs" array. This may be smaller than the length of the "longs" array.
     */
    private transient int numLongs;

    /** The power applied to the least significant long in the number. */
    private transient int power;

    /** Flag indicating value is negative (0 is never negative). */
    private transient boolean isNeg;

    /** The string version of the number. */
    private transient String string;

    /** A random number generator. */
    private static final Random RND = new Random(System.currentTimeMillis());

    /**
     * Construct a new <code>FixedPoint</code>.
     */
    public FixedPoint(final int value) {

        // The magnitude is taken in a long so that Integer.MIN_VALUE does not overflow. Its
        // magnitude, 2,147,483,648, splits into the blocks {147483648, 2}.
        final long absValue;

        if (value < 0) {
            absValue = 0L - (long) value;
            this.isNeg = true;
        } else {
            absValue = value;
            this.isNeg = false;
        }

        // An int magnitude is at most 2,147,483,648, so two base-1,000,000,000 blocks always
        // suffice.
        if (absValue >= 1_000_000_000L) {
            this.numLongs = 2;
            this.longs = new long[2];
            this.longs[0] = absValue % 1_000_000_000L;
            this.longs[1] = absValue / 1_000_000_000L;
        } else {
            this.numLongs = 1;
            this.longs = new long[1];
            this.longs[0] = absValue;
        }

        this.power = 0;
        this.string = null;
    }
    
    /**
     * Construct a new <code>FixedPoint</code>.
     */
    public FixedPoint(final long value) {

        final long absValue;

        // The magnitude of Long.MIN_VALUE, 9,223,372,036,854,775,808, cannot be negated within a
        // long, so its three blocks are set directly.
        if (value == Long.MIN_VALUE) {
            this.longs = new long[3];
            this.longs[0] = 854_775_808L;
            this.longs[1] = 223_372_036L;
            this.longs[2] = 9L;
            this.numLongs = 3;
            this.isNeg = true;
        } else {
            if (value < 0L) {
                absValue = 0L - value;
                this.isNeg = true;
            } else {
                absValue = value;
                this.isNeg = false;
            }

            // Every block is below 1,000,000,000, so the int casts lose nothing. The top block of
            // a long is at most 9.
            if (absValue >= 1_000_000_000_000_000_000L) {
                this.numLongs = 3;
                this.longs = new long[3];
                this.longs[0] = (int) (absValue % 1_000_000_000L);
                this.longs[1] = (int) ((absValue / 1_000_000_000L) % 1_000_000_000L);
                this.longs[2] = (int) (absValue / 1_000_000_000_000_000_000L);
            } else if (absValue >= 1_000_000_000L) {
                this.numLongs = 2;
                this.longs = new long[2];
                this.longs[0] = (int) (absValue % 1_000_000_000L);
                this.longs[1] = (int) (absValue / 1_000_000_000L);
            } else {
                this.numLongs = 1;
                this.longs = new long[1];
                this.longs[0] = (int) absValue;
            }
        }

        this.power = 0;
        this.string = null;
    }

    /**
     * Construct a new <code>FixedPoint</code>.
     */
    public FixedPoint(final float value) {

        // Parsing the Float.toString form keeps its short decimal text, so 0.1f becomes exactly
        // 0.1. NaN and Infinity reach a non-digit character and throw NumberFormatException.
        this(Float.toString(value));
    }

    /**
     * Construct a new <code>FixedPoint</code>.
     */
    public FixedPoint(final double value) {

        // Double.toString may use E notation, such as 1.0E10, which the string parser accepts.
        this(Double.toString(value));
    }

    /**
     * Construct a new <code>FixedPoint</code>.
     * 
     * @param value the <code>BigDecimal</code> to merge
     */
    public FixedPoint(final BigDecimal value) {

        this(value.toString());
    }

    /**
     * Construct a new <code>FixedPoint</code>.
     * 
     * @param value the <code>BigInteger</code> to merge
     */
    public FixedPoint(final BigInteger value) {

        this(value.toString());
    }

    /**
     * Construct a new <code>FixedPoint</code>.
     * 
     * @param value the <code>FixedPoint</code> to copy
     */
    public FixedPoint(final FixedPoint value) {

        // getLongs returns a clone, so the copy never shares its block array with the source, and
        // the in-place zeroing in sub stays local. The cached string is shared because strings are
        // immutable.
        this.numLongs = value.getNumLongs();
        this.longs = value.getLongs();
        this.power = value.getPower();
        this.isNeg = value.isNegative();
        this.string = value.getString();
    }

    /**
     * Construct a new <code>FixedPoint</code>.
     * 
     * @param value the floating point number to store, as a string
     * @throws NumberFormatException if the number is not formatted properly
     */
    public FixedPoint(final String value) throws NumberFormatException {

        // Null or empty input throws before chars[0] is read.
        if (value == null || value.length() == 0) {
            throw new NumberFormatException(value);
        }

        final char[] chars = value.toCharArray();

        final int startIndex;

        // Only one leading sign is consumed. A sign character anywhere later reaches the non-digit
        // branch and throws.
        if (chars[0] == '-') {
            this.isNeg = true;
            startIndex = 1;
        } else if (chars[0] == '+') {
            this.isNeg = false;
            startIndex = 1;
        } else {
            this.isNeg = false;
            startIndex = 0;
        }

        // Read the number - need to handle decimal point and exponent
        int i = startIndex;
        char chars_i;

        int decimalPoint = -1;
        int exponent = 0;
        StringBuilder str;
        int lastIndex = -1;
        String sub;

        // Every digit is collected with the point removed. The positions of the point and of the
        // last digit are recorded so the exponent can be corrected afterwards.
        str = new StringBuilder(chars.length);
        while (i < chars.length) {
            chars_i = chars[i];
            if (chars_i >= '0' && chars_i <= '9') {
                str.append(chars_i);
                lastIndex = i;
                i++;
            } else if (chars_i == '.') {
                if (decimalPoint != -1) {
                    throw new NumberFormatException(value);
                }
                decimalPoint = i;
                i++;
            } else if (chars_i == 'E' || chars_i == 'e') {

                // Everything after the E is parsed as a signed int, so a malformed exponent throws
                // NumberFormatException from Integer.parseInt.
                i++;
                sub = value.substring(i);

                if (sub.length() > 0 && sub.charAt(0) == '+') {
                    sub = sub.substring(1);
                }

                exponent = Integer.parseInt(sub);
                break;
            } else {
                throw new NumberFormatException(value);
            }
        }

        // At least one digit is required, so "-", "." or "E5" on their own throw.
        if (lastIndex == -1) {
            throw new NumberFormatException(value);
        }

        if (decimalPoint != -1 && lastIndex > decimalPoint) {
            // Each digit after the point lowers the exponent by one. For example, "1.5" gives the
            // digits "15" with exponent -1.
            exponent = exponent - (lastIndex - decimalPoint);
        }

        // Now we have a string of digits and an exponent - add 0 addendum to string if exponent not
        // multiple of 9
        while (exponent % 9 != 0) {
            str.append('0');
            exponent--;
        }

        // Store these digits in the "longs", 9 digits per long
        final char[] strChars = str.toString().toCharArray();
        // Continuing "1.5": eight zeros pad the digits to "1500000000" with exponent -9. That
        // gives two blocks, {500000000, 1}, and power -1.
        this.numLongs = (strChars.length + 8) / 9;
        this.longs = new long[this.numLongs];

        // exponent is a multiple of 9 at this point, so the division is exact.
        this.power = exponent / 9;

        i = strChars.length - 1;
        int onLong = 0;
        int multiple = 1;
        // Blocks fill from the last digit upward. multiple reaches at most 1,000,000,000 before it
        // resets, which still fits in an int.
        while (i >= 0) {
            final char chr = strChars[i];
            this.longs[onLong] = this.longs[onLong] + (chr - '0') * multiple;
            multiple *= 10;
            if (multiple == 1_000_000_000) {
                ++onLong;
                multiple = 1;
            }
            --i;
        }

        // Low zero blocks are folded into the power. As a result "1.0" and "1" both end up as the
        // block {1} at power 0 and print the same string.
        while (this.numLongs > 1 && this.longs[0] == 0L) {
            for (int i2 = 1; i2 < this.longs.length; ++i2) {
                this.longs[i2 - 1] = this.longs[i2];
            }
            this.longs[this.longs.length - 1] = 0L;
            ++this.power;
            --this.numLongs;
        }

        // High zero blocks are dropped from the count.
        while (this.numLongs > 1 && this.longs[this.numLongs - 1] == 0L) {
            --this.numLongs;
        }

        // Zero is normalized to a single non-negative block at power 0.
        if (this.numLongs == 1 && this.longs[0] == 0L) {
            this.isNeg = false;
            this.power = 0;
        }

        this.string = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {

        // Hashing and equality both go through the canonical string. Values with the same blocks,
        // power and sign therefore agree on both, whatever text they were parsed from.
        return this.toString().hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object obj) {

        final boolean isEqual;

        if (obj instanceof FixedPoint) {
            isEqual = ((FixedPoint) obj).toString().equals(this.toString());
        } else {
            isEqual = false;
        }

        return isEqual;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int compareTo(final FixedPoint obj) {

        final int result;

        // The sign decides first. Zero is never negative, so it sorts above every negative value.
        if (this.isNegative() && !obj.isNegative()) {
            result = -1;
        } else if (!this.isNegative() && obj.isNegative()) {
            result = 1;
        } else {

            // Compute the position of the most significant long in the two numbers
            int myPower = this.getNumLongs() + this.getPower() - 1;
            final int objPower = obj.getNumLongs() + obj.getPower() - 1;
            final boolean myZero = this.getNumLongs() == 1 && this.getLong(0) == 0L;
            final boolean objZero = obj.getNumLongs() == 1 && obj.getLong(0) == 0L;

            if (myZero || objZero) {
                result = myZero ? (objZero ? 0 : -1) : 1;
            } else if (myPower > objPower) {
                result = this.isNegative() ? -1 : 1;
            } else if (myPower < objPower) {
                result = this.isNegative() ? 1 : -1;
            } else {

                int result2 = 0;
                int onLong;
                long myLong;
                long objLong;
                // The loop walks from the shared top position down to the lower of the two powers,
                // reading 0 where a number has no block. For example, 1.5 ({500000000, 1} at power
                // -1) and 1 ({1} at power 0) tie at position 0, then 500000000 beats 0 at position
                // -1.
                while (myPower >= this.getPower() || myPower >= obj.getPower()) {
                    onLong = myPower - this.getPower();
                    myLong = onLong >= 0 ? this.getLong(onLong) : 0L;
                    onLong = myPower - obj.getPower();
                    objLong = onLong >= 0 ? obj.getLong(onLong) : 0L;

                    if (myLong > objLong) {
                        result2 = this.isNegative() ? -1 : 1;
                        break;
                    } else if (myLong < objLong) {
                        result2 = this.isNegative() ? 1 : -1;
                        break;
                    }
                    myPower--;
                }

                result = result2;
            }
        }

        return result;
    }

    /**
     * Convert to string. Conversion is delayed until {@code toString} is called. When it is first invoked, it is stored
     * in the {@code string} field, so later calls simply return the stored value.
     */
    @Override
    public String toString() {

        // The string is built once and cached. Every mutating method sets string back to null.
        if (this.string == null) {

            final StringBuilder str = new StringBuilder(this.numLongs * 9 + 10);

            if (this.isNeg) {
                str.append('-');
            }

            int msb = this.numLongs - 1; // Index in "longs" array of most significant block

            // Plain notation is used only when the blocks lie between one block above the units
            // and one all-zero block after the point. Any other value is printed in E notation.
            if (-this.numLongs - 1 <= this.power && this.power <= 1) {
                // Value is small enough to print without an exponent

                final long value = this.longs[msb];

                // Handle leading 0's
                if (this.power == -this.numLongs - 1) {
                    // 0.000...0000[x]000
                    str.append("0.000000000");
                    append(str, value, msb > 0);
                } else if (this.power == -this.numLongs) {
                    // 0.[x]000...0000
                    str.append("0.");
                    append(str, value, msb > 0);
                } else {
                    // x.000...000
                    str.append(Long.toString(value));
                }

                if (msb > 0) {
                    if (this.power == -this.numLongs + 1) {
                        // x.000...00[0]0[0]0.[x]000
                        str.append('.');
                    }

                    for (int i = msb - 1; i > 0; --i) {
                        append(str, this.longs[i], true);
                        if (this.power == -i) {
                            str.append('.');
                        }
                    }
                    // The lowest block keeps its trailing zeros only when it lies at or above the
                    // units. Whole numbers therefore keep their zeros, while fractions drop them.
                    append(str, this.longs[0], this.power >= 0);
                }

                if (this.power == 1) {
                    // The least significant long sits one block above the units
                    str.append("000000000");
                }
            } else {
                // Exponential notation

                // We want to get down to 1 significant digit, so we check the most significant
                // number and get it down to a reasonable power
                int exp = (this.power + (this.numLongs - 1)) * 9;

                final long value = this.longs[msb];

                if (value > 99999999L) {
                    exp += 8;
                } else if (value > 9999999L) {
                    exp += 7;
                } else if (value > 999999L) {
                    exp += 6;
                } else if (value > 99999L) {
                    exp += 5;
                } else if (value > 9999L) {
                    exp += 4;
                } else if (value > 999L) {
                    exp += 3;
                } else if (value > 99L) {
                    exp += 2;
                } else if (value > 9L) {
                    exp += 1;
                }

                final char[] chars = Long.toString(value).toCharArray();

                str.append(chars[0]).append('.');

                if (chars.length > 1) {
                    if (msb > 0) {
                        str.append(chars, 1, chars.length - 1);
                    } else {
                        int len = chars.length - 1;
                        // With a single block, trailing zeros of the mantissa are trimmed, but at
                        // least one digit after the point is kept, so 100 gives "1.0".
                        while (len > 1 && chars[len] == '0') {
                            --len;
                        }
                        str.append(chars, 1, len);
                    }
                }

                if (msb > 0) {

                    for (int i = msb - 1; i > 0; --i) {
                        append(str, this.longs[i], true);
                        --msb;
                    }

                    // In E notation the lowest block drops its trailing zeros.
                    append(str, this.longs[0], false);
                }

                str.append('E').append(Integer.toString(exp));
            }

            this.string = str.toString();
        }

        return this.string;
    }

    /**
     * Appends a long as 9 decimal digits, stopping early once the remaining digits are all zero unless trailing zeros
     * are requested.
     * 
     * @param str the string buffer to which to append the long
     * @param value the long to append
     * @param incTrailingZeros true to always include trailing zeros
     */
    private static void append(final StringBuilder str, final long value,
            final boolean incTrailingZeros) {

        // Writes up to 9 digits, with leading zeros. For example, 5 gives "000000005". Without
        // trailing zeros, 500000000 gives "5" and 0 gives nothing.
        long val = value;

        if (incTrailingZeros || val != 0L) {
            str.append((char) ('0' + (val / 100_000_000)));
            val %= 100_000_000L;

            if (incTrailingZeros || val != 0L) {
                str.append((char) ('0' + (val / 10_000_000)));
                val %= 10_000_000L;

                if (incTrailingZeros || val != 0L) {
                    str.append((char) ('0' + (val / 1_000_000)));
                    val %= 1_000_000L;

                    if (incTrailingZeros || val != 0L) {
                        str.append((char) ('0' + (val / 100_000)));
                        val %= 100_000L;

                        if (incTrailingZeros || val != 0L) {
                            str.append((char) ('0' + (val / 10_000)));
                            val %= 10_000L;

                            if (incTrailingZeros || val != 0L) {
                                str.append((char) ('0' + (val / 1_000)));
                                val %= 1_000L;

                                if (incTrailingZeros || val != 0L) {
                                    str.append((char) ('0' + (val / 100)));
                                    val %= 100L;

                                    if (incTrailingZeros || val != 0L) {
                                        str.append((char) ('0' + (val / 10)));
                                        val %= 10L;

                                        if (incTrailingZeros || val != 0L) {
                                            str.append((char) ('0' + val));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Accesses one of the longs from the internal long array.
     * 
     * @param whichLong the long to access
     * @return the long
     */
    private long getLong(final int whichLong) {

        return this.longs[whichLong];
    }

    /**
     * Accesses the power.
     * 
     * @return the power
     */
    private int getPower() {

        return this.power;
    }

    /**
     * Accesses the number of valid longs in the internal "longs" array.
     * 
     * @return the number of valid longs in the "longs" array
     */
    private int getNumLongs() {

        return this.numLongs;
    }

    /**
     * Accesses the string representation.
     * 
     * @return the string representation
     */
    private String getString() {

        return this.string;
    }

    /**
     * Accesses a copy of the internal "longs" array.
     * 
     * @return the internal array of longs
     */
    private long[] getLongs() {

        return this.longs.clone();
    }

    /**
     * Checks whether the internal value is negative.
     * 
     * @return true if negative, false if not (FixedPoint 0 is never negative)
     */
    public boolean isNegative() {

        return this.isNeg;
    }

    /**
     * Make the value positive if it is not already positive (in other words, set the {@code isNeg} flag to false).
     * 
     * @return this {@code FixedPoint} after the absolute value is taken
     */
    public FixedPoint abs() {

        // abs and negate change this object in place and return it for chaining.
        this.isNeg = false;
        this.string = null;

        return this;
    }

    /**
     * Switch sign of the value.
     * 
     * @return this {@code FixedPoint} after the sign is negated
     */
    public FixedPoint negate() {

        this.isNeg = !this.isNeg;
        // Keeps zero non-negative, matching the rule set by the string parser.
        if (this.numLongs == 1 && this.longs[0] == 0L && this.isNeg) {
            this.isNeg = false;
        }
        this.string = null;

        return this;
    }

    /**
     * Adds another number to this one.
     * 
     * @param obj the object whose internal number should be added to this one
     * @return this {@code FixedPoint} after the addition is performed
     */
    public FixedPoint add(final FixedPoint obj) {

        // Positions are counted in blocks. The result spans minLo to maxHi, with one spare slot at
        // the top for a carry or a borrow.
        final int myLo = this.power;
        final int myHi = this.power + this.numLongs - 1;
        final int objLo = obj.getPower();
        final int objHi = obj.getPower() + obj.getNumLongs() - 1;

        // New FixedPoint length is a superset of both numbers
        final int minLo = Math.min(myLo, objLo);
        final int maxHi = Math.max(myHi, objHi);

        int i;
        int pos;
        final long[] newLongs = new long[maxHi - minLo + 2];
        int newNumLongs = maxHi - minLo + 1;
        int newPower = minLo;
        boolean newIsNeg = this.isNeg;

        // Start with the original value of the longs, with leading zeros
        System.arraycopy(this.longs, 0, newLongs, myLo - minLo, this.numLongs);

        if (obj.isNegative() == this.isNeg) {

            // If the sign of the added number is the same sign, we add the values together
            for (i = 0; i < obj.getNumLongs(); ++i) {
                // Each block sum is below 2,000,000,000, so a single carry of 1 per block brings
                // every block back into the range 0 to 999,999,999.
                newLongs[objLo - minLo + i] = newLongs[objLo - minLo + i] + obj.getLong(i);
            }

            // Correct the values of the "longs" by carrying
            for (i = 0; i < newNumLongs; ++i) {
                if (newLongs[i] >= 1_000_000_000L) {
                    newLongs[i + 1] = newLongs[i + 1] + 1L;
                    newLongs[i] = newLongs[i] - 1_000_000_000L;
                }
            }

            // If the top "long" is non-zero, length must be adjusted
            if (newLongs[newNumLongs] > 0L) {
                ++newNumLongs;
            }
        } else {
            // If the sign of the added number is the opposite sign, we subtract the values
            for (i = 0; i < obj.getNumLongs(); ++i) {
                newLongs[objLo - minLo + i] = newLongs[objLo - minLo + i] - obj.getLong(i);
            }

            // Correct the values of the "longs" by negative carrying
            for (i = 0; i < newNumLongs; ++i) {
                // Borrows one from the next block up. The spare top slot ends up at -1 when obj
                // has the larger magnitude.
                if (newLongs[i] < 0) {
                    newLongs[i + 1] -= 1L;
                    newLongs[i] += 1_000_000_000L;
                }
            }

            // If the top long is negative, we need to complement the longs and flip the sign
            if (newLongs[newNumLongs] < 0L) {
                // In that case the blocks hold the base-1,000,000,000 complement. The lowest
                // non-zero block becomes 1,000,000,000 minus itself, and each block above it
                // becomes 999,999,999 minus itself. For example, 1 - 3 borrows to {999999998, -1},
                // and the complement gives {2} with the sign flipped, which is -2.
                pos = 0;
                while (newLongs[pos] == 0L && pos < newNumLongs) {
                    ++pos;
                }

                if (pos < newNumLongs) {
                    newLongs[pos] = 1_000_000_000L - newLongs[pos];
                    ++pos;
                }

                while (pos < newNumLongs) {
                    newLongs[pos] = 999_999_999L - newLongs[pos];
                    ++pos;
                }

                newIsNeg = !newIsNeg;
            }
        }

        // Shift down the digits while the least significant long is zero
        while (newLongs[0] == 0L && newNumLongs > 1) {
            --newNumLongs;

            System.arraycopy(newLongs, 1, newLongs, 0, newNumLongs);
            ++newPower;
        }

        // Reduce the length while the most significant long is zero
        while (newLongs[newNumLongs - 1] == 0L && newNumLongs > 1) {
            --newNumLongs;
        }

        // Zero is normalized to a single non-negative block at power 0.
        if (newNumLongs == 1 && newLongs[0] == 0L) {
            newIsNeg = false;
            newPower = 0;
        }

        // Store the number into this FixedPoint
        this.longs = newLongs;
        this.numLongs = newNumLongs;
        this.power = newPower;
        this.string = null;
        this.isNeg = newIsNeg;

        return this;

    }

    /**
     * Subtracts another number from this one. If the value to subtract is this object itself, the value is simply
     * cleared to zero.
     * 
     * @param obj the object whose internal value is to be subtracted from this one
     * @return this {@code FixedPoint} after the subtraction is performed
     */
    public FixedPoint sub(final FixedPoint obj) {

        // Subtracting the same object needs its own branch. Because obj is this, negate would flip
        // obj as well, and the negate-add-negate path would double the value instead of clearing
        // it.
        if (obj == this) {
            for (int i = 0; i < this.longs.length; ++i) {
                this.longs[i] = 0L;
            }

            this.numLongs = 1;
            this.power = 0;
            this.isNeg = false;
            this.string = null;
        } else {
            // Computes -(-this + obj), which equals this - obj, and reuses the sign handling in
            // add.
            this.negate();
            this.add(obj);
            this.negate();
        }

        return this;
    }

    /**
     * Multiplies this number by the number represented by another.
     * 
     * @param obj the object whose internal value is to be multiplied with this one
     * @return this {@code FixedPoint} after the multiplication is performed
     */
    public FixedPoint mul(final FixedPoint obj) {

        // This is a schoolbook product of base-1,000,000,000 blocks. Block i of obj times block j
        // of this lands at position i + j.
        final int thisSize = this.getNumLongs();
        final int objSize = obj.getNumLongs();

        // Basically we do FOIL on the product of the two decimal numbers. Each "long" in the
        // result will accumulate values which must be carried up, leaving the "long" value in
        // the range 0...999999999.
        final long[] result = new long[thisSize + objSize];

        // Maintain a count of number of products added to each array value - carry
        // when this count exceeds 8 to avoid overflow
        final int[] counts = new int[thisSize + objSize];

        for (int i = 0; i < objSize; ++i) {
            final long first = obj.getLong(i);

            for (int j = 0; j < thisSize; ++j) {
                final int pos = i + j;
                result[pos] = result[pos] + first * this.getLong(j);
                ++counts[pos];

                // Carry before the accumulated sum can overflow a long
                if (counts[pos] > 8) {
                    result[pos + 1] = result[pos + 1] + result[pos] / 1_000_000_000L;
                    ++counts[pos + 1];
                    result[pos] = result[pos] % 1_000_000_000L;
                    counts[pos] = 1;
                }
            }
        }

        // A final pass, run from the bottom up, brings every block into the range 0 to
        // 999,999,999.
        for (int i = 0; i < result.length; ++i) {
            if (result[i] >= 1_000_000_000L) {
                result[i + 1] = result[i + 1] + result[i] / 1_000_000_000L;
                result[i] = result[i] % 1_000_000_000L;
            }
        }

        // Store the product, whose least significant long has the sum of both powers
        this.numLongs = thisSize + objSize;
        // this.power already holds one of the two powers, so adding obj's power gives the position
        // of the product's lowest block.
        this.power += obj.getPower();

        // Shift down the digits while the least significant long is zero
        while (result[0] == 0L && this.numLongs > 1) {
            --this.numLongs;

            System.arraycopy(result, 1, result, 0, this.numLongs);
            ++this.power;
        }

        // Reduce the length while the most significant long is zero
        while (result[this.numLongs - 1] == 0L && this.numLongs > 1) {
            --this.numLongs;
        }

        this.longs = result;
        this.string = null;
        // The sign of the product is the XOR of the two signs.
        this.isNeg = this.isNeg ^ obj.isNegative();
        // Zero is normalized to a single non-negative block at power 0.
        if (this.numLongs == 1 && result[0] == 0L) {
            this.isNeg = false;
            this.power = 0;
        }

        return this;
    }

    /**
     * Divides this number by the number represented by another.
     * 
     * @param obj the object whose internal value is to divide this one
     * @return this {@code FixedPoint} after the division is performed
     */
    public FixedPoint div(final FixedPoint obj) {

        throw new UnsupportedOperationException();
    }

    /**
     * Moves the decimal point left by a specified number of places.
     * 
     * @param count the number of places to move the decimal point to the left
     * @return this {@code FixedPoint} after the decimal point is shifted
     */
    public FixedPoint movePointLeft(final int count) {

        throw new UnsupportedOperationException();
    }

    /**
     * Moves the decimal point right by a specified number of places.
     * 
     * @param count the number of places to move the decimal point to the right
     * @return this {@code FixedPoint} after the decimal point is shifted
     */
    public FixedPoint movePointRight(final int count) {

        throw new UnsupportedOperationException();
    }

    /**
     * Rounds at a given power of 10.
     * 
     * @param thePower the power of 10 at which to round
     * @return this {@code FixedPoint} after the rounding is performed
     */
    public FixedPoint round(final int thePower) {

        throw new UnsupportedOperationException();
    }

    /**
     * Smallest integer value not less than this.
     * 
     * @return this {@code FixedPoint} after the ceil is performed
     */
    public FixedPoint ceil() {

        throw new UnsupportedOperationException();
    }

    /**
     * Largest integer value not greater than this.
     * 
     * @return this {@code FixedPoint} after the floor is performed
     */
    public FixedPoint floor() {

        throw new UnsupportedOperationException();
    }

    /**
     * Square root.
     * 
     * @return this {@code FixedPoint} after the operation is performed
     */
    public FixedPoint sqrt() {

        throw new UnsupportedOperationException();
    }

    /**
     * Cube root.
     * 
     * @return this {@code FixedPoint} after the operation is performed
     */
    public FixedPoint cbrt() {

        throw new UnsupportedOperationException();
    }

    /**
     * Natural (base e) logarithm.
     * 
     * @return this {@code FixedPoint} after the operation is performed
     */
    public FixedPoint ln() {

        throw new UnsupportedOperationException();
    }

    /**
     * Base 10 logarithm.
     * 
     * @return this {@code FixedPoint} after the operation is performed
     */
    public FixedPoint log() {

        throw new UnsupportedOperationException();
    }

    /**
     * Euler's constant, e, raised to this power.
     * 
     * @return this {@code FixedPoint} after the operation is performed
     */
    public FixedPoint exp() {

        throw new UnsupportedOperationException();
    }

    /**
     * Raise this number to a power.
     * 
     * @param exponent the exponent
     * @return this {@code FixedPoint} after the operation is performed
     */
    public FixedPoint pow(final FixedPoint exponent) {

        throw new UnsupportedOperationException();
    }

    /**
     * Computes cosine of an angle given in radians.
     * 
     * @return this {@code FixedPoint} after the operation is performed
     */
    public FixedPoint cos() {

        throw new UnsupportedOperationException();
    }

    /**
     * Computes sine of an angle given in radians.
     * 
     * @return this {@code FixedPoint} after the operation is performed
     */
    public FixedPoint sin() {

        throw new UnsupportedOperationException();
    }

    /**
     * Computes tangent of an angle given in radians.
     * 
     * @return this {@code FixedPoint} after the operation is performed
     */
    public FixedPoint tan() {

        throw new UnsupportedOperationException();
    }

    /**
     * Computes hyperbolic cosine.
     * 
     * @return this {@code FixedPoint} after the operation is performed
     */
    public FixedPoint cosh() {

        throw new UnsupportedOperationException();
    }

    /**
     * Computes hyperbolic sine.
     * 
     * @return this {@code FixedPoint} after the operation is performed
     */
    public FixedPoint sinh() {

        throw new UnsupportedOperationException();
    }

    /**
     * Computes hyperbolic tangent.
     * 
     * @return this {@code FixedPoint} after the operation is performed
     */
    public FixedPoint tanh() {

        throw new UnsupportedOperationException();
    }

    /**
     * Computes inverse cosine, in radians.
     * 
     * @return this {@code FixedPoint} after the operation is performed
     */
    public FixedPoint acos() {

        throw new UnsupportedOperationException();
    }

    /**
     * Computes inverse sine, in radians.
     * 
     * @return this {@code FixedPoint} after the operation is performed
     */
    public FixedPoint asin() {

        throw new UnsupportedOperationException();
    }

    /**
     * Computes inverse tangent, in radians.
     * 
     * @return this {@code FixedPoint} after the operation is performed
     */
    public FixedPoint atan() {

        throw new UnsupportedOperationException();
    }

    /**
     * Generates a random FixedPoint of a specified length. <br>
     * The FixedPoint may or may not have a decimal point.
     * 
     * @param size the requested length
     * @return the generated sequence of digits
     */
    public static FixedPoint random(final int size) {

        // size must be positive, because Random.nextInt(size) throws IllegalArgumentException
        // otherwise. before is the number of digits ahead of the point.
        final StringBuilder str = new StringBuilder(size + 5); // spare room for the '.' and '-'

        int before;

        // Holding the lock keeps one number's draws together when threads share RND.
        synchronized (RND) {
            before = RND.nextInt(size);

            if (RND.nextBoolean()) {
                str.append('-');
            }

            if (before == 0) {
                str.append('.');
                for (int i = 0; i < size; ++i) {
                    str.append("1234567890".charAt(RND.nextInt(10)));
                }
            } else {
                // The first integer digit is drawn from 1 to 9, so no leading zero appears. When
                // before is 0, the result is a pure fraction such as ".0472".
                str.append("123456789".charAt(RND.nextInt(9)));
                for (int i = 1; i < before; ++i) {
                    str.append("1234567890".charAt(RND.nextInt(10)));
                }
                if (before < size) {
                    str.append('.');
                    for (int i = before; i < size; ++i) {
                        str.append("1234567890".charAt(RND.nextInt(10)));
                    }
                }
            }
        }

        return new FixedPoint(str.toString());
    }

    /**
     * A main method for testing purposes.
     * 
     * @param args command-line arguments
     */
    public static void main(final String... args) {

        // There are 501 values so that index i + 1 stays in range for i up to 499. Twenty thousand
        // rounds of 500 give the 10,000,000 multiplies reported in the log line.
        final FixedPoint[] fixed = new FixedPoint[501];
        final BigDecimal[] bigDec = new BigDecimal[501];

        for (int i = 0; i < 501; ++i) {
            fixed[i] = random(100);
            bigDec[i] = new BigDecimal(fixed[i].toString());
        }

        long fixedStart;
        long fixedDur;
        long bigStart;
        long bigDur;

        fixedStart = System.currentTimeMillis();
        for (int loop = 0; loop < 20_000; ++loop) {
            for (int i = 0; i < 500; ++i) {
                // Each multiply works on a copy, because mul changes its receiver.
                final FixedPoint testFixed = new FixedPoint(fixed[i]);
                testFixed.mul(fixed[i + 1]);
            }
        }
        fixedDur = System.currentTimeMillis() - fixedStart;

        bigStart = System.currentTimeMillis();
        for (int loop = 0; loop < 20_000; ++loop) {
            for (int i = 0; i < 500; ++i) {
                // The product is dropped, as in the FixedPoint loop, so the operands keep their size.
                final BigDecimal testBig = bigDec[i].multiply(bigDec[i + 1]);
            }
        }
        bigDur = System.currentTimeMillis() - bigStart;

        LOG.fine("10,000,000 Multiplies - FixedPoint: ", Long.toString(fixedDur), ", BigDecimal: ",
                Long.toString(bigDur), " ", Float.toString(
                        100.0f * (float) fixedDur / (float) bigDur), "%");
    }
}
