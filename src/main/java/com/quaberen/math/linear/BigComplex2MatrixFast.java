package com.quaberen.math.linear;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * A matrix of dimensions 2x2, whose elements are complex numbers. The complex numbers are represented as pairs of {@code BigDecimal} values, one real and one imaginary.
 */
public class BigComplex2MatrixFast {

    /** The number of significant digits of precision to maintain. */
    private static final MathContext CX = new MathContext(30);

    /**
     * - row, column
     */
    public transient BigDecimal m11r;

    /**
     * Fields are public and are replaced, never mutated, because BigDecimal is immutable. So
     * sharing one instance between several matrices cannot make a change to one show up in
     * another.
     */
    public transient BigDecimal m11i;

    public transient BigDecimal m12r;

    public transient BigDecimal m12i;

    public transient BigDecimal m21r;

    public transient BigDecimal m21i;

    public transient BigDecimal m22r;

    public transient BigDecimal m22i;

    /**
     * Creates a new {@code BigComplex2MatrixFast} initialized to the identity matrix.
     */
    public BigComplex2MatrixFast() {

        // The shared BigDecimal.ONE and ZERO constants are used instead of new instances. This
        // works because no method changes a value in place; each operation assigns a new result to
        // a field.
        this.m11r = BigDecimal.ONE;
        this.m11i = BigDecimal.ZERO;
        this.m12r = BigDecimal.ZERO;
        this.m12i = BigDecimal.ZERO;
        this.m21r = BigDecimal.ZERO;
        this.m21i = BigDecimal.ZERO;
        this.m22r = BigDecimal.ONE;
        this.m22i = BigDecimal.ZERO;
    }

    /**
     * Creates a new {@code BigComplex2MatrixFast} with a specific initial value.
     *
     * @param elem11r
     *            the real part of the initial value for element (1,1)
     * @param elem11i
     *            the imaginary part of the initial value for element (1,1)
     * @param elem12r
     *            the real part of the initial value for element (1,2)
     * @param elem12i
     *            the imaginary part of the initial value for element (1,2)
     * @param elem21r
     *            the real part of the initial value for element (2,1)
     * @param elem21i
     *            the imaginary part of the initial value for element (2,1)
     * @param elem22r
     *            the real part of the initial value for element (2,2)
     * @param elem22i
     *            the imaginary part of the initial value for element (2,2)
     */
    public BigComplex2MatrixFast(final BigDecimal elem11r, final BigDecimal elem11i,
                                 final BigDecimal elem12r, final BigDecimal elem12i,
                                 final BigDecimal elem21r, final BigDecimal elem21i,
                                 final BigDecimal elem22r, final BigDecimal elem22i) {

        // The arguments are stored as given, with no null check. A null part fails later with a
        // NullPointerException, when leftMultiply, rightMultiply or determinant reads it.
        this.m11r = elem11r;
        this.m11i = elem11i;
        this.m12r = elem12r;
        this.m12i = elem12i;
        this.m21r = elem21r;
        this.m21i = elem21i;
        this.m22r = elem22r;
        this.m22i = elem22i;
    }

    /**
     * Creates a duplicate of this object.
     *
     * @return an object of the same type with the same values
     */
    public BigComplex2MatrixFast dup() {

        BigComplex2MatrixFast copy;

        // This class does not implement Cloneable, so Object.clone() throws
        // CloneNotSupportedException here, and the copy constructor in the catch block produces
        // the result.
        try {
            copy = (BigComplex2MatrixFast) clone();
        } catch (final CloneNotSupportedException ex) {
            copy = new BigComplex2MatrixFast(this);
        }

        return copy;
    }

    /**
     * Constructor used to create a copy.
     *
     * @param src
     *            the source object to copy
     */
    public BigComplex2MatrixFast(final BigComplex2MatrixFast src) {

        // References are copied, not values. Since BigDecimal is immutable and every method
        // reassigns fields rather than altering them, later changes to either matrix never appear
        // in the other.
        this.m11r = src.m11r;
        this.m11i = src.m11i;
        this.m12r = src.m12r;
        this.m12i = src.m12i;
        this.m21r = src.m21r;
        this.m21i = src.m21i;
        this.m22r = src.m22r;
        this.m22i = src.m22i;
    }

