package com.quaberen.math.optimizers;

import com.quaberen.log.LoggedObject;

/**
 * A generic function optimizer that uses the simplex method to find a local minimum of an N-dimensional function.
 * <p>
 * After constructing it, use the {@code optimize} method to find a minimum from a given initial guess. If integer
 * solutions are favored, the final parameters are rounded to nearby integers when that does not worsen the result.
 */
public class Optimizer extends LoggedObject {

    /** The tolerance within which to achieve convergence. */
    public static final double TOLERANCE = 1.0e-14;

    /** The maximum number of iterations to take. */
    public static final int MAXITERATIONS = 100000;

    /** The function being optimized. */
    private final transient IOptimizable function;

    /** The dimension of the space in which to optimize. */
    private final transient int dimension;

    /** The simplex size in each dimension. */
    private final transient double[] scale;

    /** Scratch array to hold a point we want to try. */
    private final transient double[] pointToTry;

    /** If this is set, we heavily favor integer solutions and will convert the output to integer parameters if possible. */
    private final transient boolean favorInts;

    /**
     * Creates an optimizer.
     * 
     * @param theFunction
     *            the {@code IOptimizable} to optimize
     * @param theScale
     *            the size of the simplex segment along various parameter axes
     * @param favorIntegers
     *            if {@code true}, we heavily favor integer solutions and will convert the output to integer parameters
     *            if possible
     */
    public Optimizer(final IOptimizable theFunction, final double[] theScale, final boolean favorIntegers) {

        super();

        this.function = theFunction;
        this.dimension = theFunction.dimension();
        // Copied, so the caller can change its array without affecting later optimize calls.
        this.scale = theScale.clone();

        // Scratch for attempt(), shared across calls, so one instance must not run two optimize
        // calls at once.
        this.pointToTry = new double[theFunction.dimension()];
        this.favorInts = favorIntegers;
    }

    /**
     * Optimizes to find a local minimum starting from a given guess.
     * 
     * @param guess
     *            the initial parameter guess of the local minimum
     * @param logLevels
     *            the bitmask of the log levels to show
     * @return the parameters at which the minimum occurs
     * @throws FailedToConvergeException
     *             if the algorithm does not converge
     */
    public double[] optimize(final double[] guess, final int logLevels) throws FailedToConvergeException {

        LOG.setLevels(logLevels);
        LOG.info("Optimizing in dimension ", Integer.toString(this.dimension));

        // N+1 vertices for N parameters, e.g. a triangle in two dimensions.
        final double[][] simplex = new double[dimension + 1][dimension];
        final double[] values = new double[dimension + 1];

        // Initialize N+1 simplex vertices: simplex[0] is the guess
        // and each subsequent simplex[i] is a point a "scale" length from the guess.
        for (int i = 0; i <= dimension; i++) {
            // guess needs at least dimension entries; any later entries are ignored.
            System.arraycopy(guess, 0, simplex[i], 0, dimension);
        }

        for (int j = 0; j < dimension; j++) {
            // Vertex j+1 is the guess moved by scale[j] along axis j, e.g. guess (1, 1) with scale
            // (0.5, 2) gives (1, 1), (1.5, 1), (1, 3).
            simplex[j + 1][j] += scale[j];
        }

        // Compute the values in each simplex vertex
        for (int i = 0; i <= dimension; i++) {
            values[i] = function.evaluate(simplex[i]).getValue();
        }

        // Try to converge at the minimum
        final boolean ok = simplex(simplex, values);
        if (!ok) {
            throw new FailedToConvergeException("Simplex Optimizer failed to converge");
        }

        // The simplex is rebuilt on each call, so the returned array belongs to the caller.
        return simplex[0];
    }

