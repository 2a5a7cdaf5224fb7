package com.quaberen.math.grapher;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/** Class to create a graph image. */
public class GraphImage {

    /** The image width. */
    private final int width;

    /** The image height. */
    private final int height;

    /** The image we're drawing on. */
    private final transient BufferedImage image;

    /** The array of functions we're graphing. */
    private transient IGraphable[] toGraph;

    /**
     * Constructs a new {@code GraphImage}.
     *
     * @param theWidth  The width.
     * @param theHeight The height.
     */
    public GraphImage(final int theWidth, final int theHeight) {

        super();

        this.width = theWidth;
        this.height = theHeight;

        this.image = new BufferedImage(theWidth, theHeight, BufferedImage.TYPE_INT_RGB);
    }

    /**
     * Gets the image.
     *
     * @return The image
     */
    public BufferedImage getImage() {
        return this.image;
    }

    /**
     * Graphs a set of functions in this image.
     *
     * @param graphables The array of functions to graph (scatter plots are considered functions).
     */
    public void graph(final IGraphable... graphables) {

        // Cloned so that later changes to the caller's array do not change what this image draws.
        this.toGraph = graphables.clone();

        final Graphics2D g2d = (Graphics2D) this.image.getGraphics();

        // Fill with background color
        g2d.setColor(Color.WHITE);
        g2d.fillRect(0, 0, this.width, this.height);

        // Get big enough domain and range to enclose all graphables in
        final double[] domain = {Double.MAX_VALUE, -Double.MAX_VALUE};
        final double[] range = {Double.MAX_VALUE, -Double.MAX_VALUE};

        for (int inx = 0; inx < this.toGraph.length; ++inx) {
            final IGraphable fxn = this.toGraph[inx];

            if (fxn.defaultDomain()[0] < domain[0]) {
                domain[0] = fxn.defaultDomain()[0];
            }
            if (fxn.defaultDomain()[1] > domain[1]) {
                domain[1] = fxn.defaultDomain()[1];
            }
            if (fxn.defaultRange()[0] < range[0]) {
                range[0] = fxn.defaultRange()[0];
            }
            if (fxn.defaultRange()[1] > range[1]) {
                range[1] = fxn.defaultRange()[1];
            }
        }

        // Draw grid lines and axes
        drawAxesAndGrid(g2d, domain, range);

        // Graph all of the functions
        drawFunctions(g2d, domain, range);
    }

