package com.quaberen.type;

/**
 * This class models a complex number.  It supports the following operations as well as basic
 * mutators and accessors:
 *
 *  set(real, imag) - set from real, imaginary parts
 *  set(Complex) - set from another complex number
 *  static parse(String) - static method to construct Complex from a string; the string may be a
 *      single real value, or a real value and an imaginary value separated by a sign, where the
 *      imaginary value has a leading or trailing 'i':
 *           A    A + Bi    A - Bi    A + iB    A - iB
 *  setFromNormArg(norm, arg) - set from norm, argument
 *  norm() - compute norm (absolute value) of this number
 *  normSquared() - compute square of norm of this number
 *  arg() - compute the argument (angle from positive X axis) of this number
 *  negate(void), negate(Complex) - result = -z = -1 * z
 *  conjugate(void), conjugate(leftArg) - result = conj(z) = conjugate of z
 *  add(double), add(Complex), add(Complex, double), add(Complex, Complex) - result = left + right
 *  sub(double), sub(Complex), sub(Complex, double), sub(Complex, Complex) - result = left - right
 *  mul(double), mul(Complex), mul(Complex, double), mul(Complex, Complex) - result = left * right
 *  div(double), div(Complex), div(Complex, double), div(Complex, Complex) - result = left / right
 *  sqrt(void), sqrt(Complex) - result = sqrt(z)
 *  exp(void), exp(Complex) - result = exp(z)
 *
 *
 * In all of the above, for binary operators, 'this' Complex is always the left side of the
 * operator, 'double' always the right, and any left/right Complex numbers will be passed as named
 * arguments, where 'left' is passed before 'right'.
 */

public class Complex {

   /** The real term. */
   public transient double real;

   /** The imaginary term. */
   public transient double imag;

   /**
    * Constructs a new complex number equal to 0.
    */
   public Complex() {

      this.real = 0.0;
      this.imag = 0.0;
   }

   /**
    * Constructs a new complex number from real and imaginary parts.
    *
    * @param theReal the real part
    * @param theImag the imaginary part
    */
   public Complex(final double theReal, final double theImag) {

      this.real = theReal;
      this.imag = theImag;
   }

   /**
    * Constructs a new complex number from an existing one.
    *
    * @param theCpx the complex number for which to create a new one
    */
   public Complex(final Complex theCpx) {

      this.real = theCpx.real;
      this.imag = theCpx.imag;
   }

   /**
    * Set from real and imaginary parts.
    *
    * @param theReal the real part
    * @param theImag the imaginary part
    * @return this complex number
    */
   public Complex set(final double theReal, final double theImag) {

      this.real = theReal;
      this.imag = theImag;
      return this;
   }

   /**
    * Set from an existing complex number.
    *
    * @param theCpx the complex number from which to set real and imaginary parts
    * @return this complex number
    */
   public Complex set(final Complex theCpx) {

      this.real = theCpx.real;
      this.imag = theCpx.imag;
      return this;
   }

   /**
    * Parses a complex number from a string.
    *
    * @param theString the string whose content to parse
    * @return the parsed complex number
    * @throws java.lang.NumberFormatException if the string is not a valid complex number.
    */
   public static Complex parse(final String theString) throws NumberFormatException {

      String realVal;
      String imaginaryVal;

      // The first '+' splits the real part from the imaginary part. A '-' is searched for only
      // when no '+' is present, and the first one after the first character that does not follow
      // an 'e' or 'E' is the separator, so a negative real part and a negative exponent keep their
      // signs. For "3 + 4i" the split is at index 2, giving "3" and
      // "4i".
      int index = theString.indexOf('+');
      if (index == -1) {
         index = theString.indexOf('-', 1);
         while ((index != -1) && ((theString.charAt(index - 1) == 'e') || (theString.charAt(index - 1) == 'E'))) {
            index = theString.indexOf('-', index + 1);
         }
         if (index == -1) {
            // With no sign at all, the whole string is the real part and the imaginary part is
            // zero.
            realVal = theString;
            imaginaryVal = "0";
         }
         else {
            realVal = theString.substring(0, index).trim();
            // The sign is dropped here and put back below, so extractImag always gets an unsigned
            // term: "3 - i4" yields "4", which becomes "-4".
            final String rawImaginary = extractImag(theString.substring(index + 1).trim(), index);

            imaginaryVal = '-' + rawImaginary;
         }
      }
      else {
         realVal = theString.substring(0, index).trim();
         imaginaryVal = extractImag(theString.substring(index + 1).trim(), index);
      }

      // Both parts go through Double.parseDouble, so any text it rejects surfaces as
      // NumberFormatException. This includes an empty real part, as in "+ 4i".
      final double real = Double.parseDouble(realVal);
      final double imaginary = Double.parseDouble(imaginaryVal);

      return new Complex(real, imaginary);
   }

