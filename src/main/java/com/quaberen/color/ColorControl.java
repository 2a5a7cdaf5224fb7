package com.quaberen.color;

import com.quaberen.log.LoggedPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * A color control the user can use to select a color.
 */
public class ColorControl extends LoggedPanel implements KeyListener {

    /** Used for object serialization. */
    private static final long serialVersionUID = 6039689415511231675L;

    /** The maximum value of R, G, B, and A. */
    private static final int MAX_COLOR = 255;

    /** The alpha value in the dim color. */
    private static final int DIM_ALPHA = 100;

    /** The number of sliders to draw (rgb or hsv). */
    private static final int NUM_ROWS = 3;

    /** The gap between rows. */
    private static final int GAP = 2;

    /** The minimum height, in pixels, of each row of cells. */
    private static final int MIN_ROW_HEIGHT = 7;

    /** The default number of box-sized widths to display in the panel. */
    private static final int PREF_WIDTH = 8;

    /** The minimum number of box-sized widths to display in the panel. */
    private static final int MIN_WIDTH = 4;

    /** The bit that selects the cells of the checkered grid. */
    private static final int GRID_FLAG = 0x000004;

    /** The index of the R value in the RGBA array. */
    private static final int R_INDEX = 0;

    /** The index of the G value in the RGBA array. */
    private static final int G_INDEX = 1;

    /** The index of the B value in the RGBA array. */
    private static final int B_INDEX = 2;

    /** The index of the H value in the HSVA array. */
    private static final int H_INDEX = 0;

    /** The index of the S value in the HSVA array. */
    private static final int S_INDEX = 1;

    /** The index of the V value in the HSVA array. */
    private static final int V_INDEX = 2;

    /** The index of the A value in the HSVA array. */
    private static final int A_INDEX = 3;

    /** The translucent mask used to indicate when the control is not enabled. */
    private static final Color DIM = new Color(255, 255, 255, DIM_ALPHA);

    /** The size of the box showing the current color, based on the preferred height. */
    private final transient int boxSize;

    /** True if sliders will show RGB; false to show HSV. */
    private transient boolean showRGB;

    /** The selected color as RGBA fractions (0.0f - 1.0f). */
    private final transient float[] rgba = {0.0f, 0.0f, 0.0f, 0.0f};

    /** The selected color as HSVA fractions (0.0f - 1.0f). */
    private final transient float[] hsva = {0.0f, 0.0f, 0.0f, 0.0f};

    /**
     * Constructs a new {@code ColorControl}.
     *
     * @param initColor the initially selected color
     */
    public ColorControl(final Color initColor) {

        super();

        // Only the colour arrays are set here, so this call does not depend on the border or size
        // set below.
        setSelectedColor(initColor);

        // A throwaway text field supplies the height, background and border, so this control lines
        // up with text fields.
        final JTextField test = new JTextField();
        int height = test.getPreferredSize().height;

        setBackground(test.getBackground());
        setBorder(test.getBorder());

        // Insets come from the border just set, so this must follow setBorder.
        final Insets ins = getInsets();
        final int avail = height - ins.top - ins.bottom;

        // Each of the three rows gets at least 7 pixels. Example: height 20 with insets 2 and 2
        // gives avail 16 and delta 5, raised to 7; avail2 is 3*7+2 = 23 and height is 27.
        int delta = avail / NUM_ROWS;
        if (delta < MIN_ROW_HEIGHT) {
            delta = MIN_ROW_HEIGHT;
        }
        final int avail2 = NUM_ROWS * delta + GAP;

        height = avail2 + ins.top + ins.bottom;

        // The colour box is square, as wide as the final height. With height 27 the preferred
        // width is 216 and the minimum width 108.
        this.boxSize = height;
        setPreferredSize(new Dimension(height * PREF_WIDTH, height));
        setMinimumSize(new Dimension(height * MIN_WIDTH, height));

        addMouseListener(this);
        addMouseMotionListener(this);
    }

    /**
     * Tests whether the color control is in RGB mode (vs.HSV mode).
     *
     * @return true if the color control is in RGB mode
     */
    public final boolean isShowRGB() {

        return this.showRGB;
    }

