package com.quaberen.geom;

import com.quaberen.math.linear.SingularMatrixException;

/**
 * Transform2 class holds a 2x3 affine transform.
 */

public final class Transform2 {

  /**
   * Elements of the matrix stored in row-major order:
   * <pre>
   *   [ m00 m01 m02 ]
   *   [ m10 m11 m12 ]
   * </pre>
   */

  private transient double m00, m01, m02, m10, m11, m12;

  /**
   * Constructs and initializes a unit matrix.
   */

  public Transform2() {

    // Identity transform: maps every point and vector to itself.
    this.m00 = 1.0;
    this.m01 = 0.0;
    this.m02 = 0.0;

    this.m10 = 0.0;
    this.m11 = 1.0;
    this.m12 = 0.0;
  }

  /**
   * Constructs and initializes a transform from a string. The string will have the form:
   * <pre>
   *   [m00, m01, m02]; [m10, m11, m12]
   * </pre>
   *
   * @param str the string from which to initialize the transform
   * @throws IllegalArgumentException if the string was in the wrong format
   */

  public Transform2(final String str) {

    // Each delimiter search starts just past the previous one, so the delimiters must appear in
    // exactly this order. Text before the first '[' or after the last ']' is never examined. A
    // null string throws NullPointerException here, not IllegalArgumentException.
    final int lbrk1 = str.indexOf('[');
    if (lbrk1 == -1)
      throw new IllegalArgumentException("Invalid Transform2 string - missing opening '[' on first row");
    final int c11 = str.indexOf(',', lbrk1 + 1);
    if (c11 == -1)
      throw new IllegalArgumentException("Invalid Transform2 string - missing first comma in first row");
    final int c12 = str.indexOf(',', c11 + 1);
    if (c12 == -1)
      throw new IllegalArgumentException("Invalid Transform2 string - missing second comma in first row");
    final int rbrk1 = str.indexOf(']', c12 + 1);
    if (rbrk1 == -1)
      throw new IllegalArgumentException("Invalid Transform2 string - missing closing ']' on first row");

    final int semi = str.indexOf(';', rbrk1 + 1);
    if (semi == -1)
      throw new IllegalArgumentException("Invalid Transform2 string - missing ';' separator");

    // The search starts at the ';', so the second row must follow it. The spaces that toString
    // omits after ';' are therefore optional.
    final int lbrk2 = str.indexOf('[', semi);
    if (lbrk2 == -1)
      throw new IllegalArgumentException("Invalid Transform2 string - missing opening '[' on second row");
    final int c21 = str.indexOf(',', lbrk2 + 1);
    if (c21 == -1)
      throw new IllegalArgumentException("Invalid Transform2 string - missing first comma in second row");
    final int c22 = str.indexOf(',', c21 + 1);
    if (c22 == -1)
      throw new IllegalArgumentException("Invalid Transform2 string - missing second comma in second row");
    final int rbrk2 = str.indexOf(']', c22 + 1);
    if (rbrk2 == -1)
      throw new IllegalArgumentException("Invalid Transform2 string - missing closing ']' on second row");

    try {
      // Fields are trimmed, so spaces around numbers are accepted. Double.parseDouble also accepts
      // "NaN" and "Infinity", so toString output with such values parses back.
      m00 = Double.parseDouble(str.substring(lbrk1 + 1, c11).trim());
      m01 = Double.parseDouble(str.substring(c11 + 1, c12).trim());
      m02 = Double.parseDouble(str.substring(c12 + 1, rbrk1).trim());

      m10 = Double.parseDouble(str.substring(lbrk2 + 1, c21).trim());
      m11 = Double.parseDouble(str.substring(c21 + 1, c22).trim());
      m12 = Double.parseDouble(str.substring(c22 + 1, rbrk2).trim());
    } catch (final NumberFormatException ex) {
      // An empty or non-numeric field, e.g. "[1, , 0]", becomes IllegalArgumentException with the
      // parse error as its cause.
      throw new IllegalArgumentException("Invalid Transform2 string - unable to parse coordinate", ex);
    }
  }

  /**
   * Generates a string representation of the object in the form:
   * <pre>
   *   [m00, m01, m02];[m10, m11, m12]
   * </pre>
   *
   * @return A string representation
   */

  @Override
  public String toString() {

    // 140 is only the initial capacity; the builder grows if the six values need more.
    final StringBuilder buf = new StringBuilder(140);
    buf.append('[');
    buf.append(m00);
    buf.append(", ");
    buf.append(m01);
    buf.append(", ");
    buf.append(m02);

    buf.append("];[");
    buf.append(m10);
    buf.append(", ");
    buf.append(m11);
    buf.append(", ");
    buf.append(m12);
    buf.append(']');

    return buf.toString();
  }

  /**
   * Sets the value of this matrix to the specified value. Out-of-range row or column values are ignored.
   *
   * @param row   the row number of the element to set (0 or 1)
   * @param col   the column number of the element to set (0, 1, or 2)
   * @param value the value to which to set the specified element
   */

  public void set(final int row, final int col, final double value) {

    // A row or column out of range leaves the matrix unchanged and throws nothing.
    switch (row) {
      case 0:
        switch (col) {
          case 0:
            m00 = value;
            break;
          case 1:
            m01 = value;
            break;
          case 2:
            m02 = value;
            break;
        }
        break;
      case 1:
        switch (col) {
          case 0:
            m10 = value;
            break;
          case 1:
            m11 = value;
            break;
          case 2:
            m12 = value;
            break;
        }
        break;
    }
  }