   /**
    * Extracts the imaginary component from a string that must contain a leading or trailing "i".
    *
    * @param theImag  the input string which is known not to start with a sign, and which should
    *                 contain only a leading or trailing "i"
    * @param theIndex the index of the sign in the original string
    * @return the string with 'i' removed
    * @throws java.lang.NumberFormatException if the string does not contain 'i' in the correct location
    */
   private static String extractImag(final String theImag, final int theIndex) {

      String imaginary;

      // A leading 'i' or 'I' is tried before a trailing one, so "i4" and "4i" both reduce to "4".
      // A bare "i" reduces to an empty string, which Double.parseDouble later rejects.
      if ((theImag.charAt(0) == 'i') || (theImag.charAt(0) == 'I')) {
         imaginary = theImag.substring(1);
      }
      else {
         final int last = theImag.length() - 1;
         if ((theImag.charAt(last) == 'i') || (theImag.charAt(last) == 'I')) {
            imaginary = theImag.substring(0, last);
         }
         else {
            throw new NumberFormatException("Invalid complex number");
         }
      }

      return imaginary;
   }

   /**
    * Set from norm and argument.
    *
    * @param theNorm the norm
    * @param theArg  the argument
    * @return this complex number
    */
   public Complex setFromNormArg(final double theNorm, final double theArg) {

      // A negative norm points the result the opposite way. Example: norm 2 and arg pi/2 give
      // about (1.2e-16, 2), because cos(pi/2) is not exactly zero in doubles.
      this.real = theNorm * Math.cos(theArg);
      this.imag = theNorm * Math.sin(theArg);
      return this;
   }

   /**
    * Get the norm (absolute value) of this complex number.
    *
    * @return the norm
    */
   public double norm() {

      // The squares are summed before the root, so parts larger than about 1.3e154 in magnitude
      // overflow to Infinity.
      return Math.sqrt(this.real * this.real + this.imag * this.imag);
   }

   /**
    * Get the square of the norm of this complex number.
    *
    * @return the square of the norm
    */
   public double normSquared() {

      return this.real * this.real + this.imag * this.imag;
   }

   /**
    * Get the argument (angle from the positive x-axis) of this complex number.
    *
    * @return the argument
    */
   public double arg() {

      // Math.atan2 returns a value in -pi .. pi. The origin gives 0, and a negative real part with
      // imaginary part -0.0 gives -pi rather than pi.
      return Math.atan2(this.imag, this.real);
   }

   /**
    * Sets this complex number to the negation of itself.
    *
    * @return this complex number
    */
   public Complex negate() {

      this.real = -this.real;
      this.imag = -this.imag;
      return this;
   }

   /**
    * Sets this complex number to the negation of another complex number.
    *
    * @param theLeft the number to negate
    * @return this complex number
    */
   public Complex negate(final Complex theLeft) {

      // theLeft may be this object. Each part reads only its own field, so the result is still
      // correct.
      this.real = -theLeft.real;
      this.imag = -theLeft.imag;
      return this;
   }

   /**
    * Sets this complex number to the conjugate of itself.
    *
    * @return this complex number
    */
   public Complex conjugate() {

      this.imag = -this.imag;
      return this;
   }

