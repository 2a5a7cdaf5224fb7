package com.quaberen.modeling;

import com.quaberen.model.AbstractModelClass;
import com.quaberen.model.Keys;
import com.quaberen.model.Model;
import com.quaberen.model.ui.AbstractVisualization;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * The visualization of a {@code SampleModel}: its bounds drawn as a rectangle filled with its color, and the value of
 * every field that is set, one line each (an image is drawn instead).
 */
public class SampleVisualization extends AbstractVisualization {

    /** A version number for serialization. */
    private static final long serialVersionUID = 1398457420937711539L;

    /** The model shown. */
    private final transient Model model;

    /**
     * Constructs a new {@code SampleVisualization}.
     *
     * @param theModel the model to show
     */
    public SampleVisualization(final Model theModel) {

        super(400, 300);

        this.model = theModel;
    }

    /**
     * Does nothing, since no solver feeds this visualization.
     *
     * @param name the data name
     * @param data the data
     */
    @Override
    public void setData(final String name, final Object data) {

        // Nothing to do.
    }

    /**
     * Does nothing, since no solver feeds this visualization.
     */
    @Override
    public void finished() {

        // Nothing to do.
    }

    /**
     * Draws the model's bounds and field values.
     *
     * @param g2d the {@code Graphics2D} to use for drawing
     */
    @Override
    protected void redraw(final Graphics2D g2d) {

        final Rectangle bounds = this.model.get(Keys.rectangleKey(0), 0);
        final Color color = this.model.get(Keys.colorKey(0), 0);

        if (bounds != null) {
            g2d.setColor(color == null ? Color.LIGHT_GRAY : color);
            g2d.fill(bounds);
            g2d.setColor(Color.BLACK);
            g2d.draw(bounds);
        }

        g2d.setColor(Color.BLACK);
        final AbstractModelClass cls = this.model.getModelClass();
        final int step = g2d.getFontMetrics().getHeight();
        int y = step;

        for (int i = 0; i < cls.getNumFields(); ++i) {
            final Object value = this.model.getValue(cls.getFieldID(i), 0);

            if (value instanceof Image) {
                g2d.drawImage((Image) value, 250, 10, null);
            } else if (value != null) {
                g2d.drawString(cls.getField(i).getLabel() + ": " + value, 10, y);
                y += step;
            }
        }
    }
}
