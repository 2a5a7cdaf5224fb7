package com.quaberen.math.functions;

import com.quaberen.log.LoggedObject;
import com.quaberen.math.grapher.Grapher;
import com.quaberen.math.grapher.IGraphable;

/** An equation that can be plotted. */
public class LennardJonesPotential extends LoggedObject implements IGraphable {

    /** The depth of the well. */
    private final transient double wellDepth;

    /** The location of the minimum potential. */
    private final transient double bestDist;

    /** True to truncate the potential at the ending distance. */
    private transient boolean shouldTruncate;

    /** The amount to shift the potential when truncating at the end distance. */
    private transient double shift;

    /**
     * Constructs a new {@code LennardJonesPotential}.
     *
     * @param theWellDepth The depth of the well.
     * @param theBestDist  The location of the minimum potential.
     * @param truncate     True to truncate at 2.5 * bestDist.
     */
    public LennardJonesPotential(final double theWellDepth, final double theBestDist,
                                 final boolean truncate) {

        // Subtracting the shift moves the whole curve by the same amount at every distance, so it is
        // 0 at 2.5 * bestDist; values beyond 2.5 * bestDist are not cut off.
        super();

        this.wellDepth = theWellDepth;
        this.bestDist = theBestDist;

        // At the cutoff x = 2.5 * bestDist the ratio bestDist / x is always 0.4, whatever bestDist
        // is. So shift is wellDepth * (0.4^12 - 2 * 0.4^6), about -0.008175 * wellDepth.
        if (truncate) {
            // Potential evaluated at the cutoff distance of 2.5 * bestDist
            final double pct = 2.0 / 5.0;
            final double x3 = pct * pct * pct;
            final double x6 = x3 * x3;

            this.shift = this.wellDepth * (x6 * x6 - 2.0D * x6);
            this.shouldTruncate = true;
        } else {
            this.shouldTruncate = false;
        }
    }

    /** {@inheritDoc} */
    @Override
    public int graphDimensions() {
        return 2;
    }

    /** {@inheritDoc} */
    @Override
    public double[] defaultDomain() {
        return new double[]{0.0D, 3.1D * this.bestDist};
    }

    /** {@inheritDoc} */
    @Override
    public double[] defaultRange() {
        // The lower bound of -1.2 * wellDepth leaves room below the well bottom of -wellDepth.
        return new double[]{-1.2D * this.wellDepth, 4.2D * this.wellDepth};
    }

    /** {@inheritDoc} */
    @Override
    public double valueAt(final double... coordinates) {

        // Only the first coordinate is read. At x = bestDist the ratio is 1 and the value is
        // -wellDepth, before any shift. At x = 0 the ratio is infinite.
        final double pct = this.bestDist / coordinates[0];
        final double x3 = pct * pct * pct;
        final double x6 = x3 * x3;

        double value = this.wellDepth * (x6 * x6 - 2.0D * x6);

        if (this.shouldTruncate) {
            value -= this.shift;
        }

        return value;
    }

    /**
     * Main method allows execution from command-line. Arguments are ignored.
     *
     * @param args Arguments
     */
    public static void main(final String... args) {

        final LennardJonesPotential pot = new LennardJonesPotential(100.0D, 0.035D, true);

        final Grapher grapher = new Grapher(800, 600);
        grapher.graph(pot);
        grapher.showInFrame("Lennard-Jones potential");
    }
}