   /**
    * Sets this complex number to the conjugate of another complex number.
    *
    * @param theLeft the number to conjugate
    * @return this complex number
    */
   public Complex conjugate(final Complex theLeft) {

      this.real = theLeft.real;
      this.imag = -theLeft.imag;
      return this;
   }

   /**
    * Add a real number to this complex number.
    *
    * @param theRight the real number to add to this complex number
    * @return this complex number now equal to sum
    */
   public Complex add(final double theRight) {

      this.real += theRight;
      return this;
   }

   /**
    * Add another complex number to this one.
    *
    * @param theRight the complex number to add to this one
    * @return this complex number now equal to sum
    */
   public Complex add(final Complex theRight) {

      this.real += theRight.real;
      this.imag += theRight.imag;
      return this;
   }

   /**
    * Add a real number to the real part of another complex number.
    *
    * @param theLeft  the complex number to which to add a real part
    * @param theRight the real number to add to the complex number
    * @return this complex number now equal to sum
    */
   public Complex add(final Complex theLeft, final double theRight) {

      this.real = theLeft.real + theRight;
      this.imag = theLeft.imag;
      return this;
   }

   /**
    * Add two complex numbers.
    *
    * @param theLeft  the first term in the sum
    * @param theRight the second term in the sum
    * @return this complex number now equal to sum
    */
   public Complex add(final Complex theLeft, final Complex theRight) {

      this.real = theLeft.real + theRight.real;
      this.imag = theLeft.imag + theRight.imag;
      return this;
   }

   /**
    * Subract a real number from this complex number.
    *
    * @param theRight the real number to subtract from this number
    * @return this complex number now equal to difference
    */
   public Complex sub(final double theRight) {

      this.real -= theRight;
      return this;
   }

   /**
    * Subtract another complex number from this one.
    *
    * @param theRight the complex number to subtract from this one
    * @return this complex number now equal to difference
    */
   public Complex sub(final Complex theRight) {

      this.real -= theRight.real;
      this.imag -= theRight.imag;
      return this;
   }

   /**
    * Subtract a real number from the real part of another complex number.
    *
    * @param theLeft  the complex number from whose real part to subtract
    * @param theRight the real number to subtract from the complex number
    * @return this complex number now equal to difference
    */
   public Complex sub(final Complex theLeft, final double theRight) {

      this.real = theLeft.real - theRight;
      this.imag = theLeft.imag;
      return this;
   }

   /**
    * Subtract two complex numbers.
    *
    * @param theLeft  the first term in the difference
    * @param theRight the second term in the difference
    * @return this complex number now equal to difference
    */
   public Complex sub(final Complex theLeft, final Complex theRight) {

      this.real = theLeft.real - theRight.real;
      this.imag = theLeft.imag - theRight.imag;
      return this;
   }

   /**
    * Multiply this complex number by a real number.
    *
    * @param theRight the real number by which to multiply this complex number
    * @return this complex number now equal to product
    */
   public Complex mul(final double theRight) {

      this.real *= theRight;
      this.imag *= theRight;
      return this;
   }

   /**
    * Multiply this complex number by another complex number.
    *
    * @param theRight the complex number by which to multiply this complex number
    * @return this complex number now equal to product
    */
   public Complex mul(final Complex theRight) {

      // Both parts go into temporaries before either field is written, because theRight may be
      // this object, as in z.mul(z). Writing real first would corrupt the imaginary product.
      final double tmpReal = this.real * theRight.real - this.imag * theRight.imag;
      final double tmpImag = this.real * theRight.imag + theRight.real * this.imag;

      this.real = tmpReal;
      this.imag = tmpImag;

      return this;
   }

   /**
    * Multiply another complex number by a real number.
    *
    * @param theLeft  the complex number to multiply
    * @param theRight the real number by which to multiply the complex number
    * @return this complex number now equal to product
    */
   public Complex mul(final Complex theLeft, final double theRight) {

      this.real = theLeft.real * theRight;
      this.imag = theLeft.imag * theRight;
      return this;
   }