    /**
     * Sets the values in this matrix.
     *
     * @param elem11r
     *            the real part of the initial value for element (1,1)
     * @param elem11i
     *            the imaginary part of the initial value for element (1,1)
     * @param elem12r
     *            the real part of the initial value for element (1,2)
     * @param elem12i
     *            the imaginary part of the initial value for element (1,2)
     * @param elem21r
     *            the real part of the initial value for element (2,1)
     * @param elem21i
     *            the imaginary part of the initial value for element (2,1)
     * @param elem22r
     *            the real part of the initial value for element (2,2)
     * @param elem22i
     *            the imaginary part of the initial value for element (2,2)
     */
    public void set(final BigDecimal elem11r, final BigDecimal elem11i,
                    final BigDecimal elem12r, final BigDecimal elem12i,
                    final BigDecimal elem21r, final BigDecimal elem21i,
                    final BigDecimal elem22r, final BigDecimal elem22i) {
        // As in the constructor, nulls are accepted, and the given BigDecimal instances are shared
        // rather than copied.
        this.m11r = elem11r;
        this.m11i = elem11i;
        this.m12r = elem12r;
        this.m12i = elem12i;
        this.m21r = elem21r;
        this.m21i = elem21i;
        this.m22r = elem22r;
        this.m22i = elem22i;
    }

    /**
     * Sets the state of this matrix to be a copy of another.
     *
     * @param src
     *            the source matrix
     */
    public void set(final BigComplex2MatrixFast src) {

        this.m11r = src.m11r;
        this.m11i = src.m11i;
        this.m12r = src.m12r;
        this.m12i = src.m12i;
        this.m21r = src.m21r;
        this.m21i = src.m21i;
        this.m22r = src.m22r;
        this.m22i = src.m22i;
    }

    /**
     * Left-multiplies this matrix by another matrix.  This matrix is modified to hold the result.
     *
     * @param mat
     *            the matrix with which to left-multiply this matrix
     */
    public void leftMultiply(final BigComplex2MatrixFast mat) {

        // Computes mat times this. Each complex product (a+bi)(c+di) adds ac-bd to the real part
        // and ad+bc to the imaginary part. Every multiply, add and subtract is rounded to CX's 30
        // significant digits, so one element carries several roundings. Example: mat =
        // [[i,0],[0,1]] times the identity gives e11r = 0*1 - 1*0 + 0 - 0 = 0 and e11i = 0*0 + 1*1
        // + 0 + 0 = 1, so element (1,1) becomes i.
        final BigDecimal e11r = mat.m11r.multiply(this.m11r, CX).subtract(mat.m11i.multiply(this.m11i, CX), CX)
                .add(mat.m12r.multiply(this.m21r, CX).subtract(mat.m12i.multiply(this.m21i, CX), CX), CX);

        final BigDecimal e11i = mat.m11r.multiply(this.m11i, CX).add(mat.m11i.multiply(this.m11r, CX), CX)
                .add(mat.m12r.multiply(this.m21i, CX).add(mat.m12i.multiply(this.m21r, CX), CX), CX);

        final BigDecimal e12r = mat.m11r.multiply(this.m12r, CX).subtract(mat.m11i.multiply(this.m12i, CX), CX)
                .add(mat.m12r.multiply(this.m22r, CX).subtract(mat.m12i.multiply(this.m22i, CX), CX), CX);

        final BigDecimal e12i = mat.m11r.multiply(this.m12i, CX).add(mat.m11i.multiply(this.m12r, CX), CX)
                .add(mat.m12r.multiply(this.m22i, CX).add(mat.m12i.multiply(this.m22r, CX), CX), CX);

        final BigDecimal e21r = mat.m21r.multiply(this.m11r, CX).subtract(mat.m21i.multiply(this.m11i, CX), CX)
                .add(mat.m22r.multiply(this.m21r, CX).subtract(mat.m22i.multiply(this.m21i, CX), CX), CX);

        final BigDecimal e21i = mat.m21r.multiply(this.m11i, CX).add(mat.m21i.multiply(this.m11r, CX), CX)
                .add(mat.m22r.multiply(this.m21i, CX).add(mat.m22i.multiply(this.m21r, CX), CX), CX);

        final BigDecimal e22r = mat.m21r.multiply(this.m12r, CX).subtract(mat.m21i.multiply(this.m12i, CX), CX)
                .add(mat.m22r.multiply(this.m22r, CX).subtract(mat.m22i.multiply(this.m22i, CX), CX), CX);

        final BigDecimal e22i = mat.m21r.multiply(this.m12i, CX).add(mat.m21i.multiply(this.m12r, CX), CX)
                .add(mat.m22r.multiply(this.m22i, CX).add(mat.m22i.multiply(this.m22r, CX), CX), CX);

        // All eight results are computed into locals before any field is written, because each
        // element reads the old values of this matrix, and mat may be this same object. For
        // example, writing m11r early would change e21r, which still reads this.m11r.
        this.m11r = e11r;
        this.m11i = e11i;
        this.m12r = e12r;
        this.m12i = e12i;
        this.m21r = e21r;
        this.m21i = e21i;
        this.m22r = e22r;
        this.m22i = e22i;
    }

