package com.quaberen.type;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * This class represents complex floating point numbers with arbitrary precision.
 */

@SuppressWarnings({"ReturnOfThis", "Convert2Diamond"})
public class BigComplex {

    /** The number of digits to which arithmetic is carried out. */
    public static final int DIGITS = 30;

    /** The context for the arithmetic. */
    public static final MathContext CTX = new MathContext(DIGITS);

    /** The real part of the number. */
    public transient BigDecimal real;

    /** The imaginary part of the number. */
    public transient BigDecimal imag;

    /**
     * Constructs a <code>BigComplex</code> with a value of zero.
     */

    public BigComplex() {

        this.real = BigDecimal.ZERO;
        this.imag = BigDecimal.ZERO;
    }

    /**
     * Constructs a <code>BigComplex</code> with a specified real and imaginary part.
     *
     * @param realPart The real part of the complex number.
     * @param imagPart The imaginary part of the complex number.
     */

    public BigComplex(final double realPart, final double imagPart) {

        // BigDecimal.valueOf uses the double's shortest decimal form, so 0.1 stores as 0.1, not
        // its binary expansion. NaN or infinite inputs throw NumberFormatException.
        this.real = BigDecimal.valueOf(realPart);
        this.imag = BigDecimal.valueOf(imagPart);
    }

    /**
     * Constructs a <code>BigComplex</code> with a specified real and imaginary part.
     *
     * @param realPart The real part of the complex number.
     * @param imagPart The imaginary part of the complex number.
     */

    public BigComplex(final BigDecimal realPart, final BigDecimal imagPart) {

        // References are shared, not copied. This is harmless because BigDecimal is immutable; the
        // same holds for the copy constructor and the set methods.
        this.real = realPart;
        this.imag = imagPart;
    }

    /**
     * Constructs a <code>BigComplex</code> from a <code>Complex</code>.
     *
     * @param obj The <code>Complex</code> from which this <code>BigComplex</code> will be constructed.
     */

    public BigComplex(final Complex obj) {

        this.real = BigDecimal.valueOf(obj.real);
        this.imag = BigDecimal.valueOf(obj.imag);
    }

    /**
     * Constructs a <code>BigComplex</code> from a <code>BigComplex</code> (effectively, a copy constructor).
     *
     * @param obj The <code>BigComplex</code> from which this <code>BigComplex</code> will be constructed.
     */

    public BigComplex(final BigComplex obj) {

        // Sharing the parts is enough for a copy: every method that changes this object assigns
        // new BigDecimal values rather than altering them.
        this.real = obj.real;
        this.imag = obj.imag;
    }

    /**
     * Sets the value of this <code>BigComplex</code> to a specified real and imaginary part.
     *
     * @param realPart The real part of the complex number.
     * @param imagPart The imaginary part of the complex number.
     * @return A reference to the newly modified number.
     */

    public BigComplex set(final double realPart, final double imagPart) {

        this.real = BigDecimal.valueOf(realPart);
        this.imag = BigDecimal.valueOf(imagPart);

        return this;
    }

    /**
     * Sets the value of this <code>BigComplex</code> to a specified real and imaginary part.
     *
     * @param realPart The real part of the complex number.
     * @param imagPart The imaginary part of the complex number.
     * @return A reference to the newly modified number.
     */

    public BigComplex set(final BigDecimal realPart, final BigDecimal imagPart) {

        this.real = realPart;
        this.imag = imagPart;

        return this;
    }

    /**
     * Sets the value of this <code>BigComplex</code> from a <code>Complex</code>.
     *
     * @param source The <code>Complex</code> from which this constructs a new value for this <code>BigComplex</code>.
     * @return A reference to the newly modified number.
     */

    public BigComplex set(final Complex source) {

        this.real = BigDecimal.valueOf(source.real);
        this.imag = BigDecimal.valueOf(source.imag);

        return this;
    }

    /**
     * Sets the value of this <code>BigComplex</code> from a <code>BigComplex</code> (effectively, a copy operation).
     *
     * @param source The <code>BigComplex</code> from which this constructs a new value for this <code>BigComplex</code>.
     * @return A reference to the newly modified number.
     */

    public BigComplex set(final BigComplex source) {

        this.real = source.real;
        this.imag = source.imag;

        return this;
    }