   /**
    * Multiply two complex numbers.
    *
    * @param theLeft  the first term in the product
    * @param theRight the second term in the product
    * @return this complex number now equal to product
    */
   public Complex mul(final Complex theLeft, final Complex theRight) {

      // theLeft or theRight may be this object, so both results are formed before any field of
      // this is overwritten. Example: (1 + 2i)(3 + 4i) gives real 3 - 8 = -5 and imaginary 4 + 6 =
      // 10.
      final double tmpReal = theLeft.real * theRight.real - theLeft.imag * theRight.imag;
      final double tmpImag = theLeft.real * theRight.imag + theRight.real * theLeft.imag;

      this.real = tmpReal;
      this.imag = tmpImag;

      return this;
   }

   /**
    * Divide this complex number by a real number.
    *
    * @param theRight the real number to divide into this number
    * @return this complex number now equal to quotient
    */
   public Complex div(final double theRight) {

      // Division by 0.0 follows IEEE rules: nonzero parts become infinite and zero parts become
      // NaN.
      this.real /= theRight;
      this.imag /= theRight;
      return this;
   }

   /**
    * Divide this complex number by another complex number.
    *
    * @param theRight the complex number to divide into this number
    * @return this complex number now equal to quotient
    */
   public Complex div(final Complex theRight) {

      // A purely real divisor divides each part directly instead of going through the squared
      // norm.
      if (theRight.imag == 0.0) {
         this.real /= theRight.real;
         this.imag /= theRight.real;
      }
      else {
         // denom is the squared norm of the divisor, and the numerators are this times its
         // conjugate. Example: (1 + 2i) / (3 + 4i) has denom 25, real (3 + 8) / 25 = 0.44 and
         // imaginary (6 - 4) / 25 = 0.08.
         final double denom = theRight.real * theRight.real + theRight.imag * theRight.imag;

         // The temporaries keep this.real intact while the imaginary part still needs it; theRight
         // may also be this object.
         final double tmpReal = (this.real * theRight.real + this.imag * theRight.imag) / denom;
         final double tmpImag = (this.imag * theRight.real - this.real * theRight.imag) / denom;

         this.real = tmpReal;
         this.imag = tmpImag;
      }

      return this;
   }

   /**
    * Divide another complex number by a real number.
    *
    * @param theLeft  the complex number to be divided
    * @param theRight the real number by which to divide
    * @return this complex number now equal to quotient
    */
   public Complex div(final Complex theLeft, final double theRight) {

      this.real = theLeft.real / theRight;
      this.imag = theLeft.imag / theRight;
      return this;
   }

   /**
    * Divide two complex numbers.
    *
    * @param theLeft  the first term in the quotient
    * @param theRight the second term in the quotient
    * @return this complex number now equal to quotient
    */
   public Complex div(final Complex theLeft, final Complex theRight) {

      if (theRight.imag == 0.0) {
         // right is real, divide each part by same number
         final double divisor = theRight.real;
         this.real = theLeft.real / divisor;
         this.imag = theLeft.imag / divisor;
      }
      else {
         // As in div(Complex), both results are formed before this is written, since theLeft or
         // theRight may be this object.
         final double denom = theRight.real * theRight.real + theRight.imag * theRight.imag;

         final double tmpReal = (theLeft.real * theRight.real + theLeft.imag * theRight.imag) / denom;
         final double tmpImag = (theLeft.imag * theRight.real - theLeft.real * theRight.imag) / denom;

         this.real = tmpReal;
         this.imag = tmpImag;
      }

      return this;
   }

   /**
    * Sets this complex number to the square root of itself.
    *
    * @return this complex number now equal to square root
    */
   public Complex sqrt() {

      // sqrt(x + iy) = sqrt(norm) * (cos(arg/2), sin(arg/2))

      setFromNormArg(Math.sqrt(norm()), arg() / 2.0);

      return this;
   }

   /**
    * Sets this complex number to the square root of another complex number.
    *
    * @param theLeft the complex number whose square root is to be stored in this number
    * @return this complex number now equal to square root
    */
   public Complex sqrt(final Complex theLeft) {

      // sqrt(x + iy) = sqrt(norm) * (cos(arg/2), sin(arg/2))

      setFromNormArg(Math.sqrt(theLeft.norm()), theLeft.arg() / 2.0);

      return this;
   }

