package com.quaberen.filter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * The box that draws a filter in the filter tree panel: its name, its run state (by fill color) and its selection (by
 * a blue edge). Input lines arrive at the top edge and output lines leave the right edge. The box is measured with an
 * off-screen image, so it can be measured before any display exists.
 */
public class FilterRenderer {

    /** The font of the name. */
    private static final Font FONT = new Font("Dialog", Font.PLAIN, 12);

    /** The padding around the name. */
    private static final int PAD = 6;

    /** The minimum spacing between ports along an edge. */
    private static final int PORT_SPACING = 14;

    /** The fill color of a filter that is running. */
    private static final Color RUNNING_COLOR = new Color(255, 230, 120);

    /** The fill color of a filter that has completed. */
    private static final Color COMPLETED_COLOR = new Color(170, 225, 170);

    /** The filter to draw. */
    private final AbstractFilter filter;

    /** The bounds of the box. */
    private final Rectangle bounds;

    /** The offset of the name's baseline from the top of the box. */
    private final int baseline;

    /**
     * Constructs a new {@code FilterRenderer}, measuring the box from the filter's name and number of ports.
     *
     * @param theFilter the filter to draw
     */
    public FilterRenderer(final AbstractFilter theFilter) {

        this.filter = theFilter;

        final Graphics2D grx = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
        final FontMetrics met = grx.getFontMetrics(FONT);
        grx.dispose();

        final int width = Math.max(met.stringWidth(theFilter.getName()) + 2 * PAD,
                (theFilter.getNumInputs() + 1) * PORT_SPACING);
        final int height = Math.max(met.getHeight() + 2 * PAD, (theFilter.getNumOutputs() + 1) * PORT_SPACING);

        this.bounds = new Rectangle(0, 0, width, height);
        this.baseline = (height - met.getHeight()) / 2 + met.getAscent();
    }

    /**
     * Gets the bounds of the box.
     *
     * @return a copy of the bounds
     */
    public Rectangle getBounds() {

        return new Rectangle(this.bounds);
    }

    /**
     * Moves the box.
     *
     * @param theX the x coordinate of the left edge
     * @param theY the y coordinate of the top edge
     */
    public void setLocation(final int theX, final int theY) {

        this.bounds.setLocation(theX, theY);
    }

    /**
     * Gets the x offset of an input from the left edge of the box.
     *
     * @param theIndex the index of the input
     * @return the offset
     */
    public int getInputX(final int theIndex) {

        return this.bounds.width * (theIndex + 1) / (this.filter.getNumInputs() + 1);
    }

    /**
     * Gets the y offset of an output from the top edge of the box.
     *
     * @param theIndex the index of the output
     * @return the offset
     */
    public int getOutputY(final int theIndex) {

        return this.bounds.height * (theIndex + 1) / (this.filter.getNumOutputs() + 1);
    }

    /**
     * Draws the box with the filter's name, state and selection.
     *
     * @param grx the {@code Graphics} to which to draw
     */
    public void draw(final Graphics grx) {

        final Rectangle box = this.bounds;

        if (this.filter.getState() == FilterState.RUNNING) {
            grx.setColor(RUNNING_COLOR);
        } else if (this.filter.getState() == FilterState.COMPLETED) {
            grx.setColor(COMPLETED_COLOR);
        } else {
            grx.setColor(Color.WHITE);
        }
        grx.fillRect(box.x, box.y, box.width, box.height);

        if (this.filter.isSelected()) {
            grx.setColor(Color.BLUE);
            grx.drawRect(box.x + 1, box.y + 1, box.width - 2, box.height - 2);
        } else {
            grx.setColor(Color.BLACK);
        }
        grx.drawRect(box.x, box.y, box.width, box.height);

        grx.setColor(Color.BLACK);
        grx.setFont(FONT);
        grx.drawString(this.filter.getName(), box.x + PAD, box.y + this.baseline);
    }
}
