package com.quaberen.math.functions;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * A quick example class that plots several first-kind Bessel functions (and their derivatives at some points), as
 * defined by the com.quaberen.math.functions.Bessel class.
 * 
 */

public class BesselPlotter extends JPanel {

    /** A serial version UID. */
    private static final long serialVersionUID = 502047570396405058L;

    /**
     * Constructs a new {@code BesselPlotter}.
     */

    public BesselPlotter() {

        super();
    }

    /**
     * Sets up the frame for the plots.
     */

    public void build() {

        this.setBackground(Color.WHITE);

        // The panel is 1024 by 512 pixels, and the x axis is drawn at row 256, half the height.
        this.setPreferredSize(new Dimension(1024, 512));

        final JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.setContentPane(this);
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Paints the graphs of J0 through J5 using seperate colors.
     */

    @Override
    public void paintComponent(final Graphics grx) {

        int curX;
        int priorX = 0;
        double deriv;
        double curY;
        int slope;

        final int[] priorY = new int[6];
        final int[] newy = new int[6];
        final Color[] colors = { Color.red, Color.blue, Color.green, Color.magenta, Color.cyan, Color.gray };

        // Call superclass to ensure the background is clear.

        super.paintComponent(grx);

        // Draw axes

        grx.setColor(new Color(180, 180, 255));
        grx.drawLine(0, 256, 1024, 256);

        // Draw functions and derivatives

        grx.setColor(new Color(220, 220, 255));

        for (curX = 0; curX < 1024; ++curX) {
            for (int i = 0; i < 6; ++i) {
                // Each pixel column covers 1/25.6 of a unit, so the 1024 columns span x from 0 to
                // 40.
                curY = Bessel.besselj(i, curX / 25.6);
                // Screen y grows downward, so the value is subtracted from the axis row. At 256
                // pixels per unit, 1 lands on row 0 and -1 on row 512.
                newy[i] = (int) (256.0 - 256.0 * curY);
                // The first column has no earlier point to join, so it only seeds priorY.
                if (curX != 0) {
                    grx.setColor(colors[i]);
                    grx.drawLine(priorX, priorY[i], curX, newy[i]);
                }
                priorY[i] = newy[i];

                // On odd columns the derivative is marked as a short dash on the same vertical
                // scale.
                if ((curX & 1) == 1) {
                    deriv = Bessel.derivativebesselj(i, curX / 25.6);
                    slope = (int) (256.0 - 256.0 * deriv);
                    grx.drawLine(curX, slope, curX + 1, slope);
                }
            }
            priorX = curX;
        }
    }

    /**
     * Builds six graphs (in seperate colors) of J0, J1, ..., J5, along with a few sample values of their derivatives.
     * Also adds axes.
     * 
     * @param args
     *            Command line arguments (ignored).
     */
    public static void main(final String... args) {

        final BesselPlotter panel = new BesselPlotter();
        panel.build();
    }
}
