package com.quaberen.math.linear;

import org.junit.Assert;
import org.junit.Test;

/** Tests of the LU solver, the inverse and the rules of DMatrix and TupleN they rest on. */
public class DMatrixTest {

    /** Tolerance for floating-point comparisons. */
    private static final double EPS = 1.0e-12;

    /**
     * [[2, 1], [1, 3]] x = [3, 5] gives x = [0.8, 1.4], and the inverse is [[0.6, -0.2], [-0.2, 0.4]].
     *
     * @throws Exception if the solver fails
     */
    @Test
    public void solveAndInvert() throws Exception {

        final DMatrix mat = new DMatrix(2, 2, 2, 1, 1, 3);
        final TupleN sol = mat.luSolve(new TupleN(2, false, 3, 5));
        Assert.assertEquals(0.8, sol.get(0), EPS);
        Assert.assertEquals(1.4, sol.get(1), EPS);
        Assert.assertEquals(Math.sqrt(0.64 + 1.96), sol.length(), EPS);

        final DMatrix inv = mat.inverse();
        final double[] expect = {0.6, -0.2, -0.2, 0.4};
        for (int i = 0; i < 4; ++i) {
            Assert.assertEquals(expect[i], inv.get(i / 2, i % 2), EPS);
        }
    }

    /**
     * A solve after copying new values in with set(DMatrix) uses those values, and a matrix with a zero row is
     * reported singular on every solve.
     *
     * @throws Exception if the solver fails
     */
    @Test
    public void decompositionFollowsValues() throws Exception {

        final DMatrix mat = new DMatrix(2, 2, 2, 1, 1, 3);
        mat.luSolve(new TupleN(2, false, 3, 5));
        mat.set(new DMatrix(2, 2, 1, 0, 0, 2));
        final TupleN sol = mat.luSolve(new TupleN(2, false, 3, 5));
        Assert.assertEquals(3.0, sol.get(0), EPS);
        Assert.assertEquals(2.5, sol.get(1), EPS);

        final DMatrix singular = new DMatrix(2, 2, 1, 2, 0, 0);
        for (int i = 0; i < 2; ++i) {
            try {
                singular.luSolve(new TupleN(2, false, 1, 1));
                Assert.fail("Solved a singular matrix");
            } catch (final SingularMatrixException ex) {
                // Expected on every call
            }
        }
    }

    /** Setting a component updates the length; equal matrices hash alike; every color divider is filled. */
    @Test
    public void cachedLengthHashAndRanges() {

        final TupleN tuple = new TupleN(3, false);
        tuple.set(0, 3);
        tuple.set(1, 4);
        Assert.assertEquals(5.0, tuple.length(), EPS);

        final DMatrix mat = new DMatrix(1, 2, 1, 2);
        Assert.assertEquals(mat, new DMatrix(mat));
        Assert.assertEquals(mat.hashCode(), new DMatrix(mat).hashCode());
        Assert.assertArrayEquals(new double[] {1, 1, 2, 2}, mat.colorRanges(4), EPS);
    }
}