   /**
    * Sets this complex number to "e" raised to the power of this number.
    *
    * @return this complex number now equal to exponential of itself
    */
   public Complex exp() {

      // e^(x+iy) = (e^x) * (cis(y)) = (e^x) * (cos(y),sin(y))

      final double coeff = Math.exp(this.real);
      // coeff captures e^real before the real field is overwritten. The imaginary field is read on
      // both lines and written only last, so these two lines must stay in this order.
      this.real = coeff * Math.cos(this.imag);
      this.imag = coeff * Math.sin(this.imag);

      return this;
   }

   /**
    * Sets this complex number to "e" raised to the power of another complex number.
    *
    * @param theLeft the complex number whose exponential is to be stored in this number
    * @return this complex number now equal to exponential of another complex number
    */
   public Complex exp(final Complex theLeft) {

      // e^(x+iy) = (e^x) * (cis(y)) = (e^x) * (cos(y),sin(y))

      final double coeff = Math.exp(theLeft.real);
      // theLeft may be this object. Its real part is already in coeff, and its imaginary part is
      // read on both lines before the second line overwrites it.
      this.real = coeff * Math.cos(theLeft.imag);
      this.imag = coeff * Math.sin(theLeft.imag);

      return this;
   }

   /**
    * Generates a string representation of this complex number.
    *
    * @return the string
    */
   @Override
   public String toString() {

      final StringBuilder result = new StringBuilder(40);

      // An imaginary part of 0.0 or -0.0 prints the real part alone. A zero real part prints only
      // the imaginary term, e.g. "2.0 i".
      if (this.imag == 0.0) {
         result.append(this.real);
      }
      else if (this.real == 0.0) {
         result.append(this.imag);
         result.append(" i");
      }
      else {
         result.append('(');
         result.append(this.real);

         // A negative imaginary part prints as " - " followed by its magnitude, e.g. "(3.0 - 4.0
         // i)".
         if (this.imag >= 0.0) {
            result.append(" + ");
            result.append(this.imag);
         }
         else {
            result.append(" - ");
            result.append(-this.imag);
         }
         result.append(" i)");
      }

      return result.toString();
   }

   /**
    * Generates a string representation of this complex number using float precision.
    *
    * @return the string
    */
   public String toFloatString() {

      final StringBuilder result = new StringBuilder(40);

      if (this.imag == 0.0) {
         // Casting to float shortens the printed digits: 1.0/3 prints as 0.33333334 rather than
         // 0.3333333333333333.
         result.append((float) this.real);
      }
      else if (this.real == 0.0) {
         result.append((float) this.imag);
         result.append(" i");
      }
      else {
         result.append('(');
         result.append((float) this.real);

         if (this.imag >= 0.0) {
            result.append(" + ");
            result.append((float) this.imag);
         }
         else {
            result.append(" - ");
            result.append((float) -this.imag);
         }
         result.append(" i)");
      }

      return result.toString();
   }

   /**
    * Computes a hash code for this object.
    *
    * @return a hash code value for this object
    */
   @Override
   public int hashCode() {

      // The two long bit patterns are added and the cast keeps only the low 32 bits. Swapping the
      // real and imaginary parts gives the same hash.
      return (int) (Double.doubleToLongBits(this.real) + Double.doubleToLongBits(this.imag));
   }

   /**
    * Compares this object against the specified object. The result is true
    * if and only if the argument is not null and is a Complex object with the
    * same real and imaginary parts as this object.
    *
    * @param theObj the object to compare this Complex against
    * @return true if the objects are the same; false otherwise.
    */
   @Override
   public boolean equals(final Object theObj) {

      final boolean result;

      if (theObj instanceof Complex) {
         final Complex comp = (Complex) theObj;
         // Parts are compared exactly with ==, with no tolerance. A null argument fails the
         // instanceof test and gives false.
         result = (this.real == comp.real) && (this.imag == comp.imag);
      }
      else {
         result = false;
      }

      return result;
   }
}