    /**
     * Draw the axes and grid lines.
     *
     * @param grx    The graphics surface on which to draw.
     * @param domain An array of size 2 containing the domain bounds.
     * @param range  An array of size 2 containing the range bounds.
     */
    private void drawAxesAndGrid(final Graphics2D grx, final double[] domain,
                                 final double[] range) {

        final Color gridColor = new Color(220, 220, 255);
        final double[] xGrid = new double[2];
        final double[] yGrid = new double[2];

        final Font font = new Font("Dialog", Font.PLAIN, 11);
        final Font origFont = grx.getFont();
        grx.setFont(font);
        final FontMetrics metrics = grx.getFontMetrics();
        final int strWidth = metrics.stringWidth("0.000001");

        // computeGrid may lower domain[0] and range[0]. It must run before any delta is taken. The
        // adjusted arrays are also what drawFunctions later maps with.
        computeGrid(domain, xGrid);
        computeGrid(range, yGrid);

        int yLabelX = -1;
        double delta = domain[1] - domain[0];
        double current = xGrid[0];
        boolean yLabelRight = false;

        while (current < domain[1]) {
            final double pct = (current - domain[0]) / delta;
            // Maps the value to a column. For example, with a domain of 0 to 10 on an 800 px
            // image, 2.5 maps to pixel 200.
            final int pixel = (int) ((double) this.width * pct + 0.5);

            // A grid line at zero is drawn black as the axis. The ratio test allows for rounding
            // drift left by adding the step over and over.
            if (Math.abs(current / xGrid[1]) < 1.0E-5) {
                // If a label to the right of the axis would run past the right edge, the labels
                // are placed to its left.
                if (pixel + 2 < this.width - strWidth) {
                    yLabelX = pixel;
                } else {
                    yLabelX = pixel;
                    yLabelRight = true;
                }
                grx.setColor(Color.BLACK);
            } else {
                grx.setColor(gridColor);
            }
            grx.drawLine(pixel, 0, pixel, this.height);
            current = current + xGrid[1];
        }

        // If no vertical line fell on zero, the y labels are placed at the left edge, or at the
        // right edge when the domain lies entirely at or below zero.
        if (yLabelX == -1) {
            if (domain[1] > 0.0D) {
                yLabelX = 2;
            } else {
                yLabelX = this.width - 2;
                yLabelRight = true;
            }
        }

        int xLabelY = -1;
        delta = range[1] - range[0];
        current = yGrid[0];
        boolean xLabelUp = false;

        while (current < range[1]) {
            final double pct = (current - range[0]) / delta;
            // Subtracted from height because image rows grow downward, while larger values belong
            // higher up.
            final int pixel = this.height - (int) ((double) this.height * pct + 0.5);

            if (Math.abs(current / yGrid[1]) < 1.0E-5) {
                if (pixel + 2 < this.height - strWidth) {
                    xLabelY = pixel;
                } else {
                    xLabelY = pixel;
                    xLabelUp = true;
                }
                grx.setColor(Color.BLACK);
            } else {
                grx.setColor(gridColor);
            }
            grx.drawLine(0, pixel, this.width, pixel);
            current = current + yGrid[1];
        }

        if (xLabelY == -1) {
            if (range[1] > 0.0D) {
                xLabelY = 2;
            } else {
                xLabelY = this.height - 2;
                xLabelUp = true;
            }
        }

        grx.setColor(Color.BLACK);

        delta = domain[1] - domain[0];
        current = xGrid[0];

        // Snaps the first tick to exactly 0 so its label reads "0.0" and not a tiny leftover
        // value.
        if (Math.abs(current) < xGrid[1] / 1000.0D) {
            current = 0.0D;
        }

        while (current < domain[1]) {
            final double pct = (current - domain[0]) / delta;
            final int pixel = (int) ((double) this.width * pct + 0.5);

            // The x label that would sit on the y axis column is skipped so it does not collide
            // with the y labels.
            if (pixel != yLabelX) {
                // Printed as a float to keep the labels short.
                final String lbl = Float.toString((float) current);
                final int lblStrWidth = metrics.stringWidth(lbl);
                if (xLabelUp) {
                    grx.drawString(lbl, pixel - lblStrWidth / 2, xLabelY - 1);
                } else {
                    grx.drawString(lbl, pixel - lblStrWidth / 2, xLabelY + metrics.getAscent() + 1);
                }
            }
            current = current + xGrid[1];
        }

        delta = range[1] - range[0];
        current = yGrid[0];

        if (Math.abs(current) < yGrid[1] / 1000.0D) {
            current = 0.0D;
        }

        while (current < range[1]) {
            final double pct = (current - range[0]) / delta;
            final int pixel = this.height - (int) ((double) this.height * pct + 0.5);

            final String lbl = Float.toString((float) current);
            final int lblStrWidth = metrics.stringWidth(lbl);

            if (yLabelRight) {
                grx.drawString(lbl, yLabelX - lblStrWidth - 4, pixel + metrics.getAscent() + 1);
            } else {
                grx.drawString(lbl, yLabelX + 4, pixel + metrics.getAscent() + 1);
            }
            current = current + yGrid[1];
        }

        grx.setFont(origFont);
    }