    /**
     * Generates a <code>BigComplex</code> from a standard "x + yi" string representation of a complex number, where the
     * "yi" part can also read "y i", "iy", or "i y". This is slightly fragile and makes assuptions about the format of
     * the input string.
     *
     * @param str The string representatino of the number.
     * @return The number.
     * @throws NumberFormatException Thrown if the number could not be parsed.
     */

    public static BigComplex parse(final String str) throws NumberFormatException {

        String realStr;
        String imagStr;

        // Locate the real-imaginary divide, the plus sign.  If there's no plus sign, locate a minus sign instead.

        int pos = str.indexOf('+');
        // A '+' is the preferred divider. For example, "-3 + 4i" splits at the '+' and keeps "-3"
        // as the real part. A '-' divider is looked for after the first character, so "-3 - 4i" keeps
        // "-3" as the real part, and a '-' after an 'E' belongs to an exponent, as in "1E-7".
        if (pos == -1) {
            pos = str.indexOf('-', 1);
            while ((pos != -1) && ((str.charAt(pos - 1) == 'e') || (str.charAt(pos - 1) == 'E'))) {
                pos = str.indexOf('-', pos + 1);
            }

            if (pos == -1) {
                realStr = str;
                // With no sign at all, the whole string is the real part. For example, "5" parses
                // as 5 + 0i.
                imagStr = "0";
            }
            else {
                realStr = str.substring(0, pos).trim();
                // The '-' was consumed as the divider, so it is put back on the imaginary part.
                // For example, "3 - i4" gives real "3" and imaginary "-4".
                imagStr = "-" + extractImag(str, pos);
            }
        }
        else {
            realStr = str.substring(0, pos).trim();
            imagStr = extractImag(str, pos);
        }

        return new BigComplex(new BigDecimal(realStr), new BigDecimal(imagStr));
    }

    /**
     * Private method to pull the constant portion of the imaginary part from a string containing it.
     *
     * @param str The full string, whose imaginary part follows the divide (ie: "4", "i4", "4i", etc.)
     * @param pos The position of the real-imaginary divide (the plus or minus sign).
     * @return The constant part of the imaginary part as a string (ie: "4").
     */

    private static String extractImag(final String str, final int pos) {

        String imagStr = str.substring(pos + 1).trim();
        // The 'i' may come first or last. For example, "i4" and "4i" both give "4". A string with
        // no 'i' on either end is not a valid imaginary part.
        if ((imagStr.charAt(0) == 'i') || (imagStr.charAt(0) == 'I')) {
            imagStr = imagStr.substring(1);
        }
        else {
            final int last = imagStr.length() - 1;

            if ((imagStr.charAt(last) == 'i') || (imagStr.charAt(last) == 'I')) {
                imagStr = imagStr.substring(0, last);
            }
            else {
                throw new NumberFormatException("Invalid complex number");
            }
        }

        return imagStr.trim();
    }

    /**
     * Sets the value of this <code>BigComplex</code> from the norm and argument of the value.
     *
     * @param norm The <code>double</code> norm.
     * @param arg  The <code>double</code> argument.
     * @return A reference to the newly modified number.
     */

    public BigComplex setFromNormArg(final double norm, final double arg) {

        // The norm and angle are combined in double precision, so the result carries only double
        // accuracy.
        this.set(norm * Math.cos(arg), norm * Math.sin(arg));

        return this;
    }

    /**
     * Sets the value of this <code>BigComplex</code> from the norm and argument of the value.
     *
     * @param norm The <code>BigDecimal</code> norm.
     * @param arg  The <code>double</code> argument.
     * @return A reference to the newly modified number.
     */

    public BigComplex setFromNormArg(final BigDecimal norm, final double arg) {

        // cos and sin are computed in double precision; only the multiplication by the norm is
        // carried to 30 digits.
        final BigDecimal cos = BigDecimal.valueOf(Math.cos(arg));
        final BigDecimal sin = BigDecimal.valueOf(Math.sin(arg));

        this.real = norm.multiply(cos, CTX);
        this.imag = norm.multiply(sin, CTX);

        return this;
    }

    /**
     * Computes and returns the norm of the number (square root of the sum of the squares of the real and imaginary
     * parts).
     *
     * @return The computed norm.
     */

