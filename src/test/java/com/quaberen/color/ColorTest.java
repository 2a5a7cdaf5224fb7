package com.quaberen.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaberen.font.BundledFontManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * Tests the gradient colours, the swatch labels and the markers of the colour control.
 */
public class ColorTest {

    /**
     * A gradient starts black, is a darker shade of its hue below the middle and the pure hue at the middle.
     */
    @Test
    public void gradientColors() {

        final Gradient gradient = new Gradient(4, 1);
        assertEquals(4, gradient.getNumColors());
        assertEquals(Color.BLACK, gradient.getColor(0));
        assertEquals(new Color(0, 208, 208), gradient.getColor(1));
        assertEquals(new Color(128, 0, 255), gradient.getColor(2));
    }

    /**
     * The swatch label of the first colour reads "name (hex)", as wide as it was measured.
     */
    @Test
    public void swatchLabels() {

        final BufferedImage swatches = new SwatchImage(12, 12, 2, true, true, true).getImage();
        final BufferedImage label = swatches.getSubimage(16, 2, 150, 14);

        boolean found = false;
        for (int size = 2; size < 20 && !found; ++size) {
            final BufferedImage expected = new BufferedImage(150, 14, BufferedImage.TYPE_INT_RGB);
            final Graphics2D g2d = expected.createGraphics();
            g2d.setColor(Color.WHITE);
            g2d.fillRect(0, 0, 150, 14);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2d.setFont(BundledFontManager.getInstance().getFont("Arial", size, Font.PLAIN));
            g2d.setColor(Color.BLACK);
            g2d.drawString(ColorNames.getColorName(0) + " (f0f8ff)", 0, g2d.getFontMetrics().getAscent());
            found = sameImage(label, expected);
        }
        assertTrue(found);
    }

    /**
     * In HSV mode the value marker sits on the value row (second) and the saturation marker on the saturation row.
     */
    @Test
    public void controlMarkers() {

        // Saturation 0.75, value 0.8
        final ColorControl control = new ColorControl(new Color(204, 51, 51));
        control.setSize(control.getPreferredSize());
        final BufferedImage image = new BufferedImage(control.getWidth(), control.getHeight(),
                BufferedImage.TYPE_INT_RGB);
        control.paint(image.getGraphics());

        final Insets ins = control.getInsets();
        final int bar = (control.getHeight() - ins.top - ins.bottom - 6) / 3;
        final int valueRow = ins.top + 1 + bar + 2 + bar / 2;
        final int valueX = markerX(image, valueRow);
        final int saturationX = markerX(image, valueRow + bar + 2);

        assertTrue(valueX > saturationX);
        assertTrue(saturationX > image.getWidth() / 2);
    }

    /**
     * A press on a bar selects the fraction of the bar under the pointer: the right end of the red bar in RGB mode,
     * then the left end of the value bar in HSV mode.
     */
    @Test
    public void controlPicksColor() {

        final ColorControl control = new ColorControl(Color.BLACK);
        control.setSize(control.getPreferredSize());
        final Insets ins = control.getInsets();
        final int bar = (control.getHeight() - ins.top - ins.bottom - 6) / 3;
        control.setShowRGB(true);
        control.dispatchEvent(new MouseEvent(control, MouseEvent.MOUSE_PRESSED, 0L, 0,
                control.getWidth() - control.getHeight() - 4, ins.top + 1 + bar / 2, 1, false));
        assertEquals(Color.RED, control.getSelectedColor());

        control.setShowRGB(false);
        control.dispatchEvent(new MouseEvent(control, MouseEvent.MOUSE_DRAGGED, 0L, 0,
                ins.left + 2, ins.top + 1 + bar + 2 + bar / 2, 1, false));
        assertEquals(Color.BLACK, control.getSelectedColor());
    }

    /**
     * In HSV mode a grey takes a saturation as a red shade, and the right end of the hue bar is red, not magenta.
     */
    @Test
    public void controlPicksHueOfGrey() {

        final ColorControl control = new ColorControl(Color.GRAY);
        control.setSize(control.getPreferredSize());
        final Insets ins = control.getInsets();
        final int bar = (control.getHeight() - ins.top - ins.bottom - 6) / 3;
        control.dispatchEvent(new MouseEvent(control, MouseEvent.MOUSE_PRESSED, 0L, 0,
                control.getWidth() / 3, ins.top + 1 + 2 * (bar + 2) + bar / 2, 1, false));
        final Color shade = control.getSelectedColor();
        assertTrue(shade.getRed() > shade.getGreen());
        assertEquals(shade.getGreen(), shade.getBlue());

        control.dispatchEvent(new MouseEvent(control, MouseEvent.MOUSE_DRAGGED, 0L, 0,
                control.getWidth() - control.getHeight() - 4, ins.top + 1 + bar / 2, 1, false));
        assertEquals(shade, control.getSelectedColor());
    }

    /**
     * Finds the rightmost marker pixel on a row of the colour control left of its colour box.
     *
     * @param theImage the painted control
     * @param theY     the row
     * @return the x of the rightmost gray pixel, or -1 if none
     */
    private static int markerX(final BufferedImage theImage, final int theY) {

        int found = -1;
        for (int x = 0; x < theImage.getWidth() - theImage.getHeight(); ++x) {
            if (theImage.getRGB(x, theY) == Color.GRAY.getRGB()) {
                found = x;
            }
        }

        return found;
    }

    /**
     * Tests whether two images have the same pixels.
     *
     * @param theOne   one image
     * @param theOther the other image
     * @return true if all pixels are equal
     */
    private static boolean sameImage(final BufferedImage theOne, final BufferedImage theOther) {

        for (int y = 0; y < theOne.getHeight(); ++y) {
            for (int x = 0; x < theOne.getWidth(); ++x) {
                if (theOne.getRGB(x, y) != theOther.getRGB(x, y)) {
                    return false;
                }
            }
        }

        return true;
    }
}
