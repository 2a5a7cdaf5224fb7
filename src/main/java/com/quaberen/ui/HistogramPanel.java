package com.quaberen.ui;

import com.quaberen.math.Histogram;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * A histogram.
 */

public class HistogramPanel extends JPanel {

    /** A serial version UID for this class. */
    private static final long serialVersionUID = -1112693135693520783L;

    /** The data to display. */
    private final transient Histogram data;

    /** Labels to place on each line. */
    private final transient String[] labels;

    /** The color for the main plot lines. */
    private final transient Color lines;

    /** The color for the main plot points. */
    private final transient Color points;

    /** The alternate (darker) color for the main plot lines. */
    private final transient Color lines2;

    /** The alternate (darker) color for the main plot points. */
    private final transient Color points2;

    /** The background grid color. */
    private final transient Color grid;

    /** The background color of the plot areas. */
    private final transient Color back;

    /** The font to use. */
    protected final transient Font font;

    /** The phase - controls color choice for plot lines. */
    private transient boolean phase;

    /**
     * Constructs a new {@code HistogramPanel}.
     *
     * @param hist the data to display
     * @param histogramLabels labels for all planes of data
     * @param backgroundColor the background color
     * @param linesColor the color for the main plot lines
     * @param pointsColor the color for the main plot points
     * @param gridColor the background grid color
     * @param backColor the background color of the plot areas
     */

    public HistogramPanel(final Histogram hist, final String[] histogramLabels, final Color backgroundColor, final Color linesColor,
            final Color pointsColor, final Color gridColor, final Color backColor) {

        // There must be one label per plane, since drawLabel indexes the labels by plane number.
        if (histogramLabels.length != hist.getNumPlanes()) {
            throw new IllegalArgumentException("Label length mismatch");
        }

        this.data = hist;
        // The array is cloned so that later changes to the caller's array do not alter the labels.
        this.labels = histogramLabels.clone();
        this.lines = linesColor;
        // Each channel is scaled to 80% to give the darker shade used on alternate columns.
        this.lines2 = new Color((int) (linesColor.getRed() * 0.8), (int) (linesColor.getGreen() * 0.8),
                (int) (linesColor.getBlue() * 0.8));
        this.points = pointsColor;
        this.points2 = new Color((int) (pointsColor.getRed() * 0.8), (int) (pointsColor.getGreen() * 0.8),
                (int) (pointsColor.getBlue() * 0.8));
        this.grid = gridColor;
        this.back = backColor;
        this.font = getFont().deriveFont(Font.BOLD, 11.0F);
        setFont(this.font);

        setBackground(backgroundColor);

        final Insets insets = getInsets();
        // The preferred width is the insets plus 12 pixels plus one pixel column per time sample.
        // Each plane gets 50 pixels of height.
        final int width = insets.left + insets.right + 12 + hist.getNumTimes();
        setPreferredSize(new Dimension(width, 50 * hist.getNumPlanes()));
    }

    /**
     * Gets the data.
     *
     * @return the data
     */

    public Histogram getData() {

        return this.data;
    }

    /**
     * Advances the data history by one and repaints.
     */

    public void tick() {

        this.data.shiftHigher();

        // Flipping the phase swaps the shade of every column on each tick.
        this.phase = !this.phase;

        invalidate();
        repaint();
    }

    /**
     * Paints the frame.
     *
     * @param grx Graphics for drawing
     */

    @Override
    public void paintComponent(final Graphics grx) {

        super.paintComponent(grx);

        if (isEnabled()) {
            // This locks on the Histogram object, so code that updates it must hold the same lock
            // for a painted frame to be consistent.
            synchronized (this.data) {
                paintContents(grx);
            }
        }
    }

    /**
     * Paints the panel contents.
     *
     * @param grx Graphics for drawing
     */

    private void paintContents(final Graphics grx) {

        super.paintComponent(grx);

        final Insets insets = getInsets();

        final int height = getHeight() - insets.top - insets.bottom;

        // A histogram with zero planes makes this divide throw ArithmeticException.
        final int heightPerPlane = height / this.data.getNumPlanes();

        final FontMetrics met = grx.getFontMetrics();

        // Each plane's bar area is its share of the height minus one text line for the label.
        final int barHeight = heightPerPlane - met.getHeight();

        int top = insets.top;
        final int xPos = insets.left + 3;
        int max;

        for (int plane = 0; plane < this.data.getNumPlanes(); ++plane) {
            int scale = 1;

            // A plane too short to draw is skipped entirely, including its label.
            if (barHeight > 1) {
                max = maxValue(plane);
                // This finds the smallest integer scale at which max / scale fits, since each step
                // turns max/(scale-1) into max/scale. With max 250 and barHeight 100, scale 2
                // gives 125 and scale 3 gives 83, so it stops at 3.
                while (max > barHeight) {
                    ++scale;
                    max = max * (scale - 1) / scale;
                }

                drawLabel(grx, scale, top + met.getAscent(), plane);

                grx.setColor(this.back);
                grx.fillRect(xPos, top + heightPerPlane - barHeight, this.data.getNumTimes() + 1, barHeight + 1);

                grx.setColor(this.grid);
                // Gridlines fall every 10 pixels, so each one stands for 10 * scale data units,
                // matching the label.
                for (int i = 0; i < barHeight; i += 10) {
                    final int yPix = top + heightPerPlane - i;
                    grx.drawLine(xPos, yPix, xPos + this.data.getNumTimes(), yPix);
                }

                // Index 0 is drawn at the right edge, and later indices step one pixel to the
                // left.
                int xPix = xPos + this.data.getNumTimes();
                int yPix;
                boolean toggle;

                for (int i = 0; i < this.data.getNumTimes(); ++i) {
                    toggle = ((i & 1) == 1) ^ this.phase;
                    yPix = top + heightPerPlane - (this.data.getValue(plane, i) / scale);

                    grx.setColor(toggle ? this.lines : this.lines2);
                    grx.drawLine(xPix, top + heightPerPlane, xPix, yPix);
                    grx.setColor(toggle ? this.points : this.points2);
                    // A one-pixel line marks the top point of each bar in the point colour.
                    grx.drawLine(xPix, yPix, xPix, yPix);

                    --xPix;
                }
            }

            top += heightPerPlane;
        }
    }

    /**
     * Gets the maximum value in a plane.
     *
     * @param plane the plane
     * @return the maximum value
     */

    private int maxValue(final int plane) {

        // This reads index 0 unconditionally, so the histogram must hold at least one time sample.
        int max = this.data.getValue(plane, 0);
        int value;

        for (int i = 1; i < this.data.getNumTimes(); ++i) {
            value = this.data.getValue(plane, i);
            if (value > max) {
                max = value;
            }
        }

        return max;
    }

    /**
     * Draws a label for a plane.
     *
     * @param grx the graphics context
     * @param scale the scale
     * @param yPos the y position
     * @param plane the plane
     */

    private void drawLabel(final Graphics grx, final int scale, final int yPos, final int plane) {

        final StringBuilder label = new StringBuilder(100);

        label.append(this.labels[plane]);
        label.append(" ("); //$NON-NLS-1$
        label.append(10 * scale);
        label.append(" per gridline)"); //$NON-NLS-1$
        label.append(':');

        grx.setColor(this.points2);
        // The label x position is fixed at 4 and does not follow the insets.
        grx.drawString(label.toString(), 4, yPos);
    }
}