    public BigDecimal norm() {

        // The sum of squares is added exactly, then rooted by BigMath.sqrt, which works to at
        // least 30 decimal places.
        return BigMath.sqrt(this.real.multiply(this.real, CTX).add(this.imag.multiply(this.imag, CTX)));
    }

    /**
     * Computes and returns the norm squared of the number (sum of the squares of the real and imaginary parts).
     *
     * @return The computed normSquared.
     */

    public BigDecimal normSquared() {

        // Unlike norm(), the sum here is also rounded to the 30-digit context.
        return this.real.multiply(this.real, CTX).add(this.imag.multiply(this.imag, CTX), CTX);
    }

    /**
     * Computes and returns the principal value of the argument of the number.
     *
     * @return The principal value of the argument (radians).
     */

    public double arg() {

        // This is computed from the double values, so the angle is in (-pi, pi] and has only
        // double accuracy.
        return Math.atan2(this.imag.doubleValue(), this.real.doubleValue());
    }

    /**
     * Negates the number.
     *
     * @return A reference to the newly modified number.
     */

    public BigComplex negate() {

        this.real = this.real.negate();
        this.imag = this.imag.negate();

        return this;
    }

    /**
     * Sets the value of this <code>BigComplex</code> to the negation of a specified <code>BigComplex</code>.
     *
     * @param num The <code>BigComplex</code> to negate.
     * @return A reference to this <code>BigComplex</code>, modified to be the negation of the specified constant
     *         <code>BigComplex</code>.
     */

    public BigComplex negate(final BigComplex num) {

        this.real = num.real.negate();
        this.imag = num.imag.negate();

        return this;
    }

    /**
     * Computes the conjugate of the number (negates the imaginary part).
     *
     * @return A reference to this <code>BigComplex</code>, modified to be the conjugate.
     */

    public BigComplex conjugate() {

        this.imag = this.imag.negate();

        return this;
    }

    /**
     * Sets the value of this <code>BigComplex</code> to the conjugate of a specified <code>BigComplex</code>.
     *
     * @param num The <code>BigComplex</code> to conjugate.
     * @return A reference to this <code>BigComplex</code>, modified to be the conjugate of the specified constant
     *         <code>BigComplex</code>.
     */

    public BigComplex conjugate(final BigComplex num) {

        this.real = num.real;
        this.imag = num.imag.negate();

        return this;
    }

    /**
     * Adds a <code>BigDecimal</code> to this <code>BigComplex</code>.
     *
     * @param num The <code>BigDecimal</code> to add to the <code>BigComplex</code>.
     * @return A reference to this <code>BigComplex</code>, modified by the addition.
     */

    public BigComplex add(final BigDecimal num) {

        this.real = this.real.add(num, CTX);

        return this;
    }

    /**
     * Adds a <code>BigComplex</code> to this <code>BigComplex</code>.
     *
     * @param num The <code>BigComplex</code> to add to the <code>BigComplex</code>.
     * @return A reference to this <code>BigComplex</code>, modified by the addition.
     */

    public BigComplex add(final BigComplex num) {

        this.real = this.real.add(num.real, CTX);
        this.imag = this.imag.add(num.imag, CTX);

        return this;
    }

    /**
     * Sets this <code>BigComplex</code> to the sum of a complex number and a real number.
     *
     * @param num1 The <code>BigComplex</code> number to add.
     * @param num2 The <code>BigDecimal</code> number to add.
     * @return A reference to this <code>BigComplex</code>, now equal to the sum of the two numbers.
     */

    public BigComplex add(final BigComplex num1, final BigDecimal num2) {

        this.real = num1.real.add(num2, CTX);
        this.imag = num1.imag;

        return this;
    }

    /**
     * Sets this <code>BigComplex</code> to the sum of two complex numbers.
     *
     * @param num1 The <code>BigComplex</code> number to add.
     * @param num2 The <code>BigComplex</code> number to add.
     * @return A reference to this <code>BigComplex</code>, now equal to the sum of the two numbers.
     */

    public BigComplex add(final BigComplex num1, final BigComplex num2) {

        this.real = num1.real.add(num2.real, CTX);
        this.imag = num1.imag.add(num2.imag, CTX);

        return this;
    }

