package com.quaberen.math.functions;

import com.quaberen.log.LoggedObject;
import com.quaberen.math.grapher.Grapher;
import com.quaberen.math.grapher.IGraphable;

/**
 * An implementation of an IGraphable that calculates a generalized Lennard-Jones potential.
 * 
 */

public class GenLennardJonesPotential extends LoggedObject implements IGraphable {

    /** The depth of the potential well at the bottom. */
    private final transient double wellDepth;

    /** The intermolecular distance that corresponds to the potential well bottom. */
    private final transient double bestDist;

    /** Whether to use a truncated Lennard-Jones potential. */
    private transient boolean shouldTruncate;

    /** A shift value subtracted from the potential function when truncating. */
    private transient double shift;

    /**
     * Constructs a new {@code GenLennardJonesPotential}.
     * 
     * @param theWellDepth
     *            the well depth
     * @param theBestDist
     *            the distance that corresponds to the bottom of the potential well
     * @param truncate
     *            {@code true} to truncate the potential; {@code false} to use the non-truncated forms
     */
    public GenLennardJonesPotential(final double theWellDepth, final double theBestDist, final boolean truncate) {

        wellDepth = theWellDepth;
        bestDist = theBestDist;

        if (truncate) {
            // 0.8 * 0.5 = 0.4 is 1/2.5, so shift is the untruncated value at alpha = 2.5, where
            // the truncated form drops to zero. With a wellDepth of 2 this is 2 * (0.4^12 - 2 *
            // 0.4^6), about -0.0164.
            final double ljFrac = 0.8 * 0.5;
            final double jlCube = ljFrac * ljFrac * ljFrac;
            final double jlSixth = jlCube * jlCube;
            shift = wellDepth * (jlSixth * jlSixth - 2.0 * jlSixth);
            shouldTruncate = true;
        } else {
            shouldTruncate = false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int graphDimensions() {

        return 2;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double[] defaultDomain() {

        // 3.1 times bestDist keeps the 2.5 cutoff inside the plotted domain.
        return new double[] { 0.0, 3.1 * bestDist };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double[] defaultRange() {

        return new double[] { -1.2 * wellDepth, 4.2 * wellDepth };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double valueAt(final double... coordinates) {

        double potential;

        // alpha is the distance in units of bestDist. A bestDist of zero makes alpha infinite or
        // NaN.
        final double alpha = coordinates[0] / bestDist;

        if (alpha < 1.0) {

            // volume is the overlap of two spheres of radius bestDist/2 whose centres are alpha *
            // bestDist apart. The cubic equals (alpha - 1)^2 (alpha + 2), so the overlap reaches 0
            // at alpha = 1.
            final double rad = bestDist * 0.5;
            final double radCube = rad * rad * rad;
            final double factor = Math.PI * 2.0 * radCube / 3.0;
            final double volume = factor * (alpha * alpha * alpha - 3.0 * alpha + 2.0);
            // With zero overlap at alpha = 1 this gives -wellDepth, the same as the Lennard-Jones
            // form at alpha = 1, so the two pieces meet there.
            potential = wellDepth * (75.0 * Math.pow(volume / radCube, 1.65) - 1.0);

            if (shouldTruncate) {
                potential -= shift;
            }
        } else if (shouldTruncate) {
            // Beyond the 2.5 cutoff the truncated potential is exactly zero.
            if (alpha < 2.5) {
                final double ljFrac = 1.0 / alpha;
                final double jlCube = ljFrac * ljFrac * ljFrac;
                final double jlSixth = jlCube * jlCube;
                potential = wellDepth * (jlSixth * jlSixth - 2.0 * jlSixth);
                potential -= shift;
            } else {
                potential = 0.0;
            }
        } else {
            final double ljFrac = 1.0 / alpha;
            final double jlCube = ljFrac * ljFrac * ljFrac;
            final double jlSixth = jlCube * jlCube;
            potential = wellDepth * (jlSixth * jlSixth - 2.0 * jlSixth);
        }

        return potential;
    }

    /**
     * A main method to graph the generalized and standard Lennard-Jones potential curves.
     * 
     * @param args
     *            Command line arguments (ignored).
     */
    public static void main(final String... args) {

        final LennardJonesPotential ljPot = new LennardJonesPotential(2.0, 2.0, true);
        final GenLennardJonesPotential pot = new GenLennardJonesPotential(2.0, 2.0, true);

        final Grapher grapher = new Grapher(800, 600);
        grapher.graph(pot, ljPot);
        grapher.showInFrame("Generalized Lennard-Jones Potential");
    }
}