    /**
     * Converges on the minimum.
     * 
     * @param simplex
     *            the list of vertices in the simplex
     * @param values
     *            the values at the vertices of the simplex
     * @return true if we converged; false if we exceeded iteration limit
     */
    private boolean simplex(final double[][] simplex, final double[] values) {

        boolean converged = false;

        double rtol;
        double ysave, ytry;

        // Per-coordinate sums over all vertices, kept in step with every vertex change so
        // attempt() gets the centroid without re-summing.
        final double[] coordSums = new double[dimension];

        final int mpts = dimension + 1;

        // First, compute the sums of the coordinates of all the simplex vertices
        for (int j = 0; j < dimension; j++) {
            double sum = 0.0;
            for (int i = 0; i < mpts; i++) {
                sum += simplex[i][j];
            }
            coordSums[j] = sum;
        }

        int loops = 0;

        final StringBuilder str = new StringBuilder(200);

        for (;;) {
            // Find the lowest, next-highest and highest vertices.
            int ilo = 0;
            int ihi, inhi;

            // Seeds high and next-highest from the first two vertices, so dimension must be at
            // least 1 for values[1] to exist.
            if (values[0] > values[1]) {
                ihi = 0;
                inhi = 1;
            } else {
                ihi = 1;
                inhi = 0;
            }

            for (int i = 0; i < mpts; i++) {
                // With <=, ties for the lowest value go to the later index.
                if (values[i] <= values[ilo]) {
                    ilo = i;
                }

                if (values[i] > values[ihi]) {
                    inhi = ihi;
                    ihi = i;
                } else if (values[i] > values[inhi]) {
                    if (i != ihi) {
                        inhi = i;
                    }
                }
            }

            // Now, check for convergence
            if (values[ihi] - values[ilo] == 0.0) {
                rtol = 0.0;
            } else {
                // Relative spread between best and worst, e.g. hi 1.1 and lo 1.0 give 0.2 / 2.1,
                // about 0.095. An exact zero difference is handled above so that two zero values
                // do not give 0/0.
                rtol = 2.0 * Math.abs(values[ihi] - values[ilo]) / (Math.abs(values[ihi]) + Math.abs(values[ilo]));
            }

            // Logs the spread on each of the last passes before the limit, to show how far from
            // convergence it stopped.
            if (loops > MAXITERATIONS - 10) {
                str.setLength(0);
                str.append("FAILING: lo=");
                str.append(values[ilo]);
                str.append(", hi=");
                str.append(values[ihi]);
                str.append(", tol=");
                str.append(rtol);
                LOG.warning(str.toString());
            }

            if (rtol < TOLERANCE) {

                // If we have converged below the tolerance, move the lowest
                // vertex to position [0]. We will try an integer solution
                // as a last attempt to get closer to an integer solution.
                double t = values[0];
                // Moves the best vertex and its value to slot 0, which optimize() returns.
                values[0] = values[ilo];
                values[ilo] = t;

                final double[] swapvertex = simplex[0];
                simplex[0] = simplex[ilo];
                simplex[ilo] = swapvertex;

                converged = true;
                LOG.info("converged after ", Integer.toString(loops), " iterations: ",
                        Double.toString(rtol));
                break;
            }

            if (loops > MAXITERATIONS) {
                LOG.warning("Simplex optimizer exceeded ", Integer.toString(MAXITERATIONS), " iterations - failed to converge");
                break;
            }

            // loops roughly counts function evaluations: two per pass by default, one taken back
            // when only the reflection ran, and one added after a contraction.
            loops += 2;

            // Begin a new iteration. First, reflect the high point through the rest of the simplex
            ytry = attempt(simplex, values, coordSums, ihi, -1.0);

            // The reflection beat the best vertex, so go twice as far in that direction.
            if (ytry <= values[ilo]) {
                // Reflect expansion: It found a better point in the direction originally bound for ihi, so
                // reattempt by expanding an additional factor of 2
                ytry = attempt(simplex, values, coordSums, ihi, 2.0);

                function.updatedParameters(simplex[ilo]);
            } else if (ytry >= values[inhi]) {
                // Reflected point is still not better than 2nd worst, so try stepping back toward the high point
                ysave = values[ihi];
                // The reflection is still no better than the second-highest vertex, so try halfway
                // between the high vertex and the centroid of the others.
                ytry = attempt(simplex, values, coordSums, ihi, 0.5);

                // Compared against the saved value because attempt() overwrites values[ihi]
                // whenever it improves on it.
                if (ytry >= ysave) {
                    // The high point could not be improved, so contract the simplex around the lowest point
                    for (int i = 0; i < mpts; i++) {
                        if (i != ilo) {
                            for (int j = 0; j < dimension; j++) {
                                // Pulls every other vertex halfway toward the best one.
                                simplex[i][j] = 0.5 * (simplex[i][j] + simplex[ilo][j]);
                            }

                            final OutputValue val = function.evaluate(simplex[i]);
                            // An out-of-range point gets positive infinity so it ranks as the
                            // worst vertex.
                            values[i] = val.isOutOfRange() ? Double.POSITIVE_INFINITY : val.getValue();
                        }
                    }
                    loops++;

                    // Recompute the coordinate sums of the vertices, since they've changed
                    for (int j = 0; j < dimension; j++) {
                        // Every non-best vertex moved, so the sums are rebuilt rather than
                        // patched.
                        double sum = 0.0;
                        for (int i = 0; i < mpts; i++) {
                            sum += simplex[i][j];
                        }
                        coordSums[j] = sum;
                    }
                }
            } else {
                loops--;
            }
        }

        if (converged && this.favorInts) {
            // If we got a solution, try to convert it to an
            // integer solution, which we strongly favor!

            final double[] tryInts = simplex[0].clone();

            // Evaluate the unrounded solution for comparison
            OutputValue val = function.evaluate(tryInts);
            ysave = val.isOutOfRange() ? Double.POSITIVE_INFINITY : val.getValue();

            // If any value is close to an integer, just round it to the nearest integer
            final int len = tryInts.length;
            for (int i = 0; i < len; i++) {
                final double ceil = Math.ceil(tryInts[i]);
                final double floor = Math.floor(tryInts[i]);

                // Snaps a coordinate within 1e-4 of an integer, e.g. 2.99995 becomes 3.0 while 2.5
                // is left alone.
                if (ceil - tryInts[i] < 1.0e-4) {
                    tryInts[i] = ceil;
                } else if (tryInts[i] - floor < 1.0e-4) {
                    tryInts[i] = floor;
                }

                // -0.0 == 0.0 is true, so this rewrites both zeros as +0.0 and the result carries
                // no negative zero.
                if (tryInts[i] == -0.0) {
                    tryInts[i] = 0.0;
                }
            }

            val = function.evaluate(tryInts);
            ytry = val.isOutOfRange() ? Double.POSITIVE_INFINITY : val.getValue();

            // Keeps the rounded point when it is no worse; ties go to the integer solution.
            if (ytry <= ysave) {
                System.arraycopy(tryInts, 0, simplex[0], 0, tryInts.length);
            }
        }

        return converged;
    }