    /**
     * Subtracts a <code>BigDecimal</code> from this <code>BigComplex</code>.
     *
     * @param num The <code>BigDecimal</code> to subtract from the <code>BigComplex</code>.
     * @return A reference to this <code>BigComplex</code>, modified by the subtraction.
     */

    public BigComplex sub(final BigDecimal num) {

        this.real = this.real.subtract(num, CTX);

        return this;
    }

    /**
     * Subtracts a <code>BigComplex</code> from this <code>BigComplex</code>.
     *
     * @param num The <code>BigComplex</code> to subtract from the <code>BigComplex</code>.
     * @return A reference to this <code>BigComplex</code>, modified by the subtraction.
     */

    public BigComplex sub(final BigComplex num) {

        this.real = this.real.subtract(num.real, CTX);
        this.imag = this.imag.subtract(num.imag, CTX);

        return this;
    }

    /**
     * Sets this <code>BigComplex</code> to the difference of a complex number and a real number.
     *
     * @param num1 The <code>BigComplex</code> number to subtract from.
     * @param num2 The <code>BigDecimal</code> number to subtract.
     * @return A reference to this <code>BigComplex</code>, now equal to the difference of the two numbers.
     */

    public BigComplex sub(final BigComplex num1, final BigDecimal num2) {

        this.real = num1.real.subtract(num2, CTX);
        this.imag = num1.imag;

        return this;
    }

    /**
     * Sets this <code>BigComplex</code> to the difference of two complex numbers.
     *
     * @param num1 The <code>BigComplex</code> number to subtract from.
     * @param num2 The <code>BigComplex</code> number to subtract.
     * @return A reference to this <code>BigComplex</code>, now equal to the difference of the two numbers.
     */

    public BigComplex sub(final BigComplex num1, final BigComplex num2) {

        this.real = num1.real.subtract(num2.real, CTX);
        this.imag = num1.imag.subtract(num2.imag, CTX);

        return this;
    }

    /**
     * Multiplies this <code>BigComplex</code> by a <code>BigDecimal</code>.
     *
     * @param num The <code>BigDecimal</code> by which to multiply the <code>BigComplex</code>.
     * @return A reference to this <code>BigComplex</code>, modified by the multiplication.
     */

    public BigComplex mul(final BigDecimal num) {

        this.real = this.real.multiply(num, CTX);
        this.imag = this.imag.multiply(num, CTX);

        return this;
    }

    /**
     * Multiplies this <code>BigComplex</code> by a <code>BigComplex</code>.
     *
     * @param num The <code>BigComplex</code> by which to multiply the <code>BigComplex</code>.
     * @return A reference to this <code>BigComplex</code>, modified by the multiplication.
     */

    public BigComplex mul(final BigComplex num) {

        // Both new parts are computed before either is stored, because each formula reads the old
        // real and imaginary parts. This also makes x.mul(x) correct. For example, (1+2i)(3+4i) =
        // (3-8) + (4+6)i = -5 + 10i.
        final BigDecimal newReal = this.real.multiply(num.real, CTX).subtract(this.imag.multiply(num.imag, CTX), CTX);
        final BigDecimal newImag = this.real.multiply(num.imag, CTX).add(this.imag.multiply(num.real, CTX), CTX);

        this.real = newReal;
        this.imag = newImag;

        return this;
    }

    /**
     * Sets this <code>BigComplex</code> to the product of a complex number and a real number.
     *
     * @param num1 The <code>BigComplex</code> first factor.
     * @param num2 The <code>BigDecimal</code> second factor.
     * @return A reference to this <code>BigComplex</code>, now equal to the product of the factors.
     */

    public BigComplex mul(final BigComplex num1, final BigDecimal num2) {

        this.real = num1.real.multiply(num2, CTX);
        this.imag = num1.imag.multiply(num2, CTX);

        return this;
    }

    /**
     * Sets this <code>BigComplex</code> to the product of two complex numbers.
     *
     * @param num1 The <code>BigComplex</code> first factor.
     * @param num2 The second <code>BigComplex</code> second factor.
     * @return A reference to this <code>BigComplex</code>, now equal to the product of the factors.
     */

    public BigComplex mul(final BigComplex num1, final BigComplex num2) {

        // Temporaries keep this correct when this object is also num1 or num2.
        final BigDecimal newReal = num1.real.multiply(num2.real, CTX).
                subtract(num1.imag.multiply(num2.imag, CTX), CTX);
        final BigDecimal newImag = num1.real.multiply(num2.imag, CTX).
                add(num2.real.multiply(num1.imag, CTX), CTX);

        this.real = newReal;
        this.imag = newImag;

        return this;
    }

