package com.quaberen.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * A panel that displays an offscreen image buffer.
 */

public class OffscreenImagePanel extends JPanel {

    /** A serial version UID for this class. */
    private static final long serialVersionUID = -8490317779957133123L;

    /** The offscreen buffer to display. */
    private final transient BufferedImage offscreen;

    /**
     * Constructs a new {@code OffscreenImagePanel}.
     *
     * @param image the {@code BufferedImage} containing the image to display (will become owned by this class)
     */

    public OffscreenImagePanel(final BufferedImage image) {

        super();

        // The image is held by reference, so drawing done on it elsewhere shows on the next
        // repaint.
        this.offscreen = image;

        setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));
    }

    /**
     * Paints the component.
     *
     * {@inheritDoc}
     */

    @Override
    public void paintComponent(final Graphics grx) {

        // super.paintComponent is not called, so this method does not fill the background; areas
        // beyond the image are left as they are.
        grx.drawImage(this.offscreen, 0, 0, null);
    }
}
