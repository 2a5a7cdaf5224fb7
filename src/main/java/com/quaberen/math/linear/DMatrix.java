package com.quaberen.math.linear;

import com.quaberen.log.LoggedObject;
import com.quaberen.util.EvaluationException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * A thread-safe MxN matrix.
 *
 * <p>
 * Valid row indexes are {@code [0..M-1]} and valid column indexes are {@code [0..N-1]}.
 *
 * <p>
 * Instances of this class have a fixed size. They can be obtained in one of four ways: (1) create a new matrix of a
 * specific size (all cells will be marked as incomplete); (2) create a from a list of elements (all cells will be
 * marked as complete); (3) create a duplicate of another matrix (the copy will have the same completion state as the
 * original); or (4) load from disk (completed and yet-to-do elements will be properly handled).
 *
 * <p>
 * In addition to its value, every matrix cell carries a set of flags (see {@link MatrixElementFlag}). Threads can
 * obtain cells that still need to be computed by calling {@code getUncompletedElement} repeatedly until it returns
 * null, and then calling {@code set} for each retrieved cell.
 *
 * <p>
 * The inverse of a matrix is computed by LU decomposition.
 *
 * <p>
 * Thread-safety is achieved by synchronizing on {@code this} for all public methods. Cells handed out by
 * {@code getUncompletedElement} are marked as in progress so that multiple threads do not work on the same cell.
 */
public class DMatrix extends LoggedObject {

    /** The hex characters. */
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** The array of data values. The first index is the row number, the second index is the column number. */
    private final transient double[][] data;

    /**
     * The matrix cell flags. The first index is the row number, the second index is the column number. Each cell holds
     * four bits, defined by {@link MatrixElementFlag}.
     */
    private final transient byte[][] flags;

    /** Tracks the first incomplete row in the data array, to help quickly find the next incomplete element. */
    private transient int firstUncRow = 0;

    /**
     * Tracks the first incomplete column in the data array, to help quickly find the next incomplete element.
     */
    private transient int firstUncCol = 0;

    /**
     * The L-U decomposition, or null if the decomposition has not yet been computed.
     */
    private transient double[][] lud;

    /**
     * The row index array that results from the L-U decomposition of the matrix. Instead of swapping rows of a
     * permutation matrix, the row indices are recorded in this array. The array is null if the decomposition has not
     * yet been performed.
     */
    private transient int[] ludIndexes;

    /**
     * Constructs an MxN matrix whose values and completion state have not been set. The matrix must be filled in
     * before the {@code luDecompose}, {@code luSolve}, {@code inverse} or {@code transpose} methods can be used.
     *
     * @param numberOfRows the number of rows in the resulting matrix
     * @param numberOfCols the number of columns in the resulting matrix
     * @throws IllegalArgumentException if either the number of rows or columns is not at least 1
     */
    public DMatrix(final int numberOfRows, final int numberOfCols) {

        super();

        // At least one row is required because numColumns and many other methods read data[0].
        if (numberOfRows < 1) {
            throw new IllegalArgumentException("Invalid number of rows: " + numberOfRows);
        }

        if (numberOfCols < 1) {
            throw new IllegalArgumentException("Invalid number of columns: " + numberOfCols);
        }

        // Java zero-fills new arrays, so every value is 0.0 and every flag byte is 0. No cell is
        // completed, and the cursor at (0,0) is the first cell to hand out.
        this.data = new double[numberOfRows][numberOfCols];
        this.flags = new byte[numberOfRows][numberOfCols];
    }

    /**
     * Constructs an MxN matrix, and initializes it with the supplied elements, in row-major order (rows, then columns).
     *
     * @param numberOfRows the number of rows in the resulting matrix
     * @param numberOfCols the number of columns in the resulting matrix
     * @param elements     the element values, in row major order (rows, then columns)
     * @throws IllegalArgumentException if either the number of rows or columns is not at least 1 or if the number of
     *                                  elements in the {@code elements} array does not match the expected size
     */
    public DMatrix(final int numberOfRows, final int numberOfCols, final double... elements) {

        this(numberOfRows, numberOfCols);

        // COMPLETED is bit 0, so this mask is 0x01.
        final byte mask = (byte) (1 << MatrixElementFlag.COMPLETED.flagBit());

        // The count is checked after the dimensions have been validated. A 2x3 matrix needs
        // exactly 6 values.
        if (elements.length != numberOfRows * numberOfCols) {
            throw new IllegalArgumentException("Number of supplied values does not match matrix size");
        }

        // elements[i * numCols + j] fills cell (i,j). In a 2x3 matrix, elements[4] lands at (1,1).
        int index = 0;
        for (int i = 0; i < numberOfRows; ++i) {
            for (int j = 0; j < numberOfCols; ++j) {
                this.data[i][j] = elements[index];
                this.flags[i][j] |= mask;
                ++index;
            }
        }

        // Every cell is completed, so the cursor is parked past the last row and
        // getUncompletedElement returns null at once.
        this.firstUncRow = this.data.length;
        this.firstUncCol = 0;
    }

    /**
     * Constructs a clone of an existing matrix. The copy is performed while synchronized on the original matrix.
     *
     * @param matrix the original matrix
     */
    public DMatrix(final DMatrix matrix) {

        // The dimensions come from final arrays that are never resized, so reading them without
        // the lock gives the same sizes.
        this(matrix.data.length, matrix.data[0].length);

        // The source is locked so its values, flags and cursor are copied as one consistent state.
        // The cached LU is not copied, so the copy recomputes it on first use.
        synchronized (matrix) {
            for (int i = 0; i < this.data.length; ++i) {
                System.arraycopy(matrix.data[i], 0, this.data[i], 0, this.data[i].length);
                System.arraycopy(matrix.flags[i], 0, this.flags[i], 0, this.flags[i].length);
            }
            this.firstUncRow = matrix.firstUncRow;
            this.firstUncCol = matrix.firstUncCol;
        }
    }