    /**
     * Sets whether the color control is in RGB mode (vs. HSV mode).
     *
     * @param doShowRGB true if the color control should be in RGB mode
     */
    public final void setShowRGB(final boolean doShowRGB) {

        this.showRGB = doShowRGB;
    }

    /**
     * Gets the currently-selected color.
     *
     * @return the currently-selected color
     */
    public final Color getSelectedColor() {

        // Color's float constructor throws IllegalArgumentException if any component leaves 0..1.
        return new Color(this.rgba[R_INDEX], this.rgba[G_INDEX], this.rgba[B_INDEX], this.rgba[A_INDEX]);
    }

    /**
     * Sets the currently-selected color.
     *
     * @param theColor the currently-selected color
     */
    public final void setSelectedColor(final Color theColor) {

        // A null colour selects opaque black.
        if (theColor == null) {
            this.rgba[R_INDEX] = 0.0f;
            this.rgba[G_INDEX] = 0.0f;
            this.rgba[B_INDEX] = 0.0f;
            this.rgba[A_INDEX] = 1.0f;
        } else {
            // Scales 0..255 to 0..1; for example 128 becomes about 0.502.
            this.rgba[R_INDEX] = (float) theColor.getRed() / (float) MAX_COLOR;
            this.rgba[G_INDEX] = (float) theColor.getGreen() / (float) MAX_COLOR;
            this.rgba[B_INDEX] = (float) theColor.getBlue() / (float) MAX_COLOR;
            this.rgba[A_INDEX] = (float) theColor.getAlpha() / (float) MAX_COLOR;
        }

        // The HSVA copy is rebuilt from RGBA on every set, so the two arrays always describe the
        // same colour.
        rgbToHsv(this.rgba, this.hsva);
    }

    /**
     * Converts an RGBA color to HSVA.
     *
     * @param rgb the RGBA color
     * @param hsv the HSVA color
     */
    private static void rgbToHsv(final float[] rgb, final float[] hsv) {

        final float max = Math.max(rgb[R_INDEX], Math.max(rgb[G_INDEX], rgb[B_INDEX]));
        hsv[V_INDEX] = max;
        // When max is 0 (black) the hue and saturation divisions are skipped, and both are set to
        // 0 below.
        if (max > 0.0f) {
            final float min = Math.min(rgb[R_INDEX], Math.min(rgb[G_INDEX], rgb[B_INDEX]));
            final float delta = max - min;
            hsv[S_INDEX] = delta / max;
            if (delta == 0.0f) {
                hsv[H_INDEX] = 0.0f; // grey has no hue
            } else if (rgb[R_INDEX] == max) {
                // The raw hue spans -1..5 across these three cases. For magenta (1,0,1) the red
                // case gives -1, which becomes -1/6 and then 5/6 after the wrap below.
                hsv[H_INDEX] = (rgb[G_INDEX] - rgb[B_INDEX]) / delta; // between yellow & magenta
            } else if (rgb[G_INDEX] == max) {
                hsv[H_INDEX] = 2.0f + (rgb[B_INDEX] - rgb[R_INDEX]) / delta; // between cyan & yellow
            } else {
                hsv[H_INDEX] = 4.0f + (rgb[R_INDEX] - rgb[G_INDEX]) / delta; // between magenta & cyan
            }
            hsv[H_INDEX] /= 6.0f;
            if (hsv[H_INDEX] < 0.0f) {
                hsv[H_INDEX] += 1.0f;
            }
        } else {
            hsv[H_INDEX] = 0.0f;
            hsv[S_INDEX] = 0.0f;
        }

        // Alpha is copied unchanged.
        hsv[A_INDEX] = rgb[A_INDEX];
    }

