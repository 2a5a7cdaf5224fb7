package com.quaberen.math.optimizers;

import com.quaberen.log.LoggedObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A generic function optimizer that uses the simplex method to find multiple local minima of an N-dimensional function
 * within a specified parameter range. The "subdivs" argument indicates the number of subdivisions into which the range
 * is to be divided in each dimension (so the total number of regions evaluated is the product of the "subdivs" in each
 * dimension). The function is evaluated at the center of all region to determine the most promising regions to run the
 * Optimizer within.
 * <p>
 * In each sub-region, the prior evaluation points are used to find likely candidate points at which to run the
 * simplex-based optimization (illustrative of the concept that different minima may be found within the range; these
 * may or may not represent global minima). After constructing it, use the {@code optimize} method to find multiple local
 * minima.
 */
public class RegionalOptimizer extends LoggedObject {

    /** The function being optimized. */
    private final transient IRegionalOptimizable function;

    /** The ranges in which to search. */
    private final transient SearchRange ranges;

    /** The number of subdivisions to use in each parameter axis. */
    private final transient int[] numSubdivisions;

    /**
     * Creates a regional optimizer.
     * 
     * @param theFunction
     *            the {@code IRegionalOptimizable} function to optimize
     * @param theRanges
     *            the ranges to search
     * @param theNumSubdivisions
     *            the number of subdivisions to use in each parameter axis
     */
    public RegionalOptimizer(final IRegionalOptimizable theFunction, final SearchRange theRanges,
            final int[] theNumSubdivisions) {

        super();

        final int dim = theFunction.dimension();

        this.function = theFunction;
        this.ranges = theRanges;

        // Copied so later changes to the caller's array cannot alter the grid.
        this.numSubdivisions = theNumSubdivisions.clone();

        if (this.ranges.getDimension() != dim) {
            throw new IllegalArgumentException("Ranges dimension must match function dimension");
        }
        if (this.numSubdivisions.length != dim) {
            throw new IllegalArgumentException("Length of number of Subdivisions array must match function dimension");
        }

        for (int i = 0; i < dim; i++) {
            // A zero-width range would give a zero bin width and a flat simplex along that axis.
            if (this.ranges.getMin(i) == this.ranges.getMax(i)) {
                throw new IllegalArgumentException("Invalid range in dimension " + i);
            }
            // Each count divides its range and sizes the grid, so it must be positive.
            if (this.numSubdivisions[i] <= 0) {
                throw new IllegalArgumentException("Invalid number of subdivisions in dimension " + i);
            }
        }
    }