    /**
     * Gets number of rows in this matrix.
     *
     * @return the number of rows of this matrix
     */
    public int numRows() {

        return this.data.length;
    }

    /**
     * Gets number of columns in this matrix.
     *
     * @return the number of columns of this matrix
     */
    public int numColumns() {

        return this.data[0].length;
    }

    /**
     * Gets the first element, in row-major order (that is, rows, then columns), that is NOT marked as COMPLETED or as
     * IN_PROGRESS. If such an element is found, it is marked as IN_PROGRESS.
     *
     * @return a two-element array containing the row and column indices of the element, or {@code null} if all elements
     *         are marked as completed or in progress
     */
    public int[] getUncompletedElement() {

        int[] rowCol = null;

        synchronized (this) {
            // When firstUncRow equals the row count, no cell is left to hand out and null is
            // returned.
            if (this.firstUncRow < this.data.length) {
                // The cell is marked in progress before the cursor advances, so the scan steps
                // past this cell instead of stopping on it.
                setFlag(this.firstUncRow, this.firstUncCol, MatrixElementFlag.IN_PROGRESS, true);
                rowCol = new int[]{this.firstUncRow, this.firstUncCol};
                advanceFirstUncompleted();
            }
        }

        return rowCol;
    }

    /**
     * Advances the search for the next uncompleted element, starting at the previous one.
     */
    private void advanceFirstUncompleted() {

        // NOTE: private method - no checks for synchronized(this) performed

        while (firstUncRow < this.data.length && (isCompleted(firstUncRow, firstUncCol)
                || isInProgress(firstUncRow, firstUncCol))) {
            // The cursor scans forward in row-major order and stops at the first cell that is
            // neither completed nor in progress, or one past the last row. OUT_OF_RANGE and TAGGED
            // do not stop the scan.
            ++firstUncCol;

            // Wraps to the next row. With 3 columns, (0,2) moves to (1,0).
            if (firstUncCol >= this.data[0].length) {
                ++firstUncRow;
                firstUncCol = 0;
            }
        }
    }

    /**
     * Clears the value of a particular cell and marks it as incomplete. If the cell was already incomplete, no action
     * is performed.
     *
     * @param row      the row index of the cell to clear
     * @param col      the column index of the cell to clear
     * @throws IndexOutOfBoundsException if the cell indexes are invalid
     */
    public void clearElementValue(final int row, final int col) {

        synchronized (this) {
            // Only completed cells are reset. A cell that is only in progress keeps its flag, so
            // no second thread is given it.
            if (isCompleted(row, col)) {
                this.data[row][col] = 0.0;
                setFlag(row, col, MatrixElementFlag.COMPLETED, false);
                setFlag(row, col, MatrixElementFlag.IN_PROGRESS, false);
                setFlag(row, col, MatrixElementFlag.OUT_OF_RANGE, false);
                // The value changed, so the cached decomposition no longer matches data.
                clearLud();
                // If the cleared cell comes before the cursor in row-major order, the cursor moves
                // back to it so getUncompletedElement hands it out again. For example, a cursor at
                // (2,0) moves to (1,3) when (1,3) is cleared.
                if (this.firstUncRow > row) {
                    this.firstUncRow = row;
                    this.firstUncCol = col;
                } else if (firstUncRow == row && firstUncCol > col) {
                    this.firstUncCol = col;
                }
            }
        }
    }

    /**
     * Sets this matrix's values and properties to match a given matrix.
     *
     * @param src the matrix to copy
     * @throws IllegalArgumentException if the two matrices do not have the same dimensions
     */
    public void set(final DMatrix src) {

        synchronized (this) {
            // The arrays have a fixed size and are overwritten in place, so the shapes must match
            // exactly.
            if (src.numRows() != this.numRows() || src.numColumns() != this.numColumns()) {
                throw new IllegalArgumentException("Matrix size mismatch");
            }

            for (int i = 0; i < this.data.length; ++i) {
                System.arraycopy(src.data[i], 0, this.data[i], 0, this.data[i].length);
                System.arraycopy(src.flags[i], 0, this.flags[i], 0, this.flags[i].length);
            }

            // The cursor is copied along with the flags, so the source's completed and in-progress
            // state carries over as well.
            this.firstUncRow = src.firstUncRow;
            this.firstUncCol = src.firstUncCol;
            // The values changed, so the cached decomposition no longer matches data.
            clearLud();
        }
    }

    /**
     * Sets the value of a matrix cell and marks it as completed.
     *
     * @param row   the row index of the cell to set
     * @param col   the column index of the cell to set
     * @param value element value
     * @throws IndexOutOfBoundsException if the cell indexes are invalid
     */
    public void set(final int row, final int col, final double value) {

        synchronized (this) {

            // Only a changed value drops the cached LU. Setting NaN always counts as a change,
            // since NaN != NaN.
            if (this.data[row][col] != value) {
                this.data[row][col] = value;
                clearLud();
            }

            // The completed flag is set and the in-progress flag cleared before any advance,
            // because the scan only skips cells that are completed or in progress.
            setFlag(row, col, MatrixElementFlag.COMPLETED, true);
            setFlag(row, col, MatrixElementFlag.IN_PROGRESS, false);

            // The cursor moves only when the cell being set is the cursor cell. Other cells set
            // ahead of it are skipped later, when the scan reaches them.
            if (row == this.firstUncRow && col == this.firstUncCol) {
                advanceFirstUncompleted();
            }
        }
    }

