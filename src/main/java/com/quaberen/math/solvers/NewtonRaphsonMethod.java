package com.quaberen.math.solvers;

import com.quaberen.math.linear.DMatrix;
import com.quaberen.math.linear.MatrixNotCompleteException;
import com.quaberen.math.linear.SingularMatrixException;
import com.quaberen.math.linear.TupleN;
import com.quaberen.util.EvaluationException;

/**
 * Newton-Raphson method solves systems of non-linear equations. Each iteration takes a damped Newton step computed
 * from the inverse of the Jacobian matrix.
 */
public class NewtonRaphsonMethod
{
    /** Tolerance of the error before we declare victory. */
    public static final double TOLERANCE = 1.0e-16;

    /**
     * Tolerance on the total size of a step; when a step is smaller than this, iteration stops. Near a root of
     * order 1 the residual cannot fall below the rounding of doubles, so the damped step then lies about here.
     */
    public static final double DELTA_TOLERANCE = 1.0e-15;

    /** The functions to solve. */
    private final transient SystemOfFunctions functions;

    /**
     * Creates a new solver.
     * 
     * @param res
     *            the system of functions to solve
     */
    public NewtonRaphsonMethod(final SystemOfFunctions res)
    {
        super();

        this.functions = res;
    }

    /**
     * Computes the solution to the functions.
     *
     * This method finds the roots of the nonlinear system of equations defined by {@code this.functions} using the
     * Newton Raphson method starting at an initial guess defined by {@code position} and taking up to
     * {@code maxIterations} steps in the search.
     *
     * @param maxIterations
     *            the maximum number of iterations to compute
     * @param position
     *            the coordinates in each dimension that represent the initial guess (not modified)
     * @throws SolverFailedException
     *             if we throw in the towel
     * @return position the position found as the root of the system of equations
     */
    public TupleN solve(final int maxIterations, final TupleN position) throws SolverFailedException
    {
        // The search works on a copy so the caller's guess is never changed. rhs and jac are
        // allocated once and reused on every iteration.
        final TupleN coords = position.copy();
        final TupleN rhs = new TupleN(position.getDimension(), false);
        // The Jacobian is square in the coordinate count. computeJacobian fills numFunctions()
        // rows, so the system needs exactly one function per coordinate.
        final DMatrix jac = new DMatrix(position.getDimension(), position.getDimension());

        // precompute runs first on each pass so the error, Jacobian and right-hand side all see
        // values for the current coords. A maxIterations of zero or less fails without evaluating
        // anything.
        for (int curr = 0; curr < maxIterations; ++curr)
        {
            // Let the system precompute any values for the current point
            this.functions.precompute(coords);

            // Compute error, and check for our convergence condition
            double err = computeError(coords);
            // err is the sum of absolute residuals. Only a residual sum below 1e-16 counts as
            // converged.
            if (err < TOLERANCE) return coords;

            // Compute the Jacobian matrix
            computeJacobian(coords, jac);

            // Invert it (or else...)
            DMatrix invJac;
            // All three inversion failures are wrapped the same way, with the original exception
            // kept as the cause.
            try
            {
                invJac = jac.inverse();
            }
            catch (final EvaluationException ex)
            {
                throw new SolverFailedException("Unable to invert matrix", ex);
            }
            catch (final SingularMatrixException ex)
            {
                throw new SolverFailedException("Unable to invert matrix", ex);
            }
            catch (final MatrixNotCompleteException ex)
            {
                throw new SolverFailedException("Unable to invert matrix", ex);
            }

            // Compute the inverted values for delta variables
            for (int i = 0; i < coords.getDimension(); ++i)
            {
                // rhs is -F(coords), so deltas = J^-1 * rhs is the full Newton step.
                rhs.set(i, -this.functions.getFunction(i).evaluate(this.functions, coords));
            }
            TupleN deltas;

            try
            {
                deltas = invJac.transform(rhs);
            }
            catch (final EvaluationException ex)
            {
                throw new SolverFailedException("Unable to compute deltas", ex);
            }

            // Adjust delta values and move the position by the deltas
            err = 0.0;
            for (int i = 0; i < coords.getDimension(); ++i)
            {
                // Damp the step by a factor of 0.1
                deltas.set(i, deltas.get(i) * 0.1);
                // err is reused here as the L1 length of the damped step. Damping by 0.1 makes
                // convergence linear: each step closes about a tenth of the gap. Shrinking a
                // residual of 1 to 1e-16 then takes roughly ln(1e-16)/ln(0.9), or about 350
                // iterations.
                err += Math.abs(deltas.get(i));

                coords.set(i, coords.get(i) + deltas.get(i));
            }

            // The step has become negligible
            if (err < DELTA_TOLERANCE)
                return coords;
        }

        throw new SolverFailedException("No root found in " + maxIterations + " iterations");
    }

    /**
     * Computes the error of each function at 'coords' and returns the absolute value summation.
     * 
     * @param coordinates
     *            the point at which to evaluate the function
     * @return the computed error
     * @throws SolverFailedException
     *             if we throw in the towel
     */
    private double computeError(final TupleN coordinates) throws SolverFailedException
    {
        double err = 0.0;
        // One residual is taken per coordinate, so the function count is tied to the coordinate
        // dimension.
        for (int i = 0; i < coordinates.getDimension(); ++i)
        {
            err += Math.abs(this.functions.getFunction(i).evaluate(this.functions, coordinates));
        }

        // A single NaN residual makes the whole sum NaN. An infinite residual without any NaN
        // makes it infinite.
        if (Double.isNaN(err))
            throw new SolverFailedException("Failed to evaluate");
        if (Double.isInfinite(err))
            throw new SolverFailedException("Error is infinite");

        return err;
    }

    /**
     * Computes the Jacobian matrix at the specified coordinates.
     * 
     * @param coordinates
     *            the coordinates at which to compute
     * @param jac
     *            the Jacobian matrix to populate
     */
    private void computeJacobian(final TupleN coordinates, final DMatrix jac)
    {
        // Row i holds the partials of function i, and column j is the derivative with respect to
        // coordinate j.
        for (int i = 0; i < this.functions.numFunctions(); ++i)
        {
            final AbstractFunction func = this.functions.getFunction(i);

            for (int j = 0; j < coordinates.getDimension(); ++j)
            {
                final double partial = func.derivative(this.functions, coordinates, j);
                jac.set(i, j, partial);
            }
        }
    }
}
