package com.quaberen.math.linear;

/**
 * A matrix of dimensions 2x2, whose elements are complex numbers. The complex numbers are represented as pairs of {@code double} values, one real and one imaginary.
 */
public final class Complex2MatrixFast implements Cloneable {

    /**
     * - row, column
     */
    public transient double m11r;

    public transient double m11i;

    public transient double m12r;

    public transient double m12i;

    public transient double m21r;

    public transient double m21i;

    public transient double m22r;

    public transient double m22i;

    /**
     * Creates a new {@code Complex2MatrixFast} initialized to the identity matrix.
     */
    public Complex2MatrixFast() {

        m11r = 1.0d;
        m11i = 0.0d;
        m12r = 0.0d;
        m12i = 0.0d;
        m21r = 0.0d;
        m21i = 0.0d;
        m22r = 1.0d;
        m22i = 0.0d;
    }

    /**
     * Creates a new {@code Complex2MatrixFast} with a specific initial value.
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
    public Complex2MatrixFast(final double elem11r, final double elem11i, final double elem12r,
            final double elem12i, final double elem21r, final double elem21i, final double elem22r,
            final double elem22i) {

        m11r = elem11r;
        m11i = elem11i;
        m12r = elem12r;
        m12i = elem12i;
        m21r = elem21r;
        m21i = elem21i;
        m22r = elem22r;
        m22i = elem22i;
    }

    /**
     * Creates a duplicate of this object.
     *
     * @return an object of the same type with the same values
     */
    public Complex2MatrixFast dup() {

        Complex2MatrixFast copy;

        try {
            // Because this final class implements Cloneable, Object.clone() copies the eight
            // primitive fields directly, giving a matrix fully independent of this one.
            copy = (Complex2MatrixFast) clone();
        } catch (final CloneNotSupportedException ex) {
            // The copy constructor makes the same field-by-field copy.
            copy = new Complex2MatrixFast(this);
        }

        return copy;
    }

