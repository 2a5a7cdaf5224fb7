package com.quaberen.geom;

import com.quaberen.math.linear.SingularMatrixException;

/**
 * Transform3 class holds a 3x4 affine transform.
 */

public final class Transform3 {

  /**
   * Elements of the matrix stored in row-major order:
   * <pre>
   *   [ m00 m01 m02 m03 ]
   *   [ m10 m11 m12 m13 ]
   *   [ m20 m21 m22 m23 ]
   * </pre>
   */

  private transient double m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23;

  /** Working storage for invert method. */
  private transient double[] rowScale;

  /** Working storage for invert method. */
  private transient double[] temp;

  /** Working storage for invert method. */
  private transient double[] result;

  /** Working storage for invert method. */
  private final transient int[] rowPerm;

  /**
   * Constructs and initializes a unit matrix.
   */

  public Transform3() {

    // Identity transform: maps every point and vector to itself.
    this.m00 = 1.0;
    this.m01 = 0.0;
    this.m02 = 0.0;
    this.m03 = 0.0;

    this.m10 = 0.0;
    this.m11 = 1.0;
    this.m12 = 0.0;
    this.m13 = 0.0;

    this.m20 = 0.0;
    this.m21 = 0.0;
    this.m22 = 1.0;
    this.m23 = 0.0;

    // Sized for the 4x4 padded matrix used by invert. They are allocated once per instance so
    // invert allocates nothing. Because every call shares them, one instance must not run invert
    // on two threads at once.
    this.rowScale = new double[4];
    this.temp = new double[16];
    this.result = new double[16];
    this.rowPerm = new int[4];
  }

  /**
   * Constructs and initializes a transform from a string. The string will have the form:
   * <pre>
   *   [m00, m01, m02, m03]; [m10, m11, m12, m13]; [m20, m21, m22, m23]
   * </pre>
   *
   * @param str the string from which to initialize the transform
   * @throws IllegalArgumentException if the string was in the wrong format
   */

  public Transform3(final String str) {

    // Same parsing rules as the two-row form: delimiters are found in order, and fields are
    // trimmed before parsing.
    final int lbrk1 = str.indexOf('[');
    if (lbrk1 == -1)
      throw new IllegalArgumentException("Invalid Transform3 string - missing opening '[' on first row");
    final int c11 = str.indexOf(',', lbrk1 + 1);
    if (c11 == -1)
      throw new IllegalArgumentException("Invalid Transform3 string - missing first comma in first row");
    final int c12 = str.indexOf(',', c11 + 1);
    if (c12 == -1)
      throw new IllegalArgumentException("Invalid Transform3 string - missing second comma in first row");
    final int c13 = str.indexOf(',', c12 + 1);
    if (c13 == -1)
      throw new IllegalArgumentException("Invalid Transform3 string - missing third comma in first row");
    final int rbrk1 = str.indexOf(']', c13 + 1);
    if (rbrk1 == -1)
      throw new IllegalArgumentException("Invalid Transform3 string - missing closing ']' on first row");

    final int semi1 = str.indexOf(';', rbrk1 + 1);
    if (semi1 == -1)
      throw new IllegalArgumentException("Invalid Transform3 string - missing ';' separator after first row");

    final int lbrk2 = str.indexOf('[', semi1);
    if (lbrk2 == -1)
      throw new IllegalArgumentException("Invalid Transform3 string - missing opening '[' on second row");
    final int c21 = str.indexOf(',', lbrk2 + 1);
    if (c21 == -1)
      throw new IllegalArgumentException("Invalid Transform3 string - missing first comma in second row");
    final int c22 = str.indexOf(',', c21 + 1);
    if (c22 == -1)
      throw new IllegalArgumentException("Invalid Transform3 string - missing second comma in second row");
    final int c23 = str.indexOf(',', c22 + 1);
    if (c23 == -1)
      throw new IllegalArgumentException("Invalid Transform3 string - missing third comma in second row");
    final int rbrk2 = str.indexOf(']', c23 + 1);
    if (rbrk2 == -1)
      throw new IllegalArgumentException("Invalid Transform3 string - missing closing ']' on second row");

    final int semi2 = str.indexOf(';', rbrk2 + 1);
    if (semi2 == -1)
      throw new IllegalArgumentException("Invalid Transform3 string - missing ';' separator after second row");

    final int lbrk3 = str.indexOf('[', semi2);
    if (lbrk3 == -1)
      throw new IllegalArgumentException("Invalid Transform3 string - missing opening '[' on third row");
    final int c31 = str.indexOf(',', lbrk3 + 1);
    if (c31 == -1)
      throw new IllegalArgumentException("Invalid Transform3 string - missing first comma in third row");
    final int c32 = str.indexOf(',', c31 + 1);
    if (c32 == -1)
      throw new IllegalArgumentException("Invalid Transform3 string - missing second comma in third row");
    final int c33 = str.indexOf(',', c32 + 1);
    if (c33 == -1)
      throw new IllegalArgumentException("Invalid Transform3 string - missing third comma in third row");
    final int rbrk3 = str.indexOf(']', c33 + 1);
    if (rbrk3 == -1)
      throw new IllegalArgumentException("Invalid Transform3 string - missing closing ']' on third row");

    try {
      m00 = Double.parseDouble(str.substring(lbrk1 + 1, c11).trim());
      m01 = Double.parseDouble(str.substring(c11 + 1, c12).trim());
      m02 = Double.parseDouble(str.substring(c12 + 1, c13).trim());
      m03 = Double.parseDouble(str.substring(c13 + 1, rbrk1).trim());

      m10 = Double.parseDouble(str.substring(lbrk2 + 1, c21).trim());
      m11 = Double.parseDouble(str.substring(c21 + 1, c22).trim());
      m12 = Double.parseDouble(str.substring(c22 + 1, c23).trim());
      m13 = Double.parseDouble(str.substring(c23 + 1, rbrk2).trim());

      m20 = Double.parseDouble(str.substring(lbrk3 + 1, c31).trim());
      m21 = Double.parseDouble(str.substring(c31 + 1, c32).trim());
      m22 = Double.parseDouble(str.substring(c32 + 1, c33).trim());
      m23 = Double.parseDouble(str.substring(c33 + 1, rbrk3).trim());

    } catch (final NumberFormatException ex) {
      throw new IllegalArgumentException("Invalid Transform3 string - unable to parse coordinate", ex);
    }

    // rowPerm is final, so every constructor must assign it. These are reached only when parsing
    // succeeded.
    this.rowScale = new double[4];
    this.temp = new double[16];
    this.result = new double[16];
    this.rowPerm = new int[4];
  }