    /**
     * Gets the value of a matrix cell.
     *
     * @param row the row index of the cell to get
     * @param col the column index of the cell to get
     * @return the cell's value
     * @throws ArrayIndexOutOfBoundsException if the cell indexes are invalid
     */
    public double get(final int row, final int col) {

        final double result;

        synchronized (this) {
            result = this.data[row][col];
        }

        return result;
    }

    /**
     * Gets the value of a matrix cell flag.
     *
     * @param whichFlag the matrix cell flag to evaluate
     * @param row       the row index of the cell to inspect
     * @param col       the column index of the cell to inspect
     * @return true if the flag is set; false if it is not
     * @throws ArrayIndexOutOfBoundsException if the cell indexes are invalid
     */
    private boolean getFlag(final int row, final int col, final MatrixElementFlag whichFlag) {

        // For example, OUT_OF_RANGE at bit 2 gives the mask 0x04.
        final byte mask = (byte) (1 << whichFlag.flagBit());

        final boolean result;

        synchronized (this) {
            result = (this.flags[row][col] & mask) == mask;
        }

        return result;
    }

    /**
     * Tests whether the matrix element at a particular row and column index is marked as COMPLETED.
     *
     * @param row the row of the element to test
     * @param col the column of the element to test
     * @return true if the element is marked as COMPLETED; false otherwise
     */
    public boolean isCompleted(final int row, final int col) {

        return getFlag(row, col, MatrixElementFlag.COMPLETED);
    }

    /**
     * Tests whether the matrix element at a particular row and column index is marked as IN_PROGRESS.
     *
     * @param row the row of the element to test
     * @param col the column of the element to test
     * @return true if the element is marked as IN_PROGRESS; false otherwise
     */
    public boolean isInProgress(final int row, final int col) {

        return getFlag(row, col, MatrixElementFlag.IN_PROGRESS);
    }

    /**
     * Tests whether the matrix element at a particular row and column index is marked as OUT_OF_RANGE.
     *
     * @param row the row of the element to test
     * @param col the column of the element to test
     * @return true if the element is marked as OUT_OF_RANGE; false otherwise
     */
    public boolean isOutOfRange(final int row, final int col) {

        return getFlag(row, col, MatrixElementFlag.OUT_OF_RANGE);
    }

    /**
     * Tests whether the matrix element at a particular row and column index is marked as TAGGED.
     *
     * @param row the row of the element to test
     * @param col the column of the element to test
     * @return true if the element is marked as TAGGED; false otherwise
     */
    public boolean isTagged(final int row, final int col) {

        return getFlag(row, col, MatrixElementFlag.TAGGED);
    }

    /**
     * Sets a matrix cell flag.
     *
     * @param whichFlag the flag to set or clear
     * @param flagValue true to set the flag; false to clear it
     * @throws ArrayIndexOutOfBoundsException if the cell indexes are invalid
     */
    public void setFlag(final int row, final int col, final MatrixElementFlag whichFlag, final boolean flagValue) {

        // This changes only the flag bits. It neither moves the uncompleted-element cursor nor
        // drops the cached decomposition.
        final byte mask = (byte) (1 << whichFlag.flagBit());

        synchronized (this) {
            if (flagValue) {
                this.flags[row][col] |= mask;
            } else {
                // ~mask has every bit set except the flag's, so only that bit is cleared. For
                // example, IN_PROGRESS turns 0x03 into 0x01.
                this.flags[row][col] &= ~mask;
            }
        }
    }

    /**
     * Tests whether all elements are complete.
     *
     * @return true if the matrix is completely filled
     */
    private boolean isMatrixComplete() {

        final byte mask = (byte) (1 << MatrixElementFlag.COMPLETED.flagBit());

        boolean complete = true;

        synchronized (this) {
            for (int row = 0; row < this.flags.length; ++row) {
                for (int col = 0; col < this.flags[0].length; ++col) {
                    if ((this.flags[row][col] & mask) != mask) {
                        complete = false;
                        break;
                    }
                }
            }
        }

        return complete;
    }

    /**
     * Produces a string representation of this matrix, of the form:
     *
     * <pre>
     * [ a.aaaa b.bbb c.c ]
     * [ d.dd   e.eeee f.f ]
     * [ g      h.hhh i.iii ]
     * </pre>
     *
     * @return the string representation
     */
    @Override
    public String toString() {

        // Prints up to six decimals with no trailing zeros, so 1.5 prints as "1.5" and 2.0 as "2".
        final DecimalFormat format = new DecimalFormat("#.######");
        final String crlf = System.getProperty("line.separator");
        final int numRows = this.data.length;
        final int numCols = this.data[0].length;
        // Widths are measured in a first pass so every column can be padded to its widest entry.
        final int[] widths = new int[numCols];
        final StringBuilder str = new StringBuilder(50);

        synchronized (this) {
            final String[][] values = new String[numRows][numCols];

            for (int r = 0; r < numRows; ++r) {
                for (int c = 0; c < numCols; ++c) {
                    values[r][c] = format.format(this.data[r][c]);
                    if (values[r][c].length() > widths[c]) {
                        widths[c] = values[r][c].length();
                    }
                }
            }

            for (int r = 0; r < numRows; ++r) {
                str.append('[');
                str.append(' ');
                for (int c = 0; c < numCols; ++c) {
                    str.append(values[r][c]);
                    // Pads to the column width. For a width of 6, "1.5" gets 3 spaces before the
                    // separator.
                    for (int delta = widths[c] - values[r][c].length(); delta > 0; --delta) {
                        str.append(' ');
                    }
                    str.append(' ');
                }
                str.append(']');
                str.append(crlf);
            }
        }

        return str.toString();
    }