    /**
     * Private constructor used to create a copy.
     *
     * @param src
     *            the source object to copy
     */
    private Complex2MatrixFast(final Complex2MatrixFast src) {

        m11r = src.m11r;
        m11i = src.m11i;
        m12r = src.m12r;
        m12i = src.m12i;
        m21r = src.m21r;
        m21i = src.m21i;
        m22r = src.m22r;
        m22i = src.m22i;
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
    public void set(final double elem11r, final double elem11i, final double elem12r, final double elem12i,
            final double elem21r, final double elem21i, final double elem22r, final double elem22i) {

        m11r = elem11r;
        m11i = elem11i;
        m12r = elem12r;
        m12i = elem12i;
        m21r = elem21r;
        m21i = elem21i;
        m22r = elem22r;
        m22i = elem22i;
    }

    /**
     * Sets the state of this matrix to be the same as another.
     *
     * @param src
     *            the source matrix
     */
    public void set(final Complex2MatrixFast src) {

        m11r = src.m11r;
        m11i = src.m11i;
        m12r = src.m12r;
        m12i = src.m12i;
        m21r = src.m21r;
        m21i = src.m21i;
        m22r = src.m22r;
        m22i = src.m22i;
    }

    /**
     * Left-multiplies this matrix by another matrix. This matrix is modified to hold the result.
     *
     * @param matrix
     *            the matrix with which to left-multiply this matrix
     */
    public void leftMultiply(final Complex2MatrixFast matrix) {

        // Computes matrix times this in double arithmetic, using the same term layout as the
        // complex products (ac-bd real, ad+bc imaginary). There is no overflow check: products
        // beyond the double range become Infinity, and NaN spreads to every element that reads it.
        final double elem11r = (matrix.m11r * m11r) - (matrix.m11i * m11i) + (matrix.m12r * m21r)
                - (matrix.m12i * m21i);
        final double elem11i = (matrix.m11r * m11i) + (matrix.m11i * m11r) + (matrix.m12r * m21i)
                + (matrix.m12i * m21r);
        final double elem12r = (matrix.m11r * m12r) - (matrix.m11i * m12i) + (matrix.m12r * m22r)
                - (matrix.m12i * m22i);
        final double elem12i = (matrix.m11r * m12i) + (matrix.m11i * m12r) + (matrix.m12r * m22i)
                + (matrix.m12i * m22r);
        final double elem21r = (matrix.m21r * m11r) - (matrix.m21i * m11i) + (matrix.m22r * m21r)
                - (matrix.m22i * m21i);
        final double elem21i = (matrix.m21r * m11i) + (matrix.m21i * m11r) + (matrix.m22r * m21i)
                + (matrix.m22i * m21r);
        final double elem22r = (matrix.m21r * m12r) - (matrix.m21i * m12i) + (matrix.m22r * m22r)
                - (matrix.m22i * m22i);
        final double elem22i = (matrix.m21r * m12i) + (matrix.m21i * m12r) + (matrix.m22r * m22i)
                + (matrix.m22i * m22r);

        // All eight results are held in locals before assignment, because each element reads the
        // old fields. Writing m11r early would change elem21r. The same holds when matrix is this
        // same object.
        m11r = elem11r;
        m11i = elem11i;
        m12r = elem12r;
        m12i = elem12i;
        m21r = elem21r;
        m21i = elem21i;
        m22r = elem22r;
        m22i = elem22i;
    }

    /**
     * Right-multiplies this matrix by another matrix. This matrix is modified to hold the result.
     *
     * @param matrix
     *            the matrix with which to right-multiply this matrix
     */
    public void rightMultiply(final Complex2MatrixFast matrix) {

        {
            // Computes this times matrix. The operand order is the reverse of leftMultiply, which
            // matters because matrix products do not commute.
            final double e11r = (m11r * matrix.m11r) - (m11i * matrix.m11i) + (m12r * matrix.m21r)
                    - (m12i * matrix.m21i);
            final double e11i = (m11r * matrix.m11i) + (m11i * matrix.m11r) + (m12r * matrix.m21i)
                    + (m12i * matrix.m21r);
            final double e12r = (m11r * matrix.m12r) - (m11i * matrix.m12i) + (m12r * matrix.m22r)
                    - (m12i * matrix.m22i);
            final double e12i = (m11r * matrix.m12i) + (m11i * matrix.m12r) + (m12r * matrix.m22i)
                    + (m12i * matrix.m22r);
            final double e21r = (m21r * matrix.m11r) - (m21i * matrix.m11i) + (m22r * matrix.m21r)
                    - (m22i * matrix.m21i);
            final double e21i = (m21r * matrix.m11i) + (m21i * matrix.m11r) + (m22r * matrix.m21i)
                    + (m22i * matrix.m21r);
            final double e22r = (m21r * matrix.m12r) - (m21i * matrix.m12i) + (m22r * matrix.m22r)
                    - (m22i * matrix.m22i);
            final double e22i = (m21r * matrix.m12i) + (m21i * matrix.m12r) + (m22r * matrix.m22i)
                    + (m22i * matrix.m22r);

            // Fields are assigned only after every element is computed, for the same reason as in
            // leftMultiply.
            m11r = e11r;
            m11i = e11i;
            m12r = e12r;
            m12i = e12i;
            m21r = e21r;
            m21i = e21i;
            m22r = e22r;
            m22i = e22i;
        }
    }

    /**
     * Returns a string representation of this matrix.
     *
     * @return the string representation
     */
    @Override
    public String toString() {

        final StringBuilder str = new StringBuilder(500);

        // Each element prints its real part, followed by the imaginary part with an "i" only when
        // the imaginary part is nonzero. Negative values carry their own "-", so "+" is added only
        // for positive ones. For example, 1 with -2 prints "1-2i", and 3 with 0 prints "3".
        str.append("\r\n[");
        str.append(doubleString(this.m11r));
        // -0.0 compares equal to 0.0, so a negative-zero imaginary part is omitted.
        if (this.m11i != 0.0d) {
            if (this.m11i > 0.0d) {
                str.append("+");
            }
            str.append(doubleString(this.m11i));
            str.append("i");
        }
        str.append("    ");
        str.append(doubleString(this.m12r));
        if (this.m12i != 0.0d) {
            if (this.m12i > 0.0d) {
                str.append("+");
            }
            str.append(doubleString(this.m12i));
            str.append("i");
        }

        str.append("]\r\n[");
        str.append(doubleString(this.m21r));
        if (this.m21i != 0.0d) {
            // Inside the nonzero check, >= acts like the > used in the first row. NaN passes the
            // != test but gets no "+", and prints as "NaNi".
            if (this.m21i >= 0.0d) {
                str.append("+");
            }
            str.append(doubleString(this.m21i));
            str.append("i");
        }
        str.append("    ");
        str.append(doubleString(this.m22r));
        if (this.m22i != 0.0d) {
            if (this.m22i >= 0.0d) {
                str.append("+");
            }
            str.append(doubleString(this.m22i));
            str.append("i");
        }

        str.append("]");

        return str.toString();
    }

    /**
     * Gets a String representation of a {@code double} value, removing a trailing ".0" if present.
     *
     * @param val
     *            the value to convert
     * @return the String representation
     */
    private static String doubleString(final double val) {

        // For magnitudes between 10^-3 and 10^7, Double.toString keeps at least one fractional
        // digit, so 3.0 gives "3.0" and is cut to "3". Both zeros become "0". Scientific forms
        // such as "1.0E10" do not end in ".0" and stay unchanged.
        String str = Double.toString(val);

        if ("0.0".equals(str) || "-0.0".equals(str)) {
            str = "0";
        } else if (str.endsWith(".0")) {
            str = str.substring(0, str.length() - 2);
        }

        return str;
    }

    /**
     * Gets the determinant of this matrix (note that the determinant is a complex scalar; this method only returns the real part).
     *
     * @return the determinant
     */
    public double determinant() {

        // real1 is Re(m11*m22) and real2 is Re(m12*m21), so the result is the real part of the
        // full complex determinant. Example: m11 = m22 = i with zero off-diagonal elements gives
        // (0 - 1) - 0 = -1.
        final double real1 = (m11r * m22r) - (m11i * m22i);
        final double real2 = (m12r * m21r) - (m12i * m21i);

        return real1 - real2;
    }
}
