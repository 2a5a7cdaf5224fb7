package com.quaberen.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.ParseException;

import javax.swing.JFormattedTextField;

import org.junit.Test;

/**
 * Tests the date, time, rational, complex, decimal, fixed-point and big-number types on known values.
 */
public class TypeTest {

    /**
     * Dates, times and the formatter read text and give the known weekday, 24-hour time and formatted string.
     */
    @Test
    public void testDateTime() {

        final LocalDate date = new LocalDate("March 27, 2000");
        assertEquals(EWeekday.mon, date.getWeekday());
        assertEquals(Integer.valueOf(2000), date.getYear());
        assertEquals(EMonth.mar, date.getMonth());
        assertTrue(date.isSameDayOrBefore(new LocalDate("3/28/2000")));

        assertEquals("22:15", new LocalTime("10:15 pm").toString());
        assertEquals(22 * 60 + 15, new LocalTime("10:15 pm").getMinuteOfDay());
        assertEquals(30, new LocalTime("12:30 am").getMinuteOfDay());
        assertEquals(12 * 60 + 30, new LocalTime("12:30").getMinuteOfDay());

        final DateTime dateTime = new DateTime("3/27/2000 10:15:30 pm");
        assertEquals("3/27/2000 22:15:30", dateTime.toString());
        assertEquals("Monday, March 27, 2000 @ 10:15pm",
                DateTimeFormatter.format(dateTime, "{EEEe}, {MMMm} {D}, {yyyy} @ {h}:{mm}{a}"));
    }

    /**
     * Rational numbers reduce, add, parse mixed numbers, format as vulgar fractions and mixed numbers with their
     * sign, and round to the nearest fraction of a denominator.
     */
    @Test
    public void testRational() {

        assertEquals("3/4", new RationalNumber(6, 8).toString());
        assertEquals(RationalNumber.ONE_HALF, new RationalNumber("1/3").add(new RationalNumber("1/6")));
        assertEquals(new RationalNumber(3, 2), RationalNumber.valueOf("1 1/2"));
        assertEquals(new RationalNumber(-1, 12), RationalNumber.ONE_FOURTH.subtract(new RationalNumber(1, 3)));
        assertEquals(new RationalNumber(2, 3), RationalNumber.ONE_HALF.divide(RationalNumber.THREE_FOURTHS));
        assertEquals(6, RationalNumber.gcd(12, 18));
        assertEquals("\u00be", new RationalNumberFormatter(false, true).valueToString(RationalNumber.THREE_FOURTHS));
        assertEquals("-7 1/2", new RationalNumberFormatter(false, false).valueToString(new RationalNumber(-15, 2)));
        assertEquals(new RationalNumber(-3, 8), new RationalNumber(-1, 3).roundToNearest(8));
    }

    /**
     * Negative fractions round to the nearest integer, and the decimal formatter shows fortieths exactly and reads
     * back a value below one.
     */
    @Test
    public void testRationalRoundAndDecimal() throws ParseException {

        assertEquals(-1, new RationalNumber(-3, 4).intValue());
        assertEquals(-2L, new RationalNumber(-7, 4).longValue());
        final RationalNumberFormatter decimal = new RationalNumberFormatter(true, false);
        assertEquals(".025", decimal.valueToString(new RationalNumber(1, 40)));
        assertEquals(new RationalNumber(3, 10), decimal.stringToValue(".3"));
    }

    /**
     * Text that is no rational number fails the field's commit with a parse error, and the field keeps its value.
     */
    @Test
    public void testRationalFieldRejectsBadText() {

        final JFormattedTextField field = new JFormattedTextField(new RationalNumberFormatter(false, false));
        field.setValue(RationalNumber.ONE_HALF);
        field.setText("x/y");
        try {
            field.commitEdit();
            fail("committed x/y");
        } catch (final ParseException ex) {
            assertEquals(RationalNumber.ONE_HALF, field.getValue());
        }
    }