    /**
     * Computes the product of this matrix and the argument matrix.
     *
     * @param mat a matrix whose number of rows equals this matrix's number of columns
     * @return the product, with this matrix's number of rows and the argument's number of columns, as a
     *         newly-allocated matrix
     * @throws EvaluationException if this matrix's number of columns is not equal to the argument matrix's number of
     *                             rows
     */
    public DMatrix mul(final DMatrix mat) throws EvaluationException {

        final int thisNumRows = numRows();
        final int thisNumCols = numColumns();

        final int matNumRows = mat.numRows();
        final int matNumCols = mat.numColumns();

        if (thisNumCols != matNumRows) {
            final String err = "Matrix dimensions not compatible for multiplication (" + thisNumRows + "x"
                    + thisNumCols + " matrix multiplied by " + matNumRows + "x" + matNumCols + " matrix)";
            LOG.warning(err);
            throw new EvaluationException(err);
        }

        // The product is a new matrix that no other thread holds. Its set calls mark every cell
        // completed.
        final DMatrix product = new DMatrix(thisNumRows, matNumCols);
        final DMatrix matCopy = new DMatrix(mat);

        synchronized (this) {
            synchronized (matCopy) {
                for (int r = 0; r < thisNumRows; ++r) {
                    for (int c = 0; c < matNumCols; ++c) {
                        double sum = 0.0;
                        for (int k = 0; k < thisNumCols; ++k) {
                            // get re-enters the monitors already held.
                            sum += this.get(r, k) * matCopy.get(k, c);
                        }
                        product.set(r, c, sum);
                    }
                }
            }
        }

        return product;
    }

    /**
     * Transforms a vector by this matrix and returns the result as a new vector. The number of columns in this matrix
     * must match the number of rows in the vector.
     *
     * @param vector the vector to transform
     * @return the transformed vector
     * @throws EvaluationException if the right-hand side vector does not have the same number of rows as this matrix
     *                             has columns
     */
    public TupleN transform(final TupleN vector) throws EvaluationException {

        final int thisNumCols = numColumns();

        if (thisNumCols != vector.getDimension()) {
            final String err = "Vector must have the same number of rows as the matrix has columns";
            LOG.warning(err);
            throw new EvaluationException(err);
        }

        final int thisNumRows = numRows();
        final TupleN product = new TupleN(thisNumRows, false);

        synchronized (this) {
            synchronized (vector) {

                for (int r = 0; r < thisNumRows; ++r) {
                    double sum = 0.0;

                    for (int c = 0; c < thisNumCols; ++c) {
                        sum += vector.get(c) * this.get(r, c);
                    }
                    product.set(r, sum);
                }
            }
        }

        return product;
    }

    /**
     * Computes the LU decomposition of this matrix such that {@code A = L*U}, where L is unit lower triangular and U is
     * upper triangular.
     * <p>
     * The matrix is first copied into an internal array, which receives the decomposition with its rows permuted; the
     * row interchanges are recorded in {@code ludIndexes}.
     * </p>
     *
     * @throws EvaluationException           if the matrix is not square
     * @throws SingularMatrixException       if the matrix is singular
     * @throws MatrixNotCompleteException    if not all of the matrix's values have been completed
     */
    public void luDecompose()
            throws EvaluationException, SingularMatrixException, MatrixNotCompleteException {

        // Completeness and squareness are checked before the lock is taken.
        if (!isMatrixComplete()) {
            throw new MatrixNotCompleteException("Cannot compute L-U decomposition of an incomplete matrix");
        }

        final int size = numRows();

        if (size != numColumns()) {
            final String err = "Attempt to perform L-U decomposition on a non-square (" + size + "x"
                    + this.data[0].length + ") matrix";
            LOG.warning(err);
            throw new EvaluationException(err);
        }

        synchronized (this) {
            // Initialize the LU matrix
            this.lud = new double[size][];
            for (int row = 0; row < size; ++row) {
                this.lud[row] = this.data[row].clone();
            }

            this.ludIndexes = new int[size];

            // Each row's reciprocal largest magnitude is stored. A row whose largest entry is 50
            // gets 0.02.
            final double[] scaling = new double[size];

            // Find the scaling for each row and save it in "scaling" to avoid an unnecessary
            // division later.

            for (int row = 0; row < size; ++row) {
                double big = 0.0;

                for (int col = 0; col < size; ++col) {
                    final double temp = Math.abs(this.lud[row][col]);
                    if (temp > big) {
                        big = temp;
                    }
                }

                // Check for a singular matrix, where a row is all 0's.
                if (big == 0.0) {
                    clearLud();
                    final String err = "Attempt to perform L-U decomposition on a singular matrix";
                    LOG.warning(err);
                    throw new SingularMatrixException(err);
                }
                scaling[row] = 1.0 / big;
            }

            croutsMethod(size, scaling);
        }
    }

    /**
     * Clears the L-U decomposition.
     */
    private void clearLud() {

        this.lud = null;
        this.ludIndexes = null;
    }