    /**
     * Attempts a function evaluation.
     * 
     * @param simplex
     *            the list of vertices in the simplex
     * @param values
     *            the values at the vertices of the simplex
     * @param coordSums
     *            the sums of the simplex vertex coordinates
     * @param highIndex
     *            the index of the high point
     * @param fac
     *            the extrapolation factor; -1 = reflection away from high point; 2 = reflection and expansion; 0.5 =
     *            contraction
     * @return the value of the function at the requested point
     */
    private double attempt(final double[][] simplex, final double[] values, final double[] coordSums,
            final int highIndex, final double fac) {

        double result;
        // The trial point is c + fac * (h - c), with h the high vertex and c the centroid of the
        // other N vertices. A fac of -1 reflects and 0.5 contracts halfway. A fac of 2, used after
        // a successful reflection has replaced h, doubles that step.
        final double fac1 = (1.0 - fac) / dimension;
        final double fac2 = fac1 - fac;

        for (int j = 0; j < dimension; j++) {
            pointToTry[j] = coordSums[j] * fac1 - simplex[highIndex][j] * fac2;
        }

        final OutputValue val = function.evaluate(pointToTry);
        result = val.isOutOfRange() ? Double.POSITIVE_INFINITY : val.getValue();

        // The high vertex is replaced only by a strictly better point.
        if (result < values[highIndex]) {

            values[highIndex] = result;
            // Update the sums before the copy below, since they need the old high vertex.
            for (int j = 0; j < dimension; j++) {
                coordSums[j] += pointToTry[j] - simplex[highIndex][j];
            }

            System.arraycopy(pointToTry, 0, simplex[highIndex], 0, dimension);
        }

        return result;
    }
}