    /**
     * Right-multiplies this matrix by another matrix.  This matrix is modified to hold the result.
     *
     * @param mat
     *            the matrix with which to right-multiply this matrix
     */
    public void rightMultiply(final BigComplex2MatrixFast mat) {

        // Computes this times mat, with the operands in the opposite order from leftMultiply.
        // Matrix products do not commute, so swapping the two methods changes the result.
        final BigDecimal e11r = this.m11r.multiply(mat.m11r, CX).subtract(this.m11i.multiply(mat.m11i, CX), CX)
                .add(this.m12r.multiply(mat.m21r, CX).subtract(this.m12i.multiply(mat.m21i, CX), CX), CX);

        final BigDecimal e11i = this.m11r.multiply(mat.m11i, CX).add(this.m11i.multiply(mat.m11r, CX), CX)
                .add(this.m12r.multiply(mat.m21i, CX).add(this.m12i.multiply(mat.m21r, CX), CX), CX);

        final BigDecimal e12r = this.m11r.multiply(mat.m12r, CX).subtract(this.m11i.multiply(mat.m12i, CX), CX)
                .add(this.m12r.multiply(mat.m22r, CX).subtract(this.m12i.multiply(mat.m22i, CX), CX), CX);

        final BigDecimal e12i = this.m11r.multiply(mat.m12i, CX).add(this.m11i.multiply(mat.m12r, CX), CX)
                .add(this.m12r.multiply(mat.m22i, CX).add(this.m12i.multiply(mat.m22r, CX), CX), CX);

        final BigDecimal e21r = this.m21r.multiply(mat.m11r, CX).subtract(this.m21i.multiply(mat.m11i, CX), CX)
                .add(this.m22r.multiply(mat.m21r, CX).subtract(this.m22i.multiply(mat.m21i, CX), CX), CX);

        final BigDecimal e21i = this.m21r.multiply(mat.m11i, CX).add(this.m21i.multiply(mat.m11r, CX), CX)
                .add(this.m22r.multiply(mat.m21i, CX).add(this.m22i.multiply(mat.m21r, CX), CX), CX);

        final BigDecimal e22r = this.m21r.multiply(mat.m12r, CX).subtract(this.m21i.multiply(mat.m12i, CX), CX)
                .add(this.m22r.multiply(mat.m22r, CX).subtract(this.m22i.multiply(mat.m22i, CX), CX), CX);

        final BigDecimal e22i = this.m21r.multiply(mat.m12i, CX).add(this.m21i.multiply(mat.m12r, CX), CX)
                .add(this.m22r.multiply(mat.m22i, CX).add(this.m22i.multiply(mat.m22r, CX), CX), CX);

        // Fields are written only after every element is computed, for the same reason as in
        // leftMultiply.
        this.m11r = e11r;
        this.m11i = e11i;
        this.m12r = e12r;
        this.m12i = e12i;
        this.m21r = e21r;
        this.m21i = e21i;
        this.m22r = e22r;
        this.m22i = e22i;
    }

    /**
     * Returns a string representation of this matrix.
     *
     * @return the string representation
     */
    @Override
    public String toString() {

        final StringBuilder str = new StringBuilder(500);

        // Each row starts after a CRLF. The imaginary part follows a literal "+i" whatever its
        // sign, so m11r = 1 and m11i = -2 print as "1+i-2".
        str.append("\r\n[");
        str.append(this.m11r);
        str.append("+i");
        str.append(this.m11i);
        str.append("    ");
        str.append(this.m12r);
        str.append("+i");
        str.append(this.m12i);

        str.append("]\r\n[");
        str.append(this.m21r);
        str.append("+i");
        str.append(this.m21i);
        str.append("    ");
        str.append(this.m22r);
        str.append("+i");
        str.append(this.m22i);

        str.append("]");

        return str.toString();
    }

    /**
     * Gets the determinant of this matrix (note that the determinant is a complex scalar; this method only returns the real part).
     *
     * @return the determinant
     */
    public BigDecimal determinant() {

        // The real part of m11*m22 is m11r*m22r - m11i*m22i, and real2 does the same for m12*m21.
        // The result is therefore Re(m11*m22 - m12*m21), and the imaginary part is never formed.
        // Example: m11 = m22 = i with zero off-diagonal elements gives (0 - 1) - 0 = -1.
        final BigDecimal real1 = this.m11r.multiply(this.m22r, CX).subtract(this.m11i.multiply(this.m22i, CX), CX);
        final BigDecimal real2 = this.m12r.multiply(this.m21r, CX).subtract(this.m12i.multiply(this.m21i, CX), CX);

        return real1.subtract(real2, CX);
    }
}
