package com.quaberen.math.graph;

import com.quaberen.log.LoggedObject;

/**
 * A single axis of a two-dimensional graph.
 */
public class GraphAxis extends LoggedObject {

    /** The sizes at which to test the step size. */
    private static final int[] TEST_ORDER = {1, 2, 5, 4, 6, 8, 3, 7, 9};

    /** The number of steps that result from each test size. */
    private static final int[] STEP_ORDER = {5, 2, 5, 4, 6, 4, 3, 7, 3};

    /** The minimum number of steps desired. */
    private transient int minSteps = 5;

    /** The maximum number of steps desired. */
    private transient int maxSteps = 10;

    /** The number of levels of subdivision to generate. */
    private transient int numLevels = 2;

    /** The lower end of the subdivision range. */
    private transient double lowerEnd;

    /** The upper end of the subdivision range. */
    private transient double upperEnd;

    /** The number of steps at each subdivision level, including the first. */
    private transient int[] numSteps = new int[2];

    /** The step size at each subdivision level, including the first. */
    private transient double[] stepSize = new double[2];

    /** The location at which this axis intersects the other axis. */
    private transient double otherAxisCrossing;

    /** The step positions. */
    private transient double[][] stepPositions = new double[2][];

    /** The step labels. */
    private transient String[][] stepLabels = new String[3][];

    /**
     * Construct a new {@code GraphAxis}.
     *
     * @param theSettings the settings collection for the overall graph
     */
    public GraphAxis(final GraphSettings theSettings) {

        super();
    }

    /**
     * Set the minimum number of subdivision steps desired.
     *
     * @param newMinSteps the minimum number of subdivisions
     */
    public void setMinSteps(final int newMinSteps) {

        // minSteps divides the span in subdivide, so it must be positive.
        if (newMinSteps < 1) {
            throw new IllegalArgumentException("Minimum number of steps must be at least one");
        }

        this.minSteps = newMinSteps;
    }

    /**
     * Set the maximum number of subdivision steps desired.
     *
     * @param newMaxSteps the maximum number of subdivisions
     */
    public void setMaxSteps(final int newMaxSteps) {

        // maxSteps divides the span in subdivide, so it must be positive.
        if (newMaxSteps < 1) {
            throw new IllegalArgumentException("Maximum number of steps must be at least one");
        }

        this.maxSteps = newMaxSteps;
    }

    /**
     * Set the number of levels of subdivision to generate.
     *
     * @param newNumLevels the new number of levels of subdivision for the updated axis
     */
    public void setNumLevels(final int newNumLevels) {

        if (newNumLevels < 1) {
            throw new IllegalArgumentException("Number of levels must be at least one");
        }

        // Per-level arrays are reallocated empty, so subdivide must run again before any getter
        // reads a level.
        this.numLevels = newNumLevels;

        this.numSteps = new int[newNumLevels];
        this.stepSize = new double[newNumLevels];
        this.stepPositions = new double[newNumLevels][];
        this.stepLabels = new String[newNumLevels][];
    }

    /**
     * Subdivide a range.
     *
     * @param end1            one end of the range
     * @param end2            the other end of the range
     * @param numPixelsAlong  the number of pixels along the axis
     */
    public void subdivide(final double end1, final double end2, final int numPixelsAlong) {

        // findSpan also sets lowerEnd and upperEnd, which generateTickPoints reads.
        final double span = this.findSpan(end1, end2);

        // Keeps maxStep strictly above minStep; the raised maxSteps stays for later calls.
        if (maxSteps <= minSteps) {
            maxSteps = minSteps + 1;
        }

        // We want between minSteps and maxSteps steps.
        final double minStep = span / (double) maxSteps;
        // Example: span 0.023 with 5 and 10 steps gives minStep 0.0023 and maxStep 0.0046.
        final double maxStep = span / (double) minSteps;

        this.firstStepSize(minStep, maxStep);

        // Each level is built from the previous level's step size and count, so levels are filled
        // in order.
        for (int i = 1; i < this.numLevels; ++i) {
            this.nextStepSize(i);
        }

        // Ticks come last because they need every level's step size.
        this.generateTickPoints();
    }