  /**
   * Generates a string representation of the object in the form:
   * <pre>
   *   [m00, m01, m02, m03];[m10, m11, m12, m13];[m20, m21, m22, m23]
   * </pre>
   *
   * @return A string representation
   */

  @Override
  public String toString() {

    final StringBuilder buf = new StringBuilder(140);
    buf.append('[');
    buf.append(m00);
    buf.append(", ");
    buf.append(m01);
    buf.append(", ");
    buf.append(m02);
    buf.append(", ");
    buf.append(m03);

    buf.append("];[");
    buf.append(m10);
    buf.append(", ");
    buf.append(m11);
    buf.append(", ");
    buf.append(m12);
    buf.append(", ");
    buf.append(m13);

    buf.append("];[");
    buf.append(m20);
    buf.append(", ");
    buf.append(m21);
    buf.append(", ");
    buf.append(m22);
    buf.append(", ");
    buf.append(m23);
    buf.append(']');

    return buf.toString();
  }

  /**
   * Sets the value of this matrix to the specified value. Out-of-range row or column values are ignored.
   *
   * @param row   the row number of the element (0, 1, or 2)
   * @param col   the column number of the element (0, 1, 2, or 3)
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
          case 3:
            m03 = value;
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
          case 3:
            m13 = value;
            break;
        }
        break;
      case 2:
        switch (col) {
          case 0:
            m20 = value;
            break;
          case 1:
            m21 = value;
            break;
          case 2:
            m22 = value;
            break;
          case 3:
            m23 = value;
            break;
        }
        break;
    }
  }

  /**
   * Sets the value of this matrix to the twelve specified double values.
   *
   * @param elem00 the first element of the first row
   * @param elem01 the second element of the first row
   * @param elem02 the third element of the first row
   * @param elem03 the fourth element of the first row
   * @param elem10 the first element of the second row
   * @param elem11 the second element of the second row
   * @param elem12 the third element of the second row
   * @param elem13 the fourth element of the second row
   * @param elem20 the first element of the third row
   * @param elem21 the second element of the third row
   * @param elem22 the third element of the third row
   * @param elem23 the fourth element of the third row
   */

  public void set(final double elem00, final double elem01, final double elem02, final double elem03,
                  final double elem10, final double elem11, final double elem12, final double elem13,
                  final double elem20, final double elem21, final double elem22, final double elem23) {

    this.m00 = elem00;
    this.m01 = elem01;
    this.m02 = elem02;
    this.m03 = elem03;

    this.m10 = elem10;
    this.m11 = elem11;
    this.m12 = elem12;
    this.m13 = elem13;

    this.m20 = elem20;
    this.m21 = elem21;
    this.m22 = elem22;
    this.m23 = elem23;
  }

