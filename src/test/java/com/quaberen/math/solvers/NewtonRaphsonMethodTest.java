/*
 * Solves a two-equation system with NewtonRaphsonMethod, where each AbstractFunction supplies its
 * value and its partial derivative for each variable index. A second solve checks that an
 * iteration limit that is too low raises SolverFailedException.
 */
package com.quaberen.math.solvers;

import com.quaberen.math.linear.TupleN;

import org.junit.Assert;
import org.junit.Test;

/** Tests of the Newton-Raphson solver. */
public class NewtonRaphsonMethodTest {

    /**
     * The circle x^2 + y^2 = 4 and the line x = y meet at (sqrt 2, sqrt 2); from (1, 0.5) the solver finds that
     * root, and with too few iterations it reports the failure.
     *
     * @throws Exception if the solver fails
     */
    @Test
    public void rootOfCircleAndLine() throws Exception {

        final SystemOfFunctions system = new SystemOfFunctions(2);
        system.setFunction(0, new AbstractFunction() {

            @Override
            public double evaluate(final SystemOfFunctions theFunctions, final TupleN theCoords) {

                // This residual is zero on the circle of radius 2 centered at the origin.
                return theCoords.get(0) * theCoords.get(0) + theCoords.get(1) * theCoords.get(1) - 4;
            }

            @Override
            public double derivative(final SystemOfFunctions theFunctions, final TupleN theCoords, final int theVar) {

                // Index 0 gives d/dx = 2x; any other index is treated as y, giving d/dy = 2y.
                return theVar == 0 ? 2 * theCoords.get(0) : 2 * theCoords.get(1);
            }
        });
        system.setFunction(1, new AbstractFunction() {

            @Override
            public double evaluate(final SystemOfFunctions theFunctions, final TupleN theCoords) {

                return theCoords.get(0) - theCoords.get(1);
            }

            @Override
            public double derivative(final SystemOfFunctions theFunctions, final TupleN theCoords, final int theVar) {

                // The partial derivatives of x - y are 1 for x and -1 for y.
                return theVar == 0 ? 1 : -1;
            }
        });

        final NewtonRaphsonMethod solver = new NewtonRaphsonMethod(system);
        final TupleN guess = new TupleN(2, false, 1, 0.5);
        // With a limit of 1000 iterations, Newton steps from (1, 0.5) converge to (sqrt 2, sqrt 2)
        // ≈ (1.4142, 1.4142).
        final TupleN root = solver.solve(1000, guess);
        Assert.assertEquals(Math.sqrt(2), root.get(0), 1.0e-13);
        Assert.assertEquals(Math.sqrt(2), root.get(1), 1.0e-13);
        // The guess still holds 1.0, so solve does not overwrite the caller's tuple.
        Assert.assertEquals(1.0, guess.get(0), 0.0);

        try {
            // From the same guess, 10 iterations do not reach the solver's tolerance, and the
            // message reports that count.
            solver.solve(10, guess);
            Assert.fail("no failure after 10 iterations");
        } catch (final SolverFailedException ex) {
            Assert.assertEquals("No root found in 10 iterations", ex.getMessage());
        }
    }
}