    /**
     * Compute the first step size.  Given the minimum and maximum step size, we pick a step size
     * that is a small multiple of a power of ten.
     *
     * @param minStep the minimum desired step size
     * @param maxStep the maximum desired step size
     */
    private void firstStepSize(final double minStep, final double maxStep) {

        // maxStep × scale falls in [1, 10). Example: maxStep 0.0046 gives log -3, pow 0.001,
        // scaledMin 2.3 and scaledMax 4.6.
        final int log = (int) Math.floor(Math.log10(maxStep));
        double pow = Math.pow(10.0, log);
        double scale = 1.0 / pow;

        double scaledMin = minStep * scale;

        // When the minimum is below one unit of pow, pow itself is the step.
        if (scaledMin < 1.0) {
            stepSize[0] = pow;
            numSteps[0] = STEP_ORDER[0];
        } else {

            double scaledMax = maxStep * scale;

            int floorMin = (int) Math.floor(scaledMin);
            int floorMax = (int) Math.floor(scaledMax);

            // No integer lies between the scaled bounds, so move one decade finer until their
            // floors differ.
            while (floorMin == floorMax) {
                pow /= 10.0;
                scale *= 10.0;
                scaledMin *= 10.0;
                scaledMax *= 10.0;
                floorMin = (int) Math.floor(scaledMin);
                floorMax = (int) Math.floor(scaledMax);
            }

            // The first d in TEST_ORDER with floorMin's last digit < d ≤ floorMax's last digit
            // wins in place of that digit, and STEP_ORDER gives its count. Example: digits 2 and 4
            // skip 1, 2 and 5 and pick 4, so the step is 0.004 with count 4; floors 10 and 11 give
            // 11.
            for (int i = 0; i < TEST_ORDER.length; ++i) {

                if ((floorMin % 10 < TEST_ORDER[i]) && (floorMax % 10 >= TEST_ORDER[i])) {
                    stepSize[0] = (floorMax - floorMax % 10 + TEST_ORDER[i]) * pow;
                    numSteps[0] = STEP_ORDER[i];
                    return;
                }
            }
        }
    }

    /**
     * Compute the step size for a subdivision level other than the first.
     *
     * @param level the level to compute (not the first)
     */
    private void nextStepSize(final int level) {

        // Example: step 0.004 with count 4 gives 0.001 at the next level.
        stepSize[level] = stepSize[level - 1] / (double) numSteps[level - 1];

        // Maps this level's count to the next level's; 2 gives 5, 6 gives 2, and unlisted counts
        // give 5.
        switch (numSteps[level - 1]) {
            case 2:
                numSteps[level] = 5;
                break;
            case 3:
                numSteps[level] = 3;
                break;
            case 4:
                numSteps[level] = 4;
                break;
            case 5:
                numSteps[level] = 5;
                break;
            case 6:
                numSteps[level] = 2;
                break;
            default:
                numSteps[level] = 5;
                break;
        }
    }

    /**
     * Find tick positions at each level of subdivision.
     */
    private void generateTickPoints() {

        // The other axis always crosses at the low end of the range.
        otherAxisCrossing = this.lowerEnd;

        for (int i = 0; i < this.numLevels; ++i) {
            // Ticks are the integer multiples of the step inside [lowerEnd, upperEnd]; count is
            // zero, never negative, when none falls inside. Example: 1 to 20 with step 5 gives
            // multiples 1 to 4, ticks 5, 10, 15, 20.
            final long bottom = (long) Math.ceil(this.lowerEnd / this.stepSize[i]);
            final long top = (long) Math.floor(this.upperEnd / this.stepSize[i]);
            final int count = (int) (top - bottom + 1);

            stepPositions[i] = new double[count];
            stepLabels[i] = new String[count];

            boolean allPointZero = true;

            for (int j = 0; j < count; ++j) {

                stepPositions[i][j] = (bottom + j) * this.stepSize[i];
                // Going through float shortens labels that double rounding would leave long.
                stepLabels[i][j] = Float.toString((float) stepPositions[i][j]);

                if (!stepLabels[i][j].endsWith(".0")) {
                    allPointZero = false;
                }
            }

            // ".0" is removed only when every label at the level has it, so labels in one level
            // stay alike: 5.0 and 10.0 become 5 and 10.
            if (allPointZero) {
                for (int j1 = 0; j1 < count; ++j1) {
                    stepLabels[i][j1] =
                            stepLabels[i][j1].substring(0, stepLabels[i][j1].length() - 2);
                }
            }
        }
    }