    /**
     * Computes domain, and generates a set of tick start and delta.
     *
     * @param limits An array of length 2 containing the limits.  This array may be adjusted slightly on return so axis
     *               labels fall on even multiples of the grid spacing.
     * @param grid   An array of length 2 into which the start and delta of grid lines will be written (the first grid
     *               label will be placed at this location).
     */
    private static void computeGrid(final double[] limits, final double[] grid) {

        final double extents = limits[1] - limits[0];

        // scale is the power of ten at or below extents. For negative exponents, (int) truncates
        // toward zero, so 1 is subtracted first. For example, extents 0.1085 gives exp of about
        // -0.96 and a scale of 0.1.
        final double exp = Math.log10(extents);
        double scale;
        if (exp >= 0.0D) {
            scale = Math.pow(10.0D, (double) ((int) exp));
        } else {
            scale = Math.pow(10.0D, (double) ((int) (exp - 1.0D)));
        }

        final double scaledExtents = extents / scale;
        final double scaledLower = limits[0] / scale;

        // A non-negative lower bound is rounded up by adding just under one step. A negative one
        // is truncated toward zero, which also moves it up.
        final int sign = scaledLower >= 0.0D ? 1 : 0;

        double scaledStep;
        // The step is picked from the scaled extents. For example, extents 250 gives scale 100 and
        // scaled extents 2.5, which selects step 0.25, so grid lines fall 25 apart.
        if (scaledExtents >= 6.0D) {
            scaledStep = 1.0D;
            grid[0] = (double) ((long) (scaledLower + (double) sign * 0.99D));
        } else if (scaledExtents >= 3.0D) {
            scaledStep = 0.5D;
            grid[0] = (double) ((long) ((scaledLower + (double) sign * 0.499D) * 2.0D));
        } else if (scaledExtents >= 2.0D) {
            scaledStep = 0.25D;
            grid[0] = (double) ((long) ((scaledLower + (double) sign * 0.249D) * 4.0D));
        } else if (scaledExtents >= 1.4D) {
            scaledStep = 0.2D;
            grid[0] = (double) ((long) ((scaledLower + (double) sign * 0.199D) * 5.0D));
        } else {
            scaledStep = 0.1D;
            grid[0] = (double) ((long) ((scaledLower + (double) sign * 0.099D) * 10.0D));
        }

        grid[1] = scaledStep * scale;
        grid[0] *= grid[1];

        // When the first grid position lies within a tenth of a spacing of the lower limit, the
        // limit is lowered by that tenth, so the line is not drawn on the very edge.
        if (Math.abs(grid[0] - limits[0]) < grid[1] / 10.0D) {
            limits[0] -= grid[1] / 10.0D;
        }
    }

    /**
     * Graph each function.
     *
     * @param grx    The graphics surface on which to draw.
     * @param domain An array of size 2 containing the domain bounds.
     * @param range  An array of size 2 containing the range bounds.
     */
    private void drawFunctions(final Graphics2D grx, final double[] domain, final double[] range) {

        // A single one-element array is reused as the varargs argument for every sample.
        final double[] pos = {domain[0]};

        for (int inx = 0; inx < this.toGraph.length; ++inx) {
            final IGraphable fxn = this.toGraph[inx];
            pos[0] = domain[0];

            // Choose a color.  All functions are drawn in a blue-to-red color variant
            final int col = 255 * inx / this.toGraph.length;

            double prior = fxn.valueAt(pos);
            int yPrior = (int) ((prior - range[0]) / (range[1] - range[0]) * (double) this.height);
            grx.setColor(new Color(col, 0, 255 - col));

            // Starts at 1 because column 0 was sampled above as the prior value. The last sample
            // falls one column short of domain[1].
            for (int x = 1; x < this.width; ++x) {
                final double frac = (double) x / (double) this.width;
                pos[0] = domain[0] + frac * (domain[1] - domain[0]);
                final double value = fxn.valueAt(pos);

                // NaN samples are skipped without updating prior, so the line jumps straight from
                // the last valid point to the next one. No segment is drawn until a first non-NaN
                // value has been seen.
                if (!Double.isNaN(value)) {
                    final int yCurrent = (int) ((value - range[0]) / (range[1] - range[0]) * (double) this.height);

                    // Draw a line from the prior segment

                    if (!Double.isNaN(prior)) {
                        grx.drawLine(x - 1, this.height - yPrior, x, this.height - yCurrent);
                    }
                    yPrior = yCurrent;
                    prior = value;
                }
            }
        }
    }
}