    /**
     * Implementation of Crout's method for lu decompose.
     *
     * @param size    size of matrix (in one dimension since is must be square)
     * @param scaling the scaling for each row (track largest value for each row for pivoting)
     * @throws SingularMatrixException if a pivot element is 0
     */
    private void croutsMethod(final int size, final double[] scaling) throws SingularMatrixException {

        // NOTE: private method - no checks for synchronized(this) performed

        // Loop over columns
        for (int col = 0; col < size; ++col) {
            // Step through upper triangle in the column
            for (int row = 0; row < col; ++row) {
                // Computes U[row][col] in place, from the L entries left of the diagonal and the U
                // entries above it that earlier columns already produced.
                double sum = this.lud[row][col];

                for (int k = 0; k < row; ++k) {
                    sum -= this.lud[row][k] * this.lud[k][col];
                }

                this.lud[row][col] = sum;
            }

            // The first candidate row always passes the >= test against 0.0, so rmax ends at col
            // or below it, never at an earlier row.
            double big = 0.0;
            int rmax = 0;

            // Now get lower triangle
            for (int row = col; row < size; ++row) {
                // The diagonal and the entries below it are left undivided, because the pivot for
                // this column is not chosen until all of them are known.
                double sum = this.lud[row][col];

                for (int k = 0; k < col; ++k) {
                    sum -= this.lud[row][k] * this.lud[k][col];
                }

                this.lud[row][col] = sum;

                // Implicit pivoting compares each candidate relative to its row's largest original
                // entry. For example, 3 in a row whose largest entry is 100 scores 0.03, and loses
                // to 0.5 in a row whose largest entry is 1. Because the test is >=, ties go to the
                // later row.
                final double dum = scaling[row] * Math.abs(sum);
                if (dum >= big) {
                    big = dum;
                    rmax = row;
                }
            }

            // Whole rows are swapped, including the L multipliers already stored left of col, so
            // the stored factors stay consistent with the row order.
            if (col != rmax) {
                // Need to interchange rows
                interchange(size, rmax, col);
                // Only slot rmax needs the swapped scaling: slot col is never read again, because
                // later pivot searches start at col + 1.
                scaling[rmax] = scaling[col]; // Don't forget to interchange the scaling
            }

            // Records the row that was swapped with row col at this step. luSolve replays these
            // swaps in the same order, so the entries must stay in column order.
            this.ludIndexes[col] = rmax;

            // A zero pivot means the matrix is singular. lud is dropped so that luSolve and
            // inverse do not reuse a partial decomposition.
            if (this.lud[col][col] == 0.0) {
                clearLud();
                final String err = "Attempt to perform L-U decomposition on a singular matrix";
                LOG.warning(err);
                throw new SingularMatrixException(err);
            }

            // The last column has no rows below the pivot to scale.
            if (col != size - 1) {
                // The entries below the pivot become the L multipliers. L's unit diagonal is
                // implied and not stored, so lud holds L below the diagonal and U on and above it.
                final double dum = 1.0 / this.lud[col][col];
                for (int row = col + 1; row < size; ++row) {
                    this.lud[row][col] *= dum;
                }
            }
        }
    }

    /**
     * Interchanges two rows.
     *
     * @param size   size of matrix (in one dimension since is must be square)
     * @param first  the index of the first row to swap
     * @param second the index of the second row to swap
     */
    private void interchange(final int size, final int first, final int second) {

        // NOTE: private method - no checks for synchronized(this) performed

        for (int k = 0; k < size; ++k) {
            final double dum = this.lud[first][k];
            this.lud[first][k] = this.lud[second][k];
            this.lud[second][k] = dum;
        }
    }

    /**
     * Solves a system of linear equations where the coefficients are represented by this matrix, the right hand side (b)
     * is represented by a vector, and the solution (x) is also represented by a vector, such that: {@code A*x = b}.
     *
     * @param rhs the right-hand side vector
     * @return the solution
     * @throws EvaluationException           if the right-hand side vector does not have the same number of rows as this
     *                                       matrix has columns, or the matrix is not square
     * @throws SingularMatrixException       if the matrix is singular
     * @throws MatrixNotCompleteException    if not all of the matrix's values have been completed
     */
    public TupleN luSolve(final TupleN rhs)
            throws EvaluationException, SingularMatrixException, MatrixNotCompleteException {

        TupleN lhs = null;

        synchronized (this) {
            // Compute L-U decomposition if it has not been computed yet
            if (this.lud == null) {
                // luDecompose re-enters this monitor and may throw for an incomplete, non-square
                // or singular matrix.
                luDecompose();
            }

            // A successful decomposition means the matrix is square, so the column count is also
            // the row count.
            final int size = numColumns();

            if (rhs.getDimension() != size) {
                final String err = "Right-hand side vector must match number of columns in matrix";
                LOG.warning(err);
                throw new EvaluationException(err);
            }

            // The caller's rhs is not modified; all work happens on the copy.
            lhs = rhs.copy();

            int pivot = -1;

            for (int i = 0; i < size; ++i) {
                // Applies the recorded row swap for step i to the right-hand side before row i is
                // reduced.
                final int indexes = this.ludIndexes[i];
                double sum = lhs.get(indexes);
                lhs.set(indexes, lhs.get(i));

                // pivot is the first index whose partial result is nonzero. Entries before it stay
                // zero, so the inner sum can start at pivot instead of 0. The result is the same,
                // with less work for sparse right-hand sides such as the unit columns used by
                // inverse.
                if (pivot > -1) {
                    for (int j = pivot; j < i; ++j) {
                        sum -= this.lud[i][j] * lhs.get(j);
                    }
                } else if (sum != 0.0) {
                    pivot = i;
                }
                lhs.set(i, sum);
            }

            // Back substitution with U. Each diagonal divisor is nonzero because croutsMethod
            // rejects zero pivots.
            for (int i = size - 1; i >= 0; --i) {
                double sum = lhs.get(i);
                for (int j = i + 1; j < size; ++j) {
                    sum -= this.lud[i][j] * lhs.get(j);
                }
                lhs.set(i, sum / this.lud[i][i]);
            }
        }

        return lhs;
    }