    /**
     * Converts an HSVA color to RGBA.
     *
     * @param hsv the HSVA color
     * @param rgb the RGBA color
     */
    private static void hsvToRgb(final float[] hsv, final float[] rgb) {

        // With zero saturation the colour is a grey of value V, whatever the hue.
        if (hsv[S_INDEX] == 0.0f) {
            rgb[R_INDEX] = hsv[V_INDEX];
            rgb[G_INDEX] = hsv[V_INDEX];
            rgb[B_INDEX] = hsv[V_INDEX];
        } else {
            // Splits hue into six sectors. Example: h = 0.25, s = 1, v = 1 gives sector 1.5, block
            // 1, frac 0.5, p = 0 and q = 0.5, so RGB is (0.5, 1, 0).
            final float sector = (hsv[H_INDEX] % 1.0f) * 6.0f;
            final int block = (int) sector;
            final float frac = sector - (float) block;
            final float p = hsv[V_INDEX] * (1.0f - hsv[S_INDEX]);
            final float q = hsv[V_INDEX] * (1.0f - hsv[S_INDEX] * frac);
            final float t = hsv[V_INDEX] * (1.0f - (hsv[S_INDEX] * (1.0f - frac)));

            switch (block) {
                case 0:
                    rgb[R_INDEX] = hsv[V_INDEX];
                    rgb[G_INDEX] = t;
                    rgb[B_INDEX] = p;
                    break;
                case 1:
                    rgb[R_INDEX] = q;
                    rgb[G_INDEX] = hsv[V_INDEX];
                    rgb[B_INDEX] = p;
                    break;
                case 2:
                    rgb[R_INDEX] = p;
                    rgb[G_INDEX] = hsv[V_INDEX];
                    rgb[B_INDEX] = t;
                    break;
                case 3:
                    rgb[R_INDEX] = p;
                    rgb[G_INDEX] = q;
                    rgb[B_INDEX] = hsv[V_INDEX];
                    break;
                case 4:
                    rgb[R_INDEX] = t;
                    rgb[G_INDEX] = p;
                    rgb[B_INDEX] = hsv[V_INDEX];
                    break;
                // Covers sector 5 and any block above it; a hue of exactly 1.0 wraps to block 0.
                default:
                    rgb[R_INDEX] = hsv[V_INDEX];
                    rgb[G_INDEX] = p;
                    rgb[B_INDEX] = q;
                    break;
            }
        }

        rgb[A_INDEX] = hsv[A_INDEX];
    }

    /**
     * {@inheritDoc}
     *
     * @param grx the graphics context
     */
    @Override
    public final void paintComponent(final Graphics grx) {

        super.paintComponent(grx);

        final Insets ins = getInsets();
        final int width = getWidth() - ins.left - ins.right;
        final int height = getHeight() - ins.top - ins.bottom;

        // Three bars share the inner height after three gaps. Example: inner height 23 gives
        // (23-6)/3 = 5, with bar tops 7 pixels apart.
        final int barThickness = (height - (GAP * 3)) / NUM_ROWS;
        final int left = ins.left;
        final int top1 = ins.top + 1;
        final int top2 = top1 + barThickness + GAP;
        final int top3 = top2 + barThickness + GAP;
        // The colour box sits flush with the right inset. The sliders fill the space to its left,
        // with a GAP on each side.
        final int boxLeft = left + width - this.boxSize;

        if (this.showRGB) {
            drawRGB(grx, left + GAP, boxLeft - left - GAP - GAP, top1, top2, top3, barThickness);
        } else {
            drawHSV(grx, left + GAP, boxLeft - left - GAP - GAP, top1, top2, top3, barThickness);
        }

        drawCurColor(grx, boxLeft, top1, this.boxSize, height - 2);

        // The translucent white wash is painted last so it covers both sliders and the box when
        // disabled.
        if (!isEnabled()) {
            grx.setColor(DIM);
            grx.fillRect(left, top1, width, height);
        }
    }

