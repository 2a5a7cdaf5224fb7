package com.quaberen.type;

import com.quaberen.log.LoggedObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Random;

/**
 * Mathematical operations that use BigDecimal types.
 */

public final class BigMath extends LoggedObject {

    /** A constant BigDecimal of 2. */
    public static final BigDecimal TWO = new BigDecimal("2");

    /** The constant PI. */
    public static final BigDecimal CONST_PI = new BigDecimal(
            "3.1415926535897932384626433832795028841971693993751058209749445923078164062862089986280348253421170679",
            BigComplex.CTX);

    /** The constant E, base of the natural logarithm. */
    public static final BigDecimal CONST_E = new BigDecimal(
            "2.7182818284590452353602874713526624977572470936999595749669676277240766303535475945713821785251664274",
            BigComplex.CTX);

    /** The maximum number of iterations that the square-root algorithm is limited to. */
    public static final int MAX_ITERATIONS = 500;

    /** The scale of expected results. */
    public static final int SCALE = 30;

    /**
     * Private constructor to prevent instantiation of this static method class.
     */

    private BigMath() {

        // No action.
    }

    /**
     * Computes the square root of a BigInteger expressed as a BigDecimal.
     *
     * @param num The BigInteger for which to find the square root.
     * @return The square root of the specified integer.
     */

    public static BigDecimal sqrt(final BigInteger num) {

        // Converting a BigInteger to BigDecimal is exact.
        return sqrt(new BigDecimal(num));
    }

    /**
     * Computes the square root of a BigDecimal by Newton's iteration.
     *
     * @param num The number to sqrt.
     * @return The computed sqrt.
     */

    public static BigDecimal sqrt(final BigDecimal num) {

        BigDecimal guess;

        final int compare = num.compareTo(BigDecimal.ZERO);

        // Zero is returned directly so that Newton's step never divides by a zero guess. Negative
        // input throws IllegalArgumentException.
        if (compare == 0) {
            // If num is zero, the square root is also zero.
            guess = BigDecimal.ZERO;
        }
        else if (compare > 0) {

            // The working scale is 30 decimal places, or the count of integer digits if that is
            // larger. For example, 12345.6 uses scale 30, and a 40-digit integer uses scale 40.
            final String bigStr = num.toString();
            int length = bigStr.indexOf('.');

            if (length == -1) {
                length = bigStr.length();
            }

            final int scale;

            if (length <= SCALE) {
                scale = SCALE;
            }
            else {
                scale = length;
            }

            final BigDecimal initialGuess = getInitialApproximation(num);

            BigDecimal lastGuess = BigDecimal.ZERO;
            guess = new BigDecimal(initialGuess.toString());
            int iterations = 0;

            boolean more = true;

            while (more) {

                lastGuess = guess;
                // Newton step: guess = (num/guess + guess) / 2, with each division rounded to the
                // working scale. For example, for 9 starting at 1: 5, then 3.4, then about 3.0235.
                guess = num.divide(guess, scale, BigDecimal.ROUND_HALF_UP);
                guess = guess.add(lastGuess);
                guess = guess.divide(TWO, scale, BigDecimal.ROUND_HALF_UP);
                ++iterations;

                // The cap bounds the run time. Whatever guess exists then is returned without an
                // error check.
                if (iterations >= MAX_ITERATIONS) {
                    more = false;
                }
                else if (lastGuess.equals(guess)) {
                    // The guess has stopped changing; stop once the square of the guess is within one of the number.

                    final BigDecimal error = num.subtract(guess.multiply(guess));

                    more = error.abs().compareTo(BigDecimal.ONE) >= 0;
                }
            }
        }
        else {
            throw new IllegalArgumentException();
        }

        return guess;
    }

    /**
     * Private method to compute a good initial approximation to the square root of the argument, based on the number of
     * digits of precision in the argument.
     *
     * @param num The number, the square root of which we wish to compute.
     * @return A approximate square root of the argument.
     */