  /**
   * Sets the value of this matrix to the six specified double values.
   *
   * @param elem00 the first element of the first row
   * @param elem01 the second element of the first row
   * @param elem02 the third element of the first row
   * @param elem10 the first element of the second row
   * @param elem11 the second element of the second row
   * @param elem12 the third element of the second row
   */

  public void set(final double elem00, final double elem01, final double elem02, final double elem10,
                  final double elem11, final double elem12) {

    this.m00 = elem00;
    this.m01 = elem01;
    this.m02 = elem02;

    this.m10 = elem10;
    this.m11 = elem11;
    this.m12 = elem12;
  }

  /**
   * Gets the value of this matrix at the indicated row and column. Out-of-range row or column values give 0.
   *
   * @param row the row number of the element (0 or 1)
   * @param col the column number of the element (0, 1, or 2)
   * @return the value of this matrix at {@code [row, col]}
   */

  public double get(final int row, final int col) {

    // This value is returned for any out-of-range row or column.
    double value = 0.0;

    switch (row) {
      case 0:
        switch (col) {
          case 0:
            value = m00;
            break;
          case 1:
            value = m01;
            break;
          case 2:
            value = m02;
            break;
        }
        break;
      case 1:
        switch (col) {
          case 0:
            value = m10;
            break;
          case 1:
            value = m11;
            break;
          case 2:
            value = m12;
            break;
        }
        break;
    }
    return value;
  }

  /**
   * Copies the contents of the specified matrix into this matrix.
   *
   * @param matrix the source matrix
   */

  public void set(final Transform2 matrix) {

    // Reads go through get, so passing this object copies it onto itself unchanged.
    this.m00 = matrix.get(0, 0);
    this.m01 = matrix.get(0, 1);
    this.m02 = matrix.get(0, 2);

    this.m10 = matrix.get(1, 0);
    this.m11 = matrix.get(1, 1);
    this.m12 = matrix.get(1, 2);
  }

  /**
   * The current object is the left matrix in the multiplication, and the specified matrix {@code m} is the right
   * side of the multiplication, and this matrix is modified to hold the result - e.g.
   * <pre>
   *   this = this * m
   * </pre>
   *
   * @param matrix the right-side matrix in the multiplication
   */

  public void mul(final Transform2 matrix) {

    // Both operands act as 3x3 matrices with an implicit bottom row [0 0 1], so only column 2 adds
    // this matrix's own translation. All six results are computed before any field is written,
    // since each one reads old fields, and matrix may be this object. Example: this = [1 0 5; 0 1
    // 0] and m = [2 0 0; 0 2 0] give [2 0 5; 0 2 0], so the point (1,1) is scaled first and then
    // shifted, giving (7,2).
    final double c00 = m00 * matrix.get(0, 0) + m01 * matrix.get(1, 0);
    final double c01 = m00 * matrix.get(0, 1) + m01 * matrix.get(1, 1);
    final double c02 = m00 * matrix.get(0, 2) + m01 * matrix.get(1, 2) + m02;

    final double c10 = m10 * matrix.get(0, 0) + m11 * matrix.get(1, 0);
    final double c11 = m10 * matrix.get(0, 1) + m11 * matrix.get(1, 1);
    final double c12 = m10 * matrix.get(0, 2) + m11 * matrix.get(1, 2) + m12;

    m00 = c00;
    m01 = c01;
    m02 = c02;

    m10 = c10;
    m11 = c11;
    m12 = c12;
  }

  /**
   * The current object becomes the inverse of the matrix.
   *
   * @throws SingularMatrixException if no inverse exists for the matrix
   */

  public void invert() throws SingularMatrixException {

    // Only the 2x2 linear part decides invertibility; the translation column has no effect on it.
    final double det = m00 * m11 - m01 * m10;

    // Anything with |det| below 1e-4 is rejected, even if it is invertible in exact arithmetic.
    // For example, a uniform scale of 0.005 has det 2.5e-5 and throws. The matrix is unchanged
    // when this throws.
    if (Math.abs(det) < 1.0e-4)
      throw new SingularMatrixException();

    final double recip = 1.0 / det;

    final double c00 = m11 * recip;
    final double c01 = -m01 * recip;

    final double c10 = -m10 * recip;
    final double c11 = m00 * recip;

    // The inverse translation is -(A^-1 * t). Example: [2 0 4; 0 2 0] gives recip 0.25, c00 = c11
    // = 0.5 and c02 = -2, i.e. x -> 0.5x - 2 undoes x -> 2x + 4.
    final double c02 = -c01 * m12 - c00 * m02;
    final double c12 = -c10 * m02 - c11 * m12;

    m00 = c00;
    m01 = c01;
    m02 = c02;

    m10 = c10;
    m11 = c11;
    m12 = c12;
  }

  /**
   * Transforms the point parameter by this object and places the result into the result parameter.
   *
   * @param pntIn  the input point to be transformed
   * @param pntOut the transformed point
   */
  public void transformPoint(final IPoint2 pntIn, final IPoint2 pntOut) {

    // Points get the translation column m02/m12 added.
    pntOut.setPos(m00 * pntIn.getPosX() + m01 * pntIn.getPosY() + m02,
                 m10 * pntIn.getPosX() + m11 * pntIn.getPosY() + m12);
  }

  /**
   * Transforms the vector parameter by this object (ignoring translation) and places the result into the result
   * parameter.
   *
   * @param vecIn  the input vector to be transformed
   * @param vecOut the transformed vector
   */
  public void transformVec(final IVector2 vecIn, final IVector2 vecOut) {

    // Vectors use only the 2x2 linear part, so translation never changes them.
    vecOut.setVec(m00 * vecIn.getVecX() + m01 * vecIn.getVecY(),
                  m10 * vecIn.getVecX() + m11 * vecIn.getVecY());
  }
}