  /**
   * Gets the value of this matrix at the indicated row and column. Out-of-range row or column values give 0.
   *
   * @param row the row number of the element (0, 1, or 2)
   * @param col the column number of the element (0, 1, 2, or 3)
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
          case 3:
            value = m03;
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
          case 3:
            value = m13;
            break;
        }
        break;
      case 2:
        switch (col) {
          case 0:
            value = m20;
            break;
          case 1:
            value = m21;
            break;
          case 2:
            value = m22;
            break;
          case 3:
            value = m23;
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

  public void set(final Transform3 matrix) {

    // Reads go through get, so passing this object copies it onto itself unchanged.
    this.m00 = matrix.get(0, 0);
    this.m01 = matrix.get(0, 1);
    this.m02 = matrix.get(0, 2);
    this.m03 = matrix.get(0, 3);

    this.m10 = matrix.get(1, 0);
    this.m11 = matrix.get(1, 1);
    this.m12 = matrix.get(1, 2);
    this.m13 = matrix.get(1, 3);

    this.m20 = matrix.get(2, 0);
    this.m21 = matrix.get(2, 1);
    this.m22 = matrix.get(2, 2);
    this.m23 = matrix.get(2, 3);
  }

  /**
   * The current object is the left matrix in the multiplication, and the specified matrix {@code m} is the right side
   * of the multiplication, and this matrix is modified to hold the result - e.g.
   * <pre>
   *   this = this * m
   * </pre>
   *
   * @param matrix the right hand matrix in the multiplication
   */

  public void mul(final Transform3 matrix) {

    // Both operands act as 4x4 matrices with an implicit bottom row [0 0 0 1], hence the trailing
    // get(r, 3) terms, which read this matrix's old translation. All twelve results are computed
    // before any field is written, since each one reads old fields, and matrix may be this object.
    final double c00 = m00 * matrix.get(0, 0) + m01 * matrix.get(1, 0) + m02 * matrix.get(2, 0);
    final double c01 = m00 * matrix.get(0, 1) + m01 * matrix.get(1, 1) + m02 * matrix.get(2, 1);
    final double c02 = m00 * matrix.get(0, 2) + m01 * matrix.get(1, 2) + m02 * matrix.get(2, 2);
    final double c03 = m00 * matrix.get(0, 3) + m01 * matrix.get(1, 3) + m02 * matrix.get(2, 3) + get(0, 3);

    final double c10 = m10 * matrix.get(0, 0) + m11 * matrix.get(1, 0) + m12 * matrix.get(2, 0);
    final double c11 = m10 * matrix.get(0, 1) + m11 * matrix.get(1, 1) + m12 * matrix.get(2, 1);
    final double c12 = m10 * matrix.get(0, 2) + m11 * matrix.get(1, 2) + m12 * matrix.get(2, 2);
    final double c13 = m10 * matrix.get(0, 3) + m11 * matrix.get(1, 3) + m12 * matrix.get(2, 3) + get(1, 3);

    final double c20 = m20 * matrix.get(0, 0) + m21 * matrix.get(1, 0) + m22 * matrix.get(2, 0);
    final double c21 = m20 * matrix.get(0, 1) + m21 * matrix.get(1, 1) + m22 * matrix.get(2, 1);
    final double c22 = m20 * matrix.get(0, 2) + m21 * matrix.get(1, 2) + m22 * matrix.get(2, 2);
    final double c23 = m20 * matrix.get(0, 3) + m21 * matrix.get(1, 3) + m22 * matrix.get(2, 3) + get(2, 3);

    m00 = c00;
    m01 = c01;
    m02 = c02;
    m03 = c03;

    m10 = c10;
    m11 = c11;
    m12 = c12;
    m13 = c13;

    m20 = c20;
    m21 = c21;
    m22 = c22;
    m23 = c23;
  }

  /**
   * The current object becomes the inverse of the matrix.
   *
   * @throws SingularMatrixException if no inverse exists for the matrix
   */