    /**
     * Divides this <code>BigComplex</code> by a <code>BigDecimal</code>.
     *
     * @param num The <code>BigDecimal</code> by which to divide the <code>BigComplex</code>.
     * @return A reference to this <code>BigComplex</code>, modified by the division.
     */

    public BigComplex div(final BigDecimal num) {

        this.real = this.real.divide(num, CTX);
        this.imag = this.imag.divide(num, CTX);

        return this;
    }

    /**
     * Divides this <code>BigComplex</code> by a <code>BigComplex</code>.
     *
     * @param num The <code>BigComplex</code> by which to divide the <code>BigComplex</code>.
     * @return A reference to this <code>BigComplex</code>, modified by the division.
     */

    public BigComplex div(final BigComplex num) {

        // When the divisor is real, each part is divided directly. A zero divisor throws
        // ArithmeticException from BigDecimal.divide.
        if (num.imag.doubleValue() == 0.0) {
            this.real = this.real.divide(num.real, CTX);
            this.imag = this.imag.divide(num.real, CTX);
        }
        else {
            // This multiplies through by the conjugate: (a+bi)/(c+di) = ((ac+bd) +
            // (bc-ad)i)/(c^2+d^2). For example, (1+2i)/(3+4i) has denominator 25, real part 11/25
            // = 0.44 and imaginary part 2/25 = 0.08.
            final BigDecimal denom = num.real.multiply(num.real, CTX).add(num.imag.multiply(num.imag, CTX), CTX);

            final BigDecimal newReal =
                    this.real.multiply(num.real, CTX).add(this.imag.multiply(num.imag, CTX), CTX).divide(denom, CTX);
            final BigDecimal newImag =
                    this.imag.multiply(num.real, CTX).subtract(this.real.multiply(num.imag, CTX), CTX).
                            divide(denom, CTX);

            this.real = newReal;
            this.imag = newImag;
        }

        return this;
    }

    /**
     * Sets this <code>BigComplex</code> to the quotient of a complex number and a real number.
     *
     * @param num1 The <code>BigComplex</code> numerator.
     * @param num2 The <code>BigDecimal</code> denominator.
     * @return A reference to this <code>BigComplex</code>, now equal to the quotient of the arguments.
     */

    public BigComplex div(final BigComplex num1, final BigDecimal num2) {

        this.real = num1.real.divide(num2, CTX);
        this.imag = num1.imag.divide(num2, CTX);

        return this;
    }

    /**
     * Sets this <code>BigComplex</code> to the quotient of two complex numbers.
     *
     * @param num1 The <code>BigComplex</code> numerator.
     * @param num2 The <code>BigComplex</code> denominator.
     * @return A reference to this <code>BigComplex</code>, now equal to the quotient of the arguments.
     */

    public BigComplex div(final BigComplex num1, final BigComplex num2) {

        // The same method as div(BigComplex). Temporaries keep it correct when this object is num1
        // or num2.
        if (num2.imag.doubleValue() == 0.0) {
            final BigDecimal divisor = num2.real;
            this.real = num1.real.divide(divisor, CTX);
            this.imag = num1.imag.divide(divisor, CTX);
        }
        else {
            final BigDecimal denom = num2.real.multiply(num2.real, CTX).add(num2.imag.multiply(num2.imag, CTX), CTX);

            final BigDecimal newReal =
                    num1.real.multiply(num2.real, CTX).add(num1.imag.multiply(num2.imag, CTX), CTX).divide(denom, CTX);
            final BigDecimal newImag =
                    num1.imag.multiply(num2.real, CTX).subtract(num1.real.multiply(num2.imag, CTX), CTX).
                            divide(denom, CTX);

            this.real = newReal;
            this.imag = newImag;
        }

        return this;
    }

    /**
     * Computes the square root of the <code>BigComplex</code>.
     *
     * @return A reference to this <code>BigComplex</code>, replaced with its square root.
     */