    /**
     * Find the span of interval represented.
     *
     * @param end1 the first end of the interval
     * @param end2 the second end of the interval
     * @return the span
     */
    private double findSpan(final double end1, final double end2) {

        // The ends may arrive in either order.
        if (end1 <= end2) {
            this.lowerEnd = end1;
            this.upperEnd = end2;
        } else {
            this.lowerEnd = end2;
            this.upperEnd = end1;
        }

        double span = this.upperEnd - this.lowerEnd;

        // A zero-width range is widened to one unit above lowerEnd so later divisions and log10
        // see a positive span. Example: 3 and 3 become 3 to 4.
        if (span == 0.0) {
            span = 1.0;
            this.upperEnd = this.lowerEnd + 1.0;
        }

        return span;
    }

    /**
     * Get the lowerEnd of the generated range.
     *
     * @return the metric interval lowerEnd
     */
    public double getLowerEnd() {

        return this.lowerEnd;
    }

    /**
     * Get the upperEnd of the generated range.
     *
     * @return the metric interval upperEnd
     */
    public double getUpperEnd() {

        return this.upperEnd;
    }

    /**
     * Get the number of levels of subdivision.
     *
     * @return the number of subdivision levels
     */
    public int getNumLevels() {

        return this.numLevels;
    }

    /**
     * Get the metric size of a step between subdivisions at a particular level.
     *
     * @param level the level whose step size is needed (0-based)
     * @return the step size, in metric units
     */
    public double getStepSize(final int level) {

        return this.stepSize[level];
    }

    /**
     * Get the number of steps at a given level.
     *
     * @param level the level (0-based)
     * @return the number of steps in the generated range
     */
    public int getNumSteps(final int level) {

        // Counts generated ticks, not the numSteps field.
        return this.stepPositions[level].length;
    }

    /**
     * Get the position of a step along the range.
     *
     * @param level the level whose step is desired
     * @param which   the step whose position is desired
     * @return the metric interval location of the step position
     */
    public double getStep(final int level, final int which) {

        return this.stepPositions[level][which];
    }

    /**
     * Get the label for a step along the range.
     *
     * @param level       the level whose step is desired
     * @param whichStep the step whose label is desired
     * @return the string representation of the step
     */
    public String getStepLabel(final int level, final int whichStep) {

        return this.stepLabels[level][whichStep];
    }

    /**
     * Gets the location at which this axis intersects the other axis.
     *
     * @return the crossing location
     */
    public double getOtherAxisCrossing() {

        return this.otherAxisCrossing;
    }

    /**
     * Executable method to test axis subdivision.
     *
     * @param args the command-line arguments
     */
    @SuppressWarnings("boxing")
    public static void main(final String... args) {

        final GraphSettings settings = new GraphSettings();
        final GraphAxis sub = new GraphAxis(settings);

        // Follows the worked numbers above: step 0.004 at level 0 and 0.001 at level 1.
        sub.subdivide(0.1, 0.123, 50);

        LOG.fine("Input range is 0.1 to 0.123");
        LOG.fine("Subdivision range is ", Double.toString(sub.getLowerEnd()),
                " to ", Double.toString(sub.getUpperEnd()));
        LOG.fine("There are ", Integer.toString(sub.getNumLevels()), " levels");
        LOG.fine("Axis crossing at ", Double.toString(sub.getOtherAxisCrossing()));
        for (int i = 0; i < sub.getNumLevels(); ++i) {
            LOG.fine("Level ", i, " step size is ", Double.toString(sub.getStepSize(i)));
        }

        sub.setMinSteps(17);
        sub.setMaxSteps(18);
        // setNumLevels reallocates the arrays, so it comes before the next subdivide.
        sub.setNumLevels(1);
        sub.subdivide(1.0, 20.0, 50);

        LOG.fine("Input range is 1 to 20");
        LOG.fine("Subdivision range is ", Double.toString(sub.getLowerEnd()),
                " to ", Double.toString(sub.getUpperEnd()));
        LOG.fine("There are ", Integer.toString(sub.getNumLevels()), " levels");
        LOG.fine("Axis crossing at ", Double.toString(sub.getOtherAxisCrossing()));
        for (int i = 0; i < sub.getNumLevels(); ++i) {
            LOG.fine("Level ", i, " step size is ", Double.toString(sub.getStepSize(i)));
        }
    }
}
