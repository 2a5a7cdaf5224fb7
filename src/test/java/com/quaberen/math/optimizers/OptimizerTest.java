/*
 * Checks the local Optimizer and the RegionalOptimizer by handing each a small test function
 * through anonymous implementations of their interfaces. evaluate wraps the function value in an
 * OutputValue, and the callback methods are left empty because the test reads only the returned
 * results.
 */
package com.quaberen.math.optimizers;

import com.quaberen.log.ObjLogger;

import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/** Tests of the local and the regional optimizer. */
public class OptimizerTest {

    /**
     * (x - 3)^2 + (y + 1)^2 + 2 has its minimum at (3, -1); sin x has its minima on [0, 20] at 3/2 pi, 7/2 pi and
     * 11/2 pi.
     *
     * @throws Exception if the optimizer fails to converge
     */
    @Test
    public void minima() throws Exception {

        final IOptimizable bowl = new IOptimizable() {

            @Override
            public int dimension() {

                return 2;
            }

            @Override
            public OutputValue evaluate(final double[] theInput) {

                final OutputValue out = new OutputValue();
                // A paraboloid whose lowest value, 2, lies at (3, -1).
                out.setValue((theInput[0] - 3) * (theInput[0] - 3) + (theInput[1] + 1) * (theInput[1] + 1) + 2);
                return out;
            }

            @Override
            public void updatedParameters(final double[] theParams) {
                // Not needed
            }
        };
        // new double[2] starts the search at (0, 0).
        final double[] min = new Optimizer(bowl, new double[] {1, 1}, false).optimize(new double[2], ObjLogger.ALL);
        Assert.assertArrayEquals(new double[] {3, -1}, min, 1.0e-6);

        final IRegionalOptimizable sine = new IRegionalOptimizable() {

            @Override
            public int dimension() {

                return 1;
            }

            @Override
            public OutputValue evaluate(final double[] theInput) {

                final OutputValue out = new OutputValue();
                out.setValue(Math.sin(theInput[0]));
                return out;
            }

            @Override
            public void updatedParameters(final double[] theParams) {
                // Not needed
            }

            @Override
            public void foundAMinium(final double[] theParams) {
                // Not needed
            }
        };
        final SearchRange range = new SearchRange(1);
        // Dimension 0 is searched from 0 to 20.
        range.setRange(0, 0, 20);
        final List<double[]> found = new RegionalOptimizer(sine, range, new int[] {40}).optimize(ObjLogger.ALL);
        Assert.assertEquals(3, found.size());
        for (int i = 0; i < 3; ++i) {
            // sin has minima at 3/2 pi ≈ 4.71, 7/2 pi ≈ 11.00 and 11/2 pi ≈ 17.28; the next, 15/2
            // pi ≈ 23.56, lies past 20, so three are expected, in ascending order.
            Assert.assertEquals((1.5 + 2 * i) * Math.PI, found.get(i)[0], 1.0e-6);
        }
    }
}