  public void invert() throws SingularMatrixException {

    // LU decomposition needs a square matrix, so the 3x4 transform is padded with the row [0 0 0
    // 1]. The inverse of such a matrix has the same bottom row, which is why result[12..15] are
    // not copied back.
    temp[0] = this.m00;
    temp[1] = this.m01;
    temp[2] = this.m02;
    temp[3] = this.m03;
    temp[4] = this.m10;
    temp[5] = this.m11;
    temp[6] = this.m12;
    temp[7] = this.m13;
    temp[8] = this.m20;
    temp[9] = this.m21;
    temp[10] = this.m22;
    temp[11] = this.m23;
    temp[12] = 0.0;
    temp[13] = 0.0;
    temp[14] = 0.0;
    temp[15] = 1.0;

    // This overwrites temp with the LU factors and fills rowPerm. If it throws, no field of the
    // transform has been written yet.
    this.luDecomposition(temp, rowPerm);
    // An identity right-hand side makes the four solved columns the columns of the inverse.
    for (int i = 0; i < 16; i++) {
      result[i] = 0.0;
    }
    result[0] = 1.0;
    result[5] = 1.0;
    result[10] = 1.0;
    result[15] = 1.0;
    luBacksubstitution(temp, rowPerm, result);

    m00 = result[0];
    m01 = result[1];
    m02 = result[2];
    m03 = result[3];

    m10 = result[4];
    m11 = result[5];
    m12 = result[6];
    m13 = result[7];

    m20 = result[8];
    m21 = result[9];
    m22 = result[10];
    m23 = result[11];
  }

  /**
   * Given a 4 by 4 matrix stored row-major in {@code lu}, this routine replaces it by the LU decomposition of a
   * rowwise permutation of itself. {@code rowPerms[0..3]} is an output vector that records the row permutation
   * effected by the partial pivoting.
   *
   * @param lu       the matrix to decompose, replaced by its LU decomposition
   * @param rowPerms receives the row permutations
   * @throws SingularMatrixException if no inverse exists for the matrix
   */

  private void luDecomposition(final double[] lu, final int[] rowPerms) throws SingularMatrixException {

    // Scale factor for implicit scaling, taken from the largest element of each row.

    for (int row = 0; row < 4; ++row) {
      // If these four elements are all zero there is no scale to take. The matrix is reported
      // singular before dividing by zero.
      double big = 0.0;
      for (int col = 0; col < 4; ++col) {
        final double tempr = Math.abs(lu[4 * row + col]);
        if (tempr > big) {
          big = tempr;
        }
      }
      if (big == 0.0)
        throw new SingularMatrixException();
      rowScale[row] = 1.0 / big;
    }

    // This is the loop over columns of Crout's method.

    for (int col = 0; col < 4; ++col) {

      // Compute the elements above the diagonal in this column.

      for (int i = 0; i < col; ++i) {
        // Computes lu[i][col] minus the sum over j < i of lu[i][j] * lu[j][col]. pt1 steps along
        // row i, and pt2 steps down column col in strides of 4.
        final int target = 4 * i + col;
        double sum = lu[target];
        int pt1 = 4 * i;
        int pt2 = col;
        for (int j = 0; j < i; ++j) {
          sum -= lu[pt1] * lu[pt2];
          ++pt1;
          pt2 += 4;
        }
        lu[target] = sum;
      }

      // Compute the diagonal and lower elements, and search for the largest scaled pivot.

      double big = 0.0;
      // Because the comparison is >= and big starts at 0, any finite sum selects a row. imax stays
      // -1 only if every scaled value is NaN.
      int imax = -1;

      for (int i = col; i < 4; ++i) {
        final int target = 4 * i + col;
        double sum = lu[target];
        int pt1 = 4 * i;
        int pt2 = col;
        for (int j = 0; j < col; ++j) {
          sum -= lu[pt1] * lu[pt2];
          ++pt1;
          pt2 += 4;
        }
        lu[target] = sum;
        final double tempr = rowScale[i] * Math.abs(sum);
        if (tempr >= big) {
          big = tempr;
          imax = i;
        }
      }

      if (imax < 0)
        throw new SingularMatrixException();

      if (col != imax) {

        // Do the interchange.

        int pt1 = 4 * imax;
        // Whole rows are swapped, including the already finished L part to the left of col.
        int pt2 = 4 * col;
        for (int j = 0; j < 4; ++j) {
          final double tempr = lu[pt1];
          lu[pt1] = lu[pt2];
          lu[pt2] = tempr;
          ++pt1;
          ++pt2;
        }

        // Also interchange the scale factor.

        rowScale[imax] = rowScale[col];
      }

      // Records which row was swapped into position col; it equals col when no swap happened.
      // Backsubstitution replays these swaps in the same order.
      rowPerms[col] = imax;

      // If the pivot is nonzero, then divide by it...otherwise it is singular.

      if (lu[4 * col + col] == 0.0)
        throw new SingularMatrixException();

      // L's diagonal is an implicit 1, so only the elements below the pivot are divided by it.
      // Column 3 has none below. For example, col 1 scales lu[9] and lu[13].
      if (col != 3) {
        final double tempr = 1.0 / lu[4 * col + col];

        int target = 4 * (col + 1) + col;
        for (int i = 0; i < 3 - col; ++i) {
          lu[target] *= tempr;
          target += 4;
        }
      }
    }
  }