    private static BigDecimal getInitialApproximation(final BigDecimal num) {

        // The guess is 10^k, where the integer part has 2k+1 or 2k+2 digits. For example, 9 gives
        // 1, while 720 and 1024 both give 10. Numbers below 1 have integer part "0" and start at
        // 1.
        final BigInteger intPart = num.toBigInteger();

        int length = intPart.toString().length();

        if ((length % 2) == 0) {
            length -= 1;
        }

        final int nDigits = length / 2;

        return BigDecimal.ONE.movePointRight(nDigits);
    }

    /**
     * Gets a BigInteger of a specified length filled with random digits.
     *
     * @param nDigits The desired length of the integer (>&nbsp;0).
     * @return The BigInteger.
     */

    public static BigInteger getRandomBigInteger(final int nDigits) {

        final StringBuffer str = new StringBuffer(nDigits);
        // This is seeded from the clock, so calls in the same millisecond produce the same digits.
        // Leading zeros collapse, so the result may have fewer than nDigits digits.
        final Random rnd = new Random(System.currentTimeMillis());

        for (int i = 0; i < nDigits; ++i) {
            str.append(rnd.nextInt(10));
        }

        return new BigInteger(str.toString());
    }

    /**
     * Computes the value of E<sup>x</sup>.
     *
     * @param num The value to raise E to a power.
     * @return The computed value.
     */

    public static BigDecimal exp(final BigDecimal num) {

        // The series of a negative argument alternates and its terms cancel, losing digits, so E^x
        // is computed as 1 / E^-x.
        if (num.signum() < 0) {
            return BigDecimal.ONE.divide(exp(num.negate()), BigComplex.CTX);
        }

        final int SIGNIF = SCALE - 1;

        BigDecimal result = BigDecimal.ONE;
        BigDecimal numerator = num;
        BigDecimal denominator = BigDecimal.ONE;
        BigDecimal fraction = numerator.divide(denominator, BigComplex.CTX);
        // The relative tolerance is 10^-29, one unit in the last of 30 significant digits.
        final BigDecimal lastDigit = BigDecimal.TEN.pow(-SIGNIF, BigComplex.CTX);
        BigDecimal tolerance = lastDigit;
        int term = 1;

        // This sums the Taylor series x^n/n!. It stops once a term is no larger than the running
        // result times 10^-29. For num 0 the first term is 0, so the result is 1.
        while (fraction.abs().compareTo(tolerance) > 0) {
            result = result.add(fraction, BigComplex.CTX);
            ++term;
            numerator = numerator.multiply(num, BigComplex.CTX);
            // The factorial is built exactly, with no context, so it grows without rounding.
            denominator = denominator.multiply(BigDecimal.valueOf(term));
            fraction = numerator.divide(denominator, BigComplex.CTX);
            tolerance = result.multiply(lastDigit, BigComplex.CTX).abs();
        }

        return result;
    }

    /**
     * Test driver for the BigMath class.
     *
     * @param args Command line arguments - not used.
     */

    public static void main(final String[] args) {

        // A random 100-digit number exercises the branch in sqrt where the scale follows the digit
        // count.
        BigDecimal num = new BigDecimal(getRandomBigInteger(100).toString());

        final String[] testNums = {"9", "30", "720", "1024", num.toString()};

        num = new BigDecimal("-10");

        LOG.fine("Exp(-10): " + exp(num));

        for (int i = 0; i < testNums.length; ++i) {

            num = new BigDecimal(testNums[i]);

            if (i > 0) {
                LOG.fine("----------------------------");
            }

            LOG.fine("Computing the square root of " + num.toString());
            final BigDecimal sqrt = sqrt(num);
            final BigDecimal error = sqrt.multiply(sqrt).subtract(num);
            LOG.fine("Sqrt: " + sqrt.toString());
            LOG.fine("Square of root: " + sqrt.multiply(sqrt).toString());
            LOG.fine("Error: " + error.toString());
            // The random number is there for the square root only: its exponential has no end
            // to its series.
            if (i < testNums.length - 1) {
                LOG.fine("Exp: " + exp(num));
            }
        }
    }
}