    public BigComplex sqrt() {

        // This is the principal root: the square root of the norm at half the angle, so the
        // argument lies in (-pi/2, pi/2]. For example, -4 has norm 4 and angle pi, giving about
        // 2i. The real part comes out near zero rather than exactly zero, because cos is taken in
        // double precision.
        this.setFromNormArg(BigMath.sqrt(this.norm()), this.arg() / 2.0);

        return this;
    }

    /**
     * Sets this <code>BigComplex</code> to the square root of a complex number.
     *
     * @param num The <code>BigComplex</code> from which the square root is computed.
     * @return A reference to this <code>BigComplex</code>, now equal to the square root of the argument.
     */

    public BigComplex sqrt(final BigComplex num) {

        this.setFromNormArg(BigMath.sqrt(num.norm()), num.arg() / 2.0);

        return this;
    }

    /**
     * Computes the value E raised to a power equal to this <code>BigComplex</code>.
     *
     * @return A reference to this <code>BigComplex</code>, replaced by the computation.
     */

    public BigComplex exp() {

        // This is evaluated entirely in double precision. A real part large enough to overflow
        // Math.exp yields an infinity, which BigDecimal.valueOf rejects with
        // NumberFormatException.
        final double coeff = Math.exp(this.real.doubleValue());
        this.set(coeff * Math.cos(this.imag.doubleValue()), coeff * Math.sin(this.imag.doubleValue()));

        return this;
    }

    /**
     * Sets this <code>BigComplex</code> to E raised to a power equal to a complex number.
     *
     * @param num The <code>BigComplex</code> exponent.
     * @return A reference to this <code>BigComplex</code>, now equal to E raised to the argument.
     */

    public BigComplex exp(final BigComplex num) {

        final double coeff = Math.exp(num.real.doubleValue());
        this.set(coeff * Math.cos(num.imag.doubleValue()), coeff * Math.sin(num.imag.doubleValue()));

        return this;
    }

    /**
     * Returns a string representation of the <code>BigComplex</code>.
     *
     * @return The string representation of the <code>BigComplex</code> value.
     */
    @Override
    public String toString() {

        final StringBuilder str = new StringBuilder(40);
        str.append('(');
        str.append(this.real.toString());

        final String iStr = this.imag.toString();
        // The sign is taken from the imaginary part's text, so a negative part prints as a
        // subtraction. For example, 3 - 4i prints as "(3 - 4 i)".
        if (iStr.charAt(0) == '-') {
            str.append(" - ");
            str.append(iStr.substring(1));
        }
        else {
            str.append(" + ");
            str.append(iStr);
        }
        str.append(" i)");

        return str.toString();
    }

    /**
     * Returns a string representation of the <code>BigComplex</code> using single-precision values.
     *
     * @return The string representation of the <code>BigComplex</code> value.
     */

    public String toFloatString() {

        final StringBuilder str = new StringBuilder(40);
        str.append('(');
        str.append(Float.toString(this.real.floatValue()));

        final String iStr = Float.toString(this.imag.floatValue());
        // Float.toString keeps the sign of negative zero, so -0.0 prints as " - 0.0".
        if (iStr.charAt(0) == '-') {
            str.append(" - ");
            str.append(iStr.substring(1));
        }
        else {
            str.append(" + ");
            str.append(iStr);
        }
        str.append(" i)");

        return str.toString();
    }

    /**
     * Tests for equality between this <code>BigComplex</code> and another.
     *
     * @param obj The object to test for equality with this <code>BigComplex</code>.
     * @return <code>true</code> if the object is a <code>BigComplex</code> exactly equal in value to this
     *         <code>BigComplex</code>; <code>false</code> if it is not, or is not a <code>BigComplex</code>.
     */
    @Override
    public boolean equals(final Object obj) {

        boolean isEqual;

        if (obj instanceof BigComplex) {
            final BigComplex comp = (BigComplex) obj;

            // BigDecimal.equals also compares scale, so 2.0 and 2.00 are not equal here.
            isEqual = this.real.equals(comp.real) && this.imag.equals(comp.imag);
        } else {
            isEqual = false;
        }

        return isEqual;
    }

    /**
     * Returns the hash code of this <code>BigComplex</code>.
     *
     * @return The hash code.
     */
    @Override
    public int hashCode() {

        // This stays consistent with equals, since BigDecimal.hashCode is also scale-sensitive.
        return this.real.hashCode() + this.imag.hashCode();
    }
}