    /**
     * Draws the sliders for RGB.
     *
     * @param grx       the graphics context
     * @param left      the left X position of the slider bars
     * @param width     the available width
     * @param top1      the top Y position of the top bar
     * @param top2      the top Y position of the second bar
     * @param top3      the top Y position of the third bar
     * @param thickness the thickness of a bar
     */
    private void drawRGB(final Graphics grx, final int left, final int width, final int top1, final int top2,
                         final int top3, final int thickness) {

        final float[] pointRgb = {0.0f, 0.0f, 0.0f, 0.0f};

        // Fill all three bars with the appropriate gradients

        for (int i = 0; i < width; ++i) {
            // The gradient runs from 0 up to (width-1)/width, so the last column is just below
            // full intensity.
            pointRgb[R_INDEX] = (1.0f * i) / (float) width;
            pointRgb[G_INDEX] = 0.0f;
            pointRgb[B_INDEX] = 0.0f;

            grx.setColor(new Color(pointRgb[R_INDEX], pointRgb[G_INDEX], pointRgb[B_INDEX]));
            grx.drawLine(left + i, top1, left + i, top1 + thickness);

            pointRgb[R_INDEX] = 0.0f;
            pointRgb[G_INDEX] = (1.0f * i) / (float) width;
            pointRgb[B_INDEX] = 0.0f;

            grx.setColor(new Color(pointRgb[R_INDEX], pointRgb[G_INDEX], pointRgb[B_INDEX]));
            grx.drawLine(left + i, top2, left + i, top2 + thickness);

            pointRgb[R_INDEX] = 0.0f;
            pointRgb[G_INDEX] = 0.0f;
            pointRgb[B_INDEX] = (1.0f * i) / (float) width;

            grx.setColor(new Color(pointRgb[R_INDEX], pointRgb[G_INDEX], pointRgb[B_INDEX]));
            grx.drawLine(left + i, top3, left + i, top3 + thickness);
        }

        if (isEnabled()) {
            grx.setColor(Color.GRAY);

            // Scaling by width-1 keeps a value of 1.0 on the last drawn column. Example: width 100
            // and value 0.5 put the marker at left+49.
            int redx = left + (int) ((width - 1) * this.rgba[R_INDEX]);
            grx.drawRect(redx - 1, top1 - 1, 2, thickness + 2);

            int greenx = left + (int) ((width - 1) * this.rgba[G_INDEX]);
            grx.drawRect(greenx - 1, top2 - 1, 2, thickness + 2);

            int bluex = left + (int) ((width - 1) * this.rgba[B_INDEX]);
            grx.drawRect(bluex - 1, top3 - 1, 2, thickness + 2);
        }
    }

    /**
     * Draws the sliders for HSV.
     *
     * @param grx       the graphics context
     * @param left      the left X position of the slider bars
     * @param width     the available width
     * @param top1      the top Y position of the top bar
     * @param top2      the top Y position of the second bar
     * @param top3      the top Y position of the third bar
     * @param thickness the thickness of a bar
     */
    private void drawHSV(final Graphics grx, final int left, final int width, final int top1, final int top2,
                         final int top3, final int thickness) {

        final float[] pointHsv = {0.0f, 0.0f, 0.0f, 0.0f};
        final float[] pointRgb = {0.0f, 0.0f, 0.0f, 0.0f};

        // Fill all three bars with the appropriate gradients

        for (int i = 0; i < width; ++i) {
            // The hue bar uses full saturation and value, so it always shows the full spectrum
            // whatever the current colour.
            pointHsv[H_INDEX] = (float) i / (float) width;
            pointHsv[S_INDEX] = 1.0f;
            pointHsv[V_INDEX] = 1.0f;
            hsvToRgb(pointHsv, pointRgb);

            grx.setColor(new Color(pointRgb[R_INDEX], pointRgb[G_INDEX], pointRgb[B_INDEX]));
            grx.drawLine(left + i, top1, left + i, top1 + thickness);

            pointHsv[H_INDEX] = this.hsva[H_INDEX];
            pointHsv[S_INDEX] = this.hsva[S_INDEX];
            pointHsv[V_INDEX] = (float) i / (float) width;
            hsvToRgb(pointHsv, pointRgb);

            grx.setColor(new Color(pointRgb[R_INDEX], pointRgb[G_INDEX], pointRgb[B_INDEX]));
            grx.drawLine(left + i, top2, left + i, top2 + thickness);

            pointHsv[H_INDEX] = this.hsva[H_INDEX];
            pointHsv[S_INDEX] = (float) i / (float) width;
            pointHsv[V_INDEX] = this.hsva[V_INDEX];
            hsvToRgb(pointHsv, pointRgb);

            grx.setColor(new Color(pointRgb[R_INDEX], pointRgb[G_INDEX], pointRgb[B_INDEX]));
            grx.drawLine(left + i, top3, left + i, top3 + thickness);
        }

        if (isEnabled()) {
            grx.setColor(Color.GRAY);

            int huex = left + (int) ((width - 1) * this.hsva[H_INDEX]);
            grx.drawRect(huex - 1, top1 - 1, 2, thickness + 2);

            int satx = left + (int) ((width - 1) * this.hsva[S_INDEX]);
            grx.drawRect(satx - 1, top3 - 1, 2, thickness + 2);

            int valx = left + (int) ((width - 1) * this.hsva[V_INDEX]);
            grx.drawRect(valx - 1, top2 - 1, 2, thickness + 2);
        }
    }

