package com.quaberen.color;

import com.quaberen.ui.UIUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A panel that shows gradients of widely different lightness values.
 */
public class GradientPanel extends JPanel {

    /** A serial version UID for serialization. */
    private static final long serialVersionUID = 5938339262415238099L;

    /** The default width in pixels. */
    private static final int DEF_WIDTH = 1024;

    /** Height of each gradient. */
    private static final int GRADIENT_HEIGHT = 80;

    /** Spacing around and between gradients. */
    private static final int SPACE = GRADIENT_HEIGHT / 4;

    /** Number of gradients displayed. */
    private static final int NUM_GRADIENTS = 6;

    /** The width of the panel (and of each gradient). */
    private final transient int width;

    /** Gradients for each displayed row. */
    private final transient Gradient[] gradients;

    /**
     * Constructs a new {@code GradientPanel}.
     *
     * @param theWidth the width in pixels of each gradient row
     */
    public GradientPanel(final int theWidth) {

        super();

        this.width = theWidth;

        setBackground(Color.BLACK);

        // SPACE above each row and one more below the last: 20 + 6 * (80 + 20) = 620 pixels.
        final int height = SPACE + (NUM_GRADIENTS * (GRADIENT_HEIGHT + SPACE));

        setPreferredSize(new Dimension(theWidth, height));

        this.gradients = new Gradient[NUM_GRADIENTS];

        for (int i = 0; i < NUM_GRADIENTS; ++i) {
            // One color per pixel column; row i cycles the hue i + 1 times across the width.
            this.gradients[i] = new Gradient(theWidth, i + 1);
        }
    }

    /**
     * Paints the panel.
     *
     * @param grx the graphics context to which to draw
     */
    @Override
    public final void paintComponent(final Graphics grx) {

        super.paintComponent(grx);

        int y = SPACE;
        for (int which = 0; which < NUM_GRADIENTS; ++which) {

            // Only the constructor's width is drawn, since each gradient holds exactly that many
            // colors. Any extra panel width stays black.
            for (int x = 0; x < this.width; ++x) {
                grx.setColor(this.gradients[which].getColor(x));
                // drawLine includes both ends, so each row is 81 pixels tall.
                grx.drawLine(x, y, x, y + GRADIENT_HEIGHT);
            }

            y += GRADIENT_HEIGHT + SPACE;
        }
    }

    /**
     * Sample code.
     *
     * @param args command-line arguments (ignored)
     */
    public static void main(final String... args) {

        final GradientPanel panel = new GradientPanel(DEF_WIDTH);

        final JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setContentPane(panel);

        UIUtilities.packAndCenter(frame);
    }
}