  /**
   * Perform backsubstitution.
   *
   * @param lu       the LU matrix
   * @param rowPerms the row permutations
   * @param b        the right-hand side columns, replaced by the solution
   */

  private static void luBacksubstitution(final double[] lu, final int[] rowPerms, final double[] b) {

    // When prow is set to a non-negative value, it becomes the index of the
    // first nonvanishing element of the column. The forward substitution
    // loop unscrambles the permutation at the same time.

    for (int col = 0; col < 4; ++col) {

      // b holds four right-hand-side columns in row-major order, so column col sits at col, col+4,
      // col+8 and col+12.
      int prow = -1;
      for (int row = 0; row < 4; ++row) {

        // Forward substitution, undoing the row permutation as the loop runs.

        final int perm = rowPerms[row];
        double sum = b[col + 4 * perm];
        b[col + 4 * perm] = b[col + 4 * row];
        // No division is needed here because L has a unit diagonal. Leading zero entries are
        // skipped, since their products add nothing to the sum.
        if (prow >= 0) {
          for (int i = prow; i <= row - 1; ++i) {
            sum -= lu[row * 4 + i] * b[col + 4 * i];
          }
        } else if (sum != 0.0)
          prow = row;
        b[col + 4 * row] = sum;
      }

      // Now we do the backsubstitution.
      b[col + 12] /= lu[15];
      // Back substitution is unrolled for the 4x4 upper triangle, working upward from the bottom
      // row. Each divisor is a pivot that luDecomposition already required to be nonzero.
      b[col + 8] = (b[col + 8] - lu[11] * b[col + 12]) / lu[10];
      b[col + 4] = (b[col + 4] - lu[6] * b[col + 8] - lu[7] * b[col + 12]) / lu[5];
      b[col] = (b[col] - lu[1] * b[col + 4] - lu[2] * b[col + 8] - lu[3] * b[col + 12]) / lu[0];
    }
  }

  /**
   * Transforms the point parameter by this object and places the result into the result parameter.
   *
   * @param pntIn  the input point to be transformed
   * @param pntOut the transformed point
   */
  public void transformPoint(final IPoint3 pntIn, final IPoint3 pntOut) {

    // Points get the translation column m03/m13/m23 added.
    pntOut.setPos(m00 * pntIn.getPosX() + m01 * pntIn.getPosY() + m02 * pntIn.getPosZ() + m03,
                  m10 * pntIn.getPosX() + m11 * pntIn.getPosY() + m12 * pntIn.getPosZ() + m13,
                  m20 * pntIn.getPosX() + m21 * pntIn.getPosY() + m22 * pntIn.getPosZ() + m23);
  }

  /**
   * Transforms the vector parameter by this object (ignoring translation) and places the result into the result
   * parameter.
   *
   * @param vecIn  the input vector to be transformed
   * @param vecOut the transformed vector
   */
  public void transformVec(final IVector3 vecIn, final IVector3 vecOut) {

    // Vectors use only the 3x3 linear part, so translation never changes them.
    vecOut.setVec(m00 * vecIn.getVecX() + m01 * vecIn.getVecY() + m02 * vecIn.getVecZ(),
                  m10 * vecIn.getVecX() + m11 * vecIn.getVecY() + m12 * vecIn.getVecZ(),
                  m20 * vecIn.getVecX() + m21 * vecIn.getVecY() + m22 * vecIn.getVecZ());
  }

  /**
   * Transforms the unit vector parameter by this object (ignoring translation) and places the result into the
   * result parameter.
   *
   * @param vecIn  the input vector to be transformed
   * @param vecOut the transformed vector
   */
  public void transformVec(final IUnitVector3 vecIn, final IUnitVector3 vecOut) {

    // The result has unit length only if the 3x3 part preserves length; no normalization is done
    // in this method.
    vecOut.setVec(m00 * vecIn.getVecX() + m01 * vecIn.getVecY() + m02 * vecIn.getVecZ(),
                  m10 * vecIn.getVecX() + m11 * vecIn.getVecY() + m12 * vecIn.getVecZ(),
                  m20 * vecIn.getVecX() + m21 * vecIn.getVecY() + m22 * vecIn.getVecZ());
  }
}