    /**
     * Draws the currently-selected color.
     *
     * @param grx    the graphics context
     * @param left   the left X position of the slider bars
     * @param top    the top Y position
     * @param width  the width
     * @param height the height
     */
    private void drawCurColor(final Graphics grx, final int left, final int top, final int width, final int height) {

        // This colour also draws the checkerboard below, so it must be set before the loop.
        grx.setColor(Color.BLACK);
        grx.drawRect(left, top, width - 1, height - 1);

        for (int i = 0; i < width; ++i) {
            for (int j = 0; j < height; ++j) {
                // Bit 4 of each coordinate picks 4-pixel bands. A pixel is drawn when both
                // coordinates lie in the same kind of band, for example 0..3 with 0..3 drawn but
                // 4..7 with 0..3 not.
                if ((j & GRID_FLAG) == (i & GRID_FLAG)) {
                    grx.drawLine(left + i, top + j, left + i, top + j);
                }
            }
        }

        // The selected colour is filled over the checkerboard, so any translucency shows the
        // pattern through it.
        grx.setColor(getSelectedColor());
        grx.fillRect(left + 1, top + 1, width - 2, height - 2);
    }

    /**
     * Handles a "mouse pressed" event by selecting the value under the pointer.
     *
     * @param evt the event
     */
    @Override
    public void mousePressed(final MouseEvent evt) {

        pickValue(evt.getX(), evt.getY());
    }

    /**
     * Handles a "mouse dragged" event by selecting the value under the pointer.
     *
     * @param evt the event
     */
    @Override
    public void mouseDragged(final MouseEvent evt) {

        pickValue(evt.getX(), evt.getY());
    }

    /**
     * Sets the component shown by the bar under a point to the fraction of the bar's width at which the point lies,
     * as a slider would, using the same layout as {@code paintComponent}.
     *
     * @param theX the X position of the point
     * @param theY the Y position of the point
     */
    private void pickValue(final int theX, final int theY) {

        final Insets ins = getInsets();
        final int barThickness = (getHeight() - ins.top - ins.bottom - (GAP * 3)) / NUM_ROWS;
        final int left = ins.left + GAP;
        final int width = getWidth() - ins.left - ins.right - this.boxSize - GAP - GAP;
        final int row = (theY - ins.top - 1) / (barThickness + GAP);

        if (isEnabled() && row >= 0 && row < NUM_ROWS && theX < left + width + GAP && width > 1) {
            final float frac = Math.max(0.0f, Math.min(1.0f, (float) (theX - left) / (float) (width - 1)));

            // The bars are red, green and blue in RGB mode, and hue, value and saturation in HSV mode.
            if (this.showRGB) {
                this.rgba[row] = frac;
                rgbToHsv(this.rgba, this.hsva);
            } else {
                final int[] hsvRows = {H_INDEX, V_INDEX, S_INDEX};
                this.hsva[hsvRows[row]] = frac;
                hsvToRgb(this.hsva, this.rgba);
            }

            repaint();
        }
    }

    /**
     * Handles a "key typed" event.
     *
     * @param evt the event
     */
    public void keyTyped(final KeyEvent evt) {

        // No action
    }

    /**
     * Handles a "key pressed" event.
     *
     * @param evt the event
     */
    public void keyPressed(final KeyEvent evt) {

        // No action
    }

    /**
     * Handles a "key released" event.
     *
     * @param evt the event
     */
    public void keyReleased(final KeyEvent evt) {

        // No action
    }

    /**
     * A test method for the color control.
     *
     * @param args command-line arguments (ignored)
     */
    public static void main(final String... args) {

        final JFrame frame = new JFrame();
        final ColorControl control = new ColorControl(Color.RED);
        // The demo starts in HSV mode.
        control.setShowRGB(false);
        control.setEnabled(true);
        frame.setContentPane(control);
        frame.pack();
        frame.setVisible(true);
    }
}