    /**
     * Complex and big complex numbers parse, multiply, divide and take norms and roots.
     */
    @Test
    public void testComplex() {

        assertEquals(5.0, Complex.parse("3+4i").norm(), 0.0);
        assertEquals(new Complex(-1, -2), Complex.parse("-1-2i"));
        assertEquals("(-1 - 2 i)", BigComplex.parse("-1-2i").toString());
        final Complex one2 = new Complex(1, 2);
        assertEquals(new Complex(-3, 4), new Complex(one2).mul(one2));
        assertEquals(new Complex(0.44, 0.08), new Complex(one2).div(new Complex(3, 4)));

        final BigComplex big = new BigComplex(3, 4);
        assertEquals(0, new BigDecimal(5).compareTo(big.norm()));
        final BigComplex root = new BigComplex(-3, 4).sqrt();
        assertEquals(1.0, root.real.doubleValue(), 1e-12);
        assertEquals(2.0, root.imag.doubleValue(), 1e-12);
    }

    /**
     * Complex and big complex numbers parse a real part with a negative exponent, and divide into the divisor itself.
     */
    @Test
    public void testComplexExponentAndSelfDivide() {

        assertEquals(new Complex(1.0E-5, -2), Complex.parse("1.0E-5-2.0i"));
        assertEquals("(1E-7 - 2 i)", BigComplex.parse("1E-7-2i").toString());
        final Complex two = new Complex(2, 0);
        assertEquals(new Complex(1.5, 3), two.div(new Complex(3, 6), two));
        final BigComplex bigTwo = new BigComplex(2, 0);
        assertEquals("(1.5 + 3 i)", bigTwo.div(new BigComplex(3, 6), bigTwo).toString());
    }

    /**
     * Decimals and fixed-point numbers keep their digits exactly through parsing and arithmetic.
     */
    @Test
    public void testDecimalAndFixedPoint() {

        assertEquals("12.345", new Decimal("12.345").toString());
        assertEquals(12.345, new Decimal("12.345").doubleValue(), 0.0);

        assertEquals("3.375", new FixedPoint("1.5").mul(new FixedPoint("2.25")).toString());
        assertEquals("-0.75", new FixedPoint("1.5").sub(new FixedPoint("2.25")).toString());
        assertEquals("3.75", new FixedPoint("1.5").add(new FixedPoint("2.25")).toString());
        assertTrue(new FixedPoint("-2").compareTo(new FixedPoint("1.5")) < 0);
    }

    /**
     * Fixed-point numbers read a trailing point and leading zero blocks, order zero below a fraction, and give a plain
     * zero from a sum or product.
     */
    @Test
    public void testFixedPointZero() {

        assertEquals("5", new FixedPoint("5.").toString());
        final FixedPoint half = new FixedPoint("5E-1");
        assertTrue(new FixedPoint("0.000000000001").compareTo(half) < 0);
        assertTrue(new FixedPoint(0).compareTo(half) < 0);
        assertEquals("0", new FixedPoint("-5").add(new FixedPoint("5")).toString());
        assertEquals("0", new FixedPoint("-5").mul(new FixedPoint(0)).toString());
    }

    /**
     * Big square roots and exponentials match known values to 28 digits, a negative exponent too, and the test
     * driver ends.
     */
    @Test(timeout = 60000)
    public void testBigMath() {

        final MathContext ctx = new MathContext(28);
        assertEquals(new BigDecimal("3").round(ctx), BigMath.sqrt(new BigDecimal(9)).round(ctx).stripTrailingZeros());
        assertEquals(new BigDecimal("0.00004539992976248485153559151556055061").round(ctx),
                BigMath.exp(new BigDecimal(-10)).round(ctx));
        assertEquals(new BigDecimal("8103.08392757538400770999668943").round(ctx), BigMath.exp(new BigDecimal(9)).round(ctx));
        BigMath.main(new String[0]);
    }
}
