package com.quaberen.ui;

import com.quaberen.log.LoggedPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * A panel that draws into a {@code BufferedImage}.
 */

public class ImagePanel extends LoggedPanel {

    /** A serial version UID for this class. */
    private static final long serialVersionUID = -1433488725511988720L;

    /** The image to display. */
    protected final transient BufferedImage image;

    /** The graphics context for drawing on the image. */
    protected final transient Graphics2D g2d;

    /**
     * Constructs a new {@code ImagePanel}.
     *
     * @param width the image width
     * @param height the image height
     */

    public ImagePanel(final int width, final int height) {

        super(new BorderLayout());

        setPreferredSize(new Dimension(width, height));

        // TYPE_INT_RGB has no alpha channel, so the image starts black and every pixel is opaque.
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // One graphics context is created and handed out to every caller. Anything drawn through
        // it appears on the next repaint.
        this.g2d = (Graphics2D) this.image.getGraphics();
    }

    /**
     * Gets the graphics context that can be used to draw on the image.
     *
     * @return the graphics context
     */

    public Graphics2D getGraphics2D() {

        return this.g2d;
    }

    /**
     * Gets a copy of the image used by this panel.
     *
     * @return a copy of the image
     */

    public BufferedImage copyImage() {

        final BufferedImage copy = new BufferedImage(this.image.getWidth(), this.image.getHeight(), BufferedImage.TYPE_INT_RGB);

        // A BufferedImage is fully loaded, so a null observer suffices. Later drawing on the panel
        // does not affect the copy.
        copy.getGraphics().drawImage(this.image, 0, 0, null);

        return copy;
    }

    /**
     * Paints this {@code ImagePanel}.
     *
     * {@inheritDoc}
     */

    @Override
    public void paintComponent(final Graphics grx) {

        super.paintComponent(grx);

        // The image is drawn unscaled at the origin whatever the panel's size.
        grx.drawImage(this.image, 0, 0, null);
    }
}