    /**
     * Computes the inverse of the matrix.
     *
     * @return the inverse matrix
     * @throws EvaluationException           if the matrix is not square
     * @throws SingularMatrixException       if the matrix is singular
     * @throws MatrixNotCompleteException    if not all of the matrix's values have been completed
     */
    public DMatrix inverse() throws EvaluationException, SingularMatrixException, MatrixNotCompleteException {

        if (!isMatrixComplete()) {
            throw new MatrixNotCompleteException("Cannot invert an incomplete matrix");
        }

        final int size = numRows();
        if (size != numColumns()) {
            final String err = "Attempt to invert  a non-square (" + size + "x" + this.data[0].length + ") matrix";
            LOG.warning(err);
            throw new EvaluationException(err);
        }

        synchronized (this) {
            // Compute L-U decomposition if it has not been computed yet
            if (this.lud == null) {
                luDecompose();
            }

            // inverse.set marks every cell completed, so the result is a complete matrix.
            final DMatrix inverse = new DMatrix(size, size);
            // col holds the unit vector for column c. It is set to 1.0 before each solve and reset
            // to 0.0 afterwards, so only one entry is ever nonzero.
            final TupleN col = new TupleN(size, false);

            for (int c = 0; c < size; ++c) {
                col.set(c, 1.0);
                // The returned vector is column c of the inverse.
                final TupleN vec = luSolve(col);
                col.set(c, 0.0);

                for (int r = 0; r < size; ++r) {
                    inverse.set(r, c, vec.get(r));
                }
            }

            return inverse;
        }
    }

    /**
     * Computes the transpose of the matrix.
     *
     * @return the transpose matrix
     * @throws MatrixNotCompleteException    if not all of the matrix's values have been completed
     */
    public DMatrix transpose() throws MatrixNotCompleteException {

        if (!isMatrixComplete()) {
            throw new MatrixNotCompleteException("Cannot transpose an incomplete matrix");
        }

        // Rows and columns swap, so a 2x3 matrix gives a 3x2 transpose.
        final DMatrix transpose = new DMatrix(this.data[0].length, this.data.length);

        synchronized (this) {
            for (int r = 0; r < this.data.length; ++r) {
                for (int c = 0; c < this.data[0].length; ++c) {
                    // Completeness is checked before the lock is taken, so this per-cell test
                    // copies only cells that are still completed.
                    if (isCompleted(r, c)) {
                        transpose.set(c, r, this.data[r][c]);
                    }
                }
            }

            return transpose;
        }
    }

    /**
     * Tests if this matrix is equal to another matrix within a specified tolerance. Two matrices are considered equal
     * if they have the same cell values to within the specified tolerance.
     *
     * @param ref     the reference matrix against which to test
     * @param epsilon the tolerance value
     * @return true if the matrices are the same size and elements have values that are equal (within the tolerance)
     * @throws MatrixNotCompleteException if the matrix is incomplete and this query cannot be answered
     */
    public boolean epsilonEquals(final DMatrix ref, final double epsilon) throws MatrixNotCompleteException {

        if (!isMatrixComplete() || !ref.isMatrixComplete()) {
            throw new MatrixNotCompleteException("Cannot test equality of an incomplete matrix");
        }

        final boolean equals;
        final DMatrix refCopy = new DMatrix(ref);

        synchronized (this) {
            synchronized (refCopy) {

                // Matrices of different shapes are unequal; this is not an error.
                if (this.data.length != refCopy.data.length || this.data[0].length != refCopy.data[0].length) {
                    equals = false;
                } else {
                    boolean match = true;

                    l1:
                    for (int r = 0; r < this.data.length; ++r) {
                        for (int c = 0; c < this.data[0].length; ++c) {
                            // The tolerance is inclusive: a difference exactly equal to epsilon
                            // still matches.
                            if (Math.abs(this.data[r][c] - refCopy.data[r][c]) > epsilon) {
                                match = false;
                                break l1;
                            }
                        }
                    }
                    equals = match;
                }
            }
        }

        return equals;
    }

    /**
     * Tests if this matrix is exactly equal to another matrix. Two matrices are considered equal if they are the same
     * size and every cell has the same value.
     *
     * @param ref the reference matrix against which to test
     * @return true if the matrices are the same size and elements have equal value
     * @throws MatrixNotCompleteException if the matrix is incomplete and this query cannot be answered
     */
    public boolean equalsMatrix(final DMatrix ref) throws MatrixNotCompleteException {

        if (!isMatrixComplete() || !ref.isMatrixComplete()) {
            throw new MatrixNotCompleteException("Cannot test equality of an incomplete matrix");
        }

        final boolean equals;
        final DMatrix refCopy = new DMatrix(ref);

        synchronized (this) {
            synchronized (refCopy) {

                if (this.data.length != refCopy.data.length || this.data[0].length != refCopy.data[0].length) {
                    equals = false;
                } else {
                    boolean match = true;

                    l1:
                    for (int r = 0; r < this.data.length; ++r) {
                        for (int c = 0; c < this.data[0].length; ++c) {
                            // This is exact comparison, under which 0.0 equals -0.0 and NaN never
                            // equals anything.
                            if (this.data[r][c] != refCopy.data[r][c]) {
                                match = false;
                                break l1;
                            }
                        }
                    }
                    equals = match;
                }
            }
        }

        return equals;
    }

