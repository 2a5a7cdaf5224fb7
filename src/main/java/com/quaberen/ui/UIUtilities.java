package com.quaberen.ui;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;

/**
 * Basic utility methods for the user interface.
 */
public final class UIUtilities {

    /**
     * Private constructor to prevent construction.
     */
    private UIUtilities() {

        // No action
    }

    /**
     * Gets a graphics context that can be manipulated off-screen.
     *
     * @return the graphics context
     */
    public static Graphics2D getGraphics() {

        final GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        // The 1x1 image only serves as a target, so the graphics context matches the default
        // screen configuration.
        final BufferedImage img = env.getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(1, 1);

        return env.createGraphics(img);
    }

    /**
     * Packs the frame, centers it horizontally and positions it about 1/3 of the way down the screen.
     *
     * @param window the frame to pack and reposition
     */
    public static void packAndCenter(final Window window) {

        packAndShow(window, 0.5, 0.3);
    }

    /**
     * Packs the frame and positions it at fractions of the free space around the window, then shows it.
     *
     * @param window the frame to pack and reposition
     * @param xPos   the horizontal position (as a fraction of unused horizontal space left of the window)
     * @param yPos   the vertical position (as a fraction of unused vertical space above the window)
     */
    public static void packAndShow(final Window window, final double xPos, final double yPos) {

        // pack must come first so that getSize returns the laid-out size used below.
        window.pack();

        final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        final Dimension size = window.getSize();

        // Example: a 1920-wide screen and a 400-wide window with xPos 0.5 give (1920 - 400) * 0.5
        // = 760. A window larger than the screen gives a negative coordinate.
        final int xPixel = (int) ((screen.width - size.width) * xPos);
        final int yPixel = (int) ((screen.height - size.height) * yPos);

        window.setLocation(xPixel, yPixel);
        window.setVisible(true);
    }
}