    /**
     * Optimizes to find local minima starting within subdivisions of the parameter space.
     * 
     * @param logLevels
     *            the bitmask of the log levels to show
     * @return a list of N-dimensional points where minima occur
     */
    public List<double[]> optimize(final int logLevels) {

        LOG.setLevels(logLevels);

        final List<double[]> accumulator = new ArrayList<double[]>(30);
        final List<double[]> result = new ArrayList<double[]>(20);

        final int dim = this.function.dimension();

        final double[] guess = new double[dim]; // Vertex to guess
        final double[] scale = new double[dim]; // Scale to use
        final int[] point = new int[dim]; // Which region we're in

        for (int i = 0; i < dim; i++) {
            // Bin width per axis, e.g. range [0, 10] with 4 subdivisions gives 2.5; it also sizes
            // the simplex.
            scale[i] = (this.ranges.getMax(i) - this.ranges.getMin(i)) / this.numSubdivisions[i];
        }

        // One optimizer, favoring integer results, is reused for every starting cell.
        final Optimizer opt = new Optimizer(this.function, scale, true);

        // On the first pass, we probe the function at N^D points that
        // divide each parameter axis into N segments. We visit each
        // point in order, so point[0] will change every time, and
        // point[dim-1] will change every N^(dim-1) times.

        int numPoints = 1;
        for (int i = 0; i < dim; i++) {
            // Grid size is the product of the counts, e.g. {4, 3} gives 12 cells; a large grid can
            // overflow int.
            numPoints *= this.numSubdivisions[i];

            point[i] = 0;
            // Start at the center of the first cell, e.g. 0 + 2.5 / 2 = 1.25.
            guess[i] = this.ranges.getMin(i) + scale[i] / 2.0;
        }

        LOG.info("A total of ", Integer.toString(numPoints), " points to test");

        final double[] evaluations = new double[numPoints];

        int j = 0;

        while (j < numPoints) {
            // Evaluate at the current point, inserting it into the
            // evaluation grid at the correct index.

            final OutputValue output = this.function.evaluate(guess);
            // Out-of-range cells get positive infinity and so lose every comparison with a finite
            // neighbor.
            evaluations[j] = output.isOutOfRange() ? Double.POSITIVE_INFINITY : output.getValue();

            // Go to the next point
            ++j;
            // Odometer step: axis 0 advances fastest and a full axis carries into the next. Cell j
            // therefore has index point[0] + point[1]*n0 + point[2]*n0*n1, and so on.
            for (int i = 0; i < dim; i++) {
                ++point[i];
                guess[i] += scale[i];

                if (point[i] < this.numSubdivisions[i]) {
                    break;
                }
                point[i] = 0;
                guess[i] = this.ranges.getMin(i) + scale[i] / 2.0;
            }
        }

        // Reset point and guess

        for (int i = 0; i < dim; i++) {
            // The second pass must walk cells in the same order so that j matches the index used
            // in evaluations.
            point[i] = 0;
            guess[i] = this.ranges.getMin(i) + scale[i] / 2.0;
        }

        LOG.info("Optimizing around minima ...");

        j = 0;

        while (j < numPoints) {
            final double value = evaluations[j];
            boolean isMin = true;

            // step is the index stride of axis i: 1, then n0, then n0*n1, and so on.
            int step = 1;

            for (int i = 0; i < dim; i++) {

                // Neighbors are checked only where they exist. With strict <, a cell tied with its
                // neighbors still counts as a minimum, so a plateau can start several
                // optimizations.
                if (point[i] > 0 && evaluations[j - step] < value) {
                    isMin = false;
                    break;
                }
                if (point[i] < this.numSubdivisions[i] - 1 && evaluations[j + step] < value) {
                    isMin = false;
                    break;
                }

                step *= this.numSubdivisions[i];
            }

            if (isMin) {
                try {
                    // This is a local minimum. Optimize starting here and add
                    // the result to the "found minima" values.

                    final double[] optimum = opt.optimize(guess, logLevels);

                    isMin = true;
                    for (int i = 0; i < dim; i++) {
                        // Optima that drifted outside the search range are dropped.
                        if (optimum[i] < this.ranges.getMin(i)) {
                            isMin = false;
                            break;
                        }
                        if (optimum[i] > this.ranges.getMax(i)) {
                            isMin = false;
                            break;
                        }
                    }

                    if (isMin) {
                        accumulator.add(optimum);

                        // Make sure function knows we found another minimum
                        this.function.foundAMinium(optimum);
                    }
                } catch (final FailedToConvergeException ex) {
                    // A failure in one cell is logged and the scan continues with the next cell.
                    LOG.warning("Failed to locate minima: ", ex.getMessage());
                }
            }

            // Go to the next point
            ++j;
            for (int i = 0; i < dim; i++) {
                ++point[i];
                guess[i] += scale[i];

                if (point[i] < this.numSubdivisions[i]) {
                    break;
                }
                point[i] = 0;
                guess[i] = this.ranges.getMin(i) + scale[i] / 2.0;
            }
        }

        // We have a list of candidate minimum points. Go through and keep
        // only the ones that are not essentially the same as one already kept
        for (final double[] minimum : accumulator) {
            boolean isDuplicate = false;

            for (final double[] test : result) {
                double dist = 0.0;

                // Reject the candidate if an accepted minimum lies out of bounds.
                for (int i = 0; i < test.length; i++) {
                    if (test[i] < this.ranges.getMin(i)) {
                        isDuplicate = true;
                        break;
                    }
                    if (test[i] > this.ranges.getMax(i)) {
                        isDuplicate = true;
                        break;
                    }
                }

                if (isDuplicate) {
                    break;
                }

                for (int i = 0; i < test.length; i++) {
                    // Distance is measured in bins per axis, e.g. with a 2.5 bin width a
                    // difference of 0.001 counts as 0.0004.
                    final double delta = (test[i] - minimum[i]) / scale[i];
                    dist += delta * delta;
                }

                dist = Math.sqrt(dist);

                // Closer than a thousandth of a bin counts as the same minimum.
                if (dist < 1.0e-3) {
                    // This minimum is within a tiny fraction of a bin of another - don't accept it
                    isDuplicate = true;
                    break;
                }
            }

            if (!isDuplicate) {
                // The first of a cluster in discovery order is the one kept.
                result.add(minimum);
            }
        }

        // We have the final list of minima - return them

        return result;
    }
}