    /**
     * Overrides the equals method.
     *
     * @param obj an object to compare against
     * @return true if the parameter is a complete matrix of the same dimensions as this complete matrix, with the same
     *         element values; false if not
     */
    @Override
    public boolean equals(final Object obj) {

        boolean equals;

        if (obj instanceof DMatrix) {
            try {
                // equalsMatrix throws for incomplete matrices; that case is reported here as
                // unequal.
                equals = equalsMatrix((DMatrix) obj);
            } catch (final MatrixNotCompleteException ex) {
                // An incomplete matrix is never considered equal
                equals = false;
            }
        } else {
            equals = false;
        }

        return equals;
    }

    /**
     * Overrides the hashCode method. The returned hash value is the hash of the values of the internal cell data array.
     *
     * @return the hash value of the object
     */
    @Override
    public int hashCode() {

        final int hashCode;

        synchronized (this) {
            hashCode = Arrays.deepHashCode(this.data);
        }

        return hashCode;
    }

    /**
     * Stores this matrix to a file. The file format is a simple text-based file. The first line begins with
     * "# DMatrix v1.0" to indicate this is a DMatrix text file, followed by a line containing "# numRows=" and then
     * another line containing "# numCols=", each followed by an integer that is the number of rows and columns in the
     * matrix. Next there is one "#" line for each row of the matrix, holding one hexadecimal flag character per cell.
     * Then, for each row of data, there is one blank line followed by one line per cell which contains row, column,
     * then value, separated by spaces. The last line is "# END".
     *
     * <p>
     * If the target file already exists, the matrix is first written to a temporary file in the same directory, which
     * then replaces the target file.
     *
     * @param file the file to save to
     * @throws IOException if the write operation fails
     */
    public void save(final File file) throws IOException {

        final File tmp;

        // An existing file is not truncated directly. The data goes to a temporary file in the
        // same directory and replaces the target only after writing completes.
        if (file.exists()) {
            tmp = File.createTempFile("DMatrix", "dat", file.getParentFile());
        } else {
            tmp = file;
        }

        final FileOutputStream fos = new FileOutputStream(tmp);
        final PrintStream out = new PrintStream(fos);

        out.println("# DMatrix v1.0 storage file - do not alter comments");
        out.print("# numRows=");
        out.println(this.data.length);
        out.print("# numCols=");
        out.println(this.data[0].length);

        synchronized (this) {

            for (int row = 0; row < this.data.length; ++row) {
                out.print("# ");
                out.print(row);
                out.print(":");

                for (int col = 0; col < this.data[0].length; ++col) {
                    // The four flags occupy bits 0 to 3, so each cell is one hex digit. Completed
                    // plus tagged (0x09) is written as '9'.
                    out.print(HEX[this.flags[row][col] & 0xF]);
                }
                out.println("");
            }

            for (int row = 0; row < this.data.length; ++row) {
                // load requires this blank line before each row's block of cells.
                out.println("");

                for (int col = 0; col < this.data[0].length; ++col) {
                    out.print(row);
                    out.print(' ');
                    out.print(col);
                    out.print(' ');
                    // Double.toString output is parsed back to the same value by
                    // Double.parseDouble in load.
                    out.println(this.data[row][col]);
                }
            }
        }

        out.println("# END");

        out.close();
        fos.close();

        if (out.checkError()) {
            throw new IOException("Unable to write '" + tmp.getAbsolutePath() + "'");
        }

        if (!tmp.equals(file)) {
            if (file.exists()) {
                LOG.fine("Deleting ", file.getAbsolutePath());
                // The old file is deleted first, because File.renameTo may fail when the target
                // exists.
                if (!file.delete()) {
                    throw new IOException("Unable to overwrite '" + file.getAbsolutePath() + "'");
                }
            }

            LOG.fine("Renaming to ", file.getAbsolutePath());

            if (!tmp.renameTo(file)) {
                throw new IOException("Unable to rename temp file to '" + file.getAbsolutePath() + "'");
            }
        }
    }

    /**
     * Loads a matrix from a file.
     *
     * @param file the file from which the state should be loaded
     * @return the loaded matrix
     * @throws IOException if there is an error reading from the file, or the file is malformed
     */
    public static DMatrix load(final File file) throws IOException {

        final FileReader reader = new FileReader(file);
        final BufferedReader buf = new BufferedReader(reader);

        try {
            String line = buf.readLine();

            if (line == null || !line.startsWith("# DMatrix v1.0")) {
                throw new IOException("Invlaid matrix file - first line does not begin with '# DMatrix v1.0'.");
            }

            line = buf.readLine();
            if (line == null || !line.startsWith("# numRows=")) {
                throw new IOException("Invlaid matrix file - second line does not contain '# numRows=...'");
            }
            // The prefix "# numRows=" is 10 characters long. A count below 1 makes the constructor
            // throw IllegalArgumentException, not IOException.
            final int numRows = Integer.parseInt(line.substring(10));

            line = buf.readLine();
            if (line == null || !line.startsWith("# numCols=")) {
                throw new IOException("Invlaid matrix file - third line does not contain '# numCols=...'");
            }
            final int numCols = Integer.parseInt(line.substring(10));

            final DMatrix matrix = new DMatrix(numRows, numCols);

            int row;
            int col;
            for (row = 0; row < matrix.data.length; ++row) {
                line = buf.readLine();
                // For row 3, each flag line must start with "# 3:".
                final String expect = "# " + row + ":";

                if (line == null || !line.startsWith(expect)) {
                    throw new IOException("Invlaid matrix file - line " + (3 + row) + " " + "does not contain '" + expect + "'");
                }

                final char[] chars = line.substring(expect.length()).toCharArray();
                // The line must hold exactly one flag character per column, with nothing after the
                // last one.
                if (chars.length != matrix.data[0].length) {
                    throw new IOException("Invlaid matrix file - line " + (3 + row) + " " + "does not have " + matrix.data[0].length + " flag values");
                }

                for (col = 0; col < matrix.data[0].length; ++col) {
                    // -1 marks "not found", since valid flags range from 0 to 15.
                    matrix.flags[row][col] = -1;

                    // Only the characters in HEX match, so a lowercase 'a' is rejected.
                    for (int i = 0; i < HEX.length; ++i) {
                        if (HEX[i] == chars[col]) {
                            matrix.flags[row][col] = (byte) i;
                            break;
                        }
                    }

                    if (matrix.flags[row][col] == -1) {
                        throw new IOException("Invlaid matrix file - line " + (3 + row) + " " + "has invalid flag value: '" + chars[col] + "'");
                    }

                    // No thread works on a cell after loading, so a saved in-progress mark is dropped.
                    matrix.setFlag(row, col, MatrixElementFlag.IN_PROGRESS, false);
                }
            }

            for (row = 0; row < matrix.data.length; ++row) {
                line = buf.readLine();
                // The separator line must be empty; any text at all is rejected.
                if (line == null || line.length() > 0) {
                    throw new IOException("Invlaid matrix file - expected blank line before matrix row " + row);
                }

                for (col = 0; col < matrix.data[0].length; ++col) {
                    line = buf.readLine();
                    final String[] fields = line == null ? new String[0] : line.split(" ");

                    if (fields.length != 3) {
                        throw new IOException("Invlaid matrix file - matrix row " + row + " column " + col + " does not have 3 fields");
                    }
                    // Cells must appear in row-major order; the row and column fields are checked
                    // against that order, not used to place the value.
                    if (Integer.parseInt(fields[0]) != row) {
                        throw new IOException("Invlaid matrix file - matrix row " + row + " column " + col + " has bad row number");
                    }
                    if (Integer.parseInt(fields[1]) != col) {
                        throw new IOException("Invlaid matrix file - matrix row " + row + " column " + col + " has bad column number");
                    }

                    // The value is stored directly, so the flags read from the file stay as they were;
                    // a value alone does not make a cell completed.
                    matrix.data[row][col] = Double.parseDouble(fields[2]);
                }
            }

            line = buf.readLine();
            if (line == null || !line.startsWith("# END")) {
                throw new IOException("Invlaid matrix file - line after matrix does not begin with '# END'.");
            }

            // The cursor is not saved in the file, so it is rebuilt from the loaded flags. The cached
            // LU starts out null.
            matrix.firstUncRow = 0;
            matrix.firstUncCol = 0;
            matrix.advanceFirstUncompleted();

            return matrix;
        } finally {
            buf.close();
            reader.close();
        }
    }

    /**
     * Identifies color ranges for a matrix, based on the sorted values of its completed elements.
     *
     * @param numRanges the number of color ranges to identify
     * @return an array of {@code numRanges} dividers that separate the color ranges within the values in the matrix,
     *         in ascending order
     */
    public double[] colorRanges(final int numRanges) {

        // A negative numRanges throws NegativeArraySizeException here.
        final double[] ranges = new double[numRanges];

        synchronized (this) {
            // The first pass only counts completed cells, so values is sized exactly. Cells that
            // are not completed are left out of the ranges.
            int total = 0;

            for (int r = 0; r < this.data.length; ++r) {
                for (int c = 0; c < this.data[0].length; ++c) {
                    if (isCompleted(r, c)) {
                        ++total;
                    }
                }
            }

            final double[] values = new double[total];

            int count = 0;

            for (int r = 0; r < this.data.length; ++r) {
                for (int c = 0; c < this.data[0].length; ++c) {
                    if (isCompleted(r, c)) {
                        values[count] = this.data[r][c];
                        ++count;
                    }
                }
            }

            Arrays.sort(values);

            // This branch runs when there are more ranges than completed values.
            if (numRanges > values.length) {
                for (int i = 0; i < values.length; ++i) {
                    Arrays.fill(ranges, i * numRanges / values.length, numRanges, values[i]);
                }
            } else {
                int which;
                // i is a double, so the product with values.length is computed in floating point
                // before it is truncated.
                for (double i = 0.0; i < numRanges; ++i) {
                    // Picks evenly spaced positions in the sorted values. For example, with 10
                    // values and 4 ranges, which is 0, 2, 5 and 7, giving values[1], values[3],
                    // values[6] and values[8].
                    which = (int) (i * values.length / numRanges);
                    ranges[(int) i] = (which < values.length - 2) ? values[which + 1] : values[values.length - 1];
                }
            }
        }

        return ranges;
    }
}
