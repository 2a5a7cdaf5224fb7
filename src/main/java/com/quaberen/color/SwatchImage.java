package com.quaberen.color;

import com.quaberen.font.BundledFontManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * A container for a block of color swatches, with or without text color names and hex values.
 */
public final class SwatchImage {

    /** Number of bound values (x, y, width, height) stored for each color box. */
    private final static int VALUES_PER_BOX = 4;

    /** Width of each box. */
    private final transient int boxWidth;

    /** Height of each box. */
    private final transient int boxHeight;

    /** Spacing between boxes. */
    private final transient int boxSpacing;

    /** Whether or not to include color names on the images. */
    private final transient boolean incNames;

    /** Whether or not to include hex values for colors on the images. */
    private final transient boolean incHex;

    /** Whether or not to include borders on the color swatches. */
    private final transient boolean incBorders;

    /** Bounds of all the boxes. */
    private transient int[] boxes;

    /** Selected box. */
    private transient int selected = -1;

    /** The image. */
    private transient BufferedImage img;

    /** The font to use. */
    private transient Font font;

    /**
     * Constructs new {@code SwatchImage}.
     *
     * @param swatchWidth   size of color box
     * @param swatchHeight  size of color box
     * @param swatchSpacing spacing between color boxes
     * @param includeNames  whether or not to include color names
     * @param includeHex    whether or not to include hex values
     * @param includeBorders whether or not to include borders on swatches
     */
    public SwatchImage (final int swatchWidth, final int swatchHeight, final int swatchSpacing,
                        final boolean includeNames, final boolean includeHex, final boolean includeBorders) {

        this.boxWidth = swatchWidth;
        this.boxHeight = swatchHeight;
        this.boxSpacing = swatchSpacing;
        this.incNames = includeNames;
        this.incHex = includeHex;
        this.incBorders = includeBorders;

        if (this.incNames || this.incHex) {
            constructImageWithLabels();
        } else {
            constructImageWithoutLabels();
        }

        drawImage();
    }

    /**
     * Constructs the color selection image with names and/or hex values.
     */
    private void constructImageWithLabels () {

        final int count = ColorNames.getNumColors();
        final int deltax = this.boxWidth + this.boxSpacing;
        final int deltay = this.boxHeight + this.boxSpacing;
        // Four ints per color: x, y, width, height. They are used for both drawing and hit
        // testing.
        this.boxes = new int[count * VALUES_PER_BOX];

        // Choose a font size that will result in text matching the height of the box
        final FontMetrics metrics = chooseFont (deltay);

        int max = 0;

        for (int inx = 0; inx < count; ++inx) {

            final String text;
            if (this.incNames) {
                if (this.incHex) {
                    // Labels are measured with a fixed six-character hex text, so the reserved
                    // width does not depend on which digits a color has.
                    text = ColorNames.getColorName(inx) + " (FFFFFF)";
                } else {
                    text = ColorNames.getColorName(inx);
                }
            } else {
                text = "FFFFFF";
            }

            final int strWidth = metrics.stringWidth(text);

            if (max < strWidth) {
                max = strWidth;
            }

            this.boxes[inx * VALUES_PER_BOX] = 0;
            // Three columns: the row is inx / 3, and each row is deltay tall below an initial
            // spacing. x and width are filled in once the widest label is known.
            this.boxes[inx * VALUES_PER_BOX + 1] = this.boxSpacing + (deltay * (inx / 3));
            this.boxes[inx * VALUES_PER_BOX + 2] = 0;
            this.boxes[inx * VALUES_PER_BOX + 3] = deltay;
        }

        // Since every block must have the same width, recalibrate based on the width of the longest text
        final int width = deltax + 2 + max + 4;

        for (int inx = 0; inx < count; ++inx) {

            // Column width is the swatch plus gap, 2 pixels before the text (matching drawString),
            // the text, and 4 pixels after. For boxWidth 12, spacing 2 and widest text 100 this is
            // 14 + 2 + 100 + 4 = 120, so columns start at x = 2, 122 and 242 and each hit box is
            // 116 wide.
            this.boxes[inx * VALUES_PER_BOX] = this.boxSpacing + (width * (inx % 3));
            this.boxes[inx * VALUES_PER_BOX + 2] = width - 4;
        }

        // Display boxes in 3 columns, each box has a width of a color box plus the longest text
        final int width3 = width * 3;
        // Bottom of the last row plus one more spacing, since the last color is always in the
        // bottom row.
        final int height = this.boxes[(count - 1) * VALUES_PER_BOX + 1] + deltay + this.boxSpacing;

        this.img = new BufferedImage(width3, height, BufferedImage.TYPE_INT_RGB);
    }


    /**
     * Selects a font that will result in text with the given size. This method will set the 'font' field of this
     * object.
     *
     * @param height the size to which the text should fit
     * @return a {@code FontMetrics} object associated with the font
     */
    private FontMetrics chooseFont (final int height) {

        final BundledFontManager bfm = BundledFontManager.getInstance();

        // Sets the font field that drawImage uses. It starts one size above the loop's first try;
        // only if that is too tall does it step down one point at a time until ascent plus descent
        // fits. The search stops at size 2, so the returned metrics may still exceed height.
        this.font = bfm.getFont("Arial", height + 5, Font.PLAIN);

        FontMetrics metrics = bfm.getFontMetrics(this.font);

        if (metrics.getAscent() + metrics.getDescent() > height) {

            for (int size = height + 4; size > 1; --size) {
                this.font = bfm.getFont("Arial", size, Font.PLAIN);
                metrics = bfm.getFontMetrics(this.font);

                if (metrics.getAscent() + metrics.getDescent() <= height) {
                    break;
                }
            }
        }

        return metrics;
    }

    /**
     * Constructs the color selection image without labels.
     */
    private void constructImageWithoutLabels () {

        final int count = ColorNames.getNumColors();
        final int deltax = this.boxWidth + this.boxSpacing;
        final int deltay = this.boxHeight + this.boxSpacing;
        this.boxes = new int[count * VALUES_PER_BOX];

        // Lay out the boxes in rows of 64
        final int width = deltax * 64 - this.boxSpacing;
        // Rows of 64 with no trailing gap after the last column or row, and the row count is count
        // / 64 rounded up. For boxWidth 12 and spacing 2 the width is 14 * 64 - 2 = 894.
        final int height = deltay * ((count + 63) / 64) - this.boxSpacing;

        for (int inx = 0; inx < count; ++inx) {

            this.boxes[inx * VALUES_PER_BOX] = deltax * (inx % 64);
            this.boxes[inx * VALUES_PER_BOX + 1] = deltay * (inx / 64);
            // Hit boxes match the swatch exactly, so clicks in the gaps select nothing.
            this.boxes[inx * VALUES_PER_BOX + 2] = this.boxWidth;
            this.boxes[inx * VALUES_PER_BOX + 3] = this.boxHeight;
        }

        this.img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    }

    /**
     * Paints the image into the image graphics context.
     */
    private void drawImage () {

        final Graphics2D g2d = (Graphics2D) this.img.getGraphics();
        g2d.setFont(this.font);

        g2d.setColor(Color.WHITE);
        // The whole image is redrawn on every selection change, so clearing to white first erases
        // the previous highlight.
        g2d.fillRect(0, 0, this.img.getWidth(), this.img.getHeight());

        if (this.incNames || this.incHex) {
            drawImageWithLabels(g2d);
        } else {
            drawImageWithoutLabels(g2d);
        }

        g2d.dispose();
    }

    /**
     * Draws the image with color swatches only.
     *
     * @param g2d the {@code Graphics2D} context for the image
     */
    private void drawImageWithoutLabels (final Graphics2D g2d) {

        for (int i = 0; i < ColorNames.getNumColors(); i++) {

            // The red fill is drawn before the swatch and spills spacing pixels around it, so only
            // a ring shows. With no spacing there is no room for it; a red inner rectangle is used
            // instead, and only when borders are on.
            if (this.selected == i && this.boxSpacing > 0) {
                // Draw a border behind to make selection more visible
                g2d.setColor(Color.RED);
                g2d.fillRect(this.boxes[i * VALUES_PER_BOX] - this.boxSpacing,
                        this.boxes[i * VALUES_PER_BOX + 1] - this.boxSpacing,
                        this.boxWidth + this.boxSpacing * 2,
                        this.boxHeight + this.boxSpacing * 2);
            }

            g2d.setColor(ColorNames.getColor(i));
            g2d.fillRect(this.boxes[i * VALUES_PER_BOX], this.boxes[i * VALUES_PER_BOX + 1], this.boxWidth, this.boxHeight);

            if (this.incBorders) {
                if (this.boxSpacing == 0 && this.selected == i) {
                    // Draw a thin red border to make selection more visible
                    g2d.setColor(Color.RED);
                    g2d.drawRect(this.boxes[i * VALUES_PER_BOX] + 1, this.boxes[i * VALUES_PER_BOX + 1] + 1,
                            this.boxWidth - 3, this.boxHeight - 3);
                } else {
                    g2d.setColor(Color.BLACK);
                }
                g2d.drawRect(this.boxes[i * VALUES_PER_BOX], this.boxes[i * VALUES_PER_BOX + 1], this.boxWidth - 1, this.boxHeight - 1);
            }
        }
    }

    /**
     * Draws the image, with color names and/or hex values.
     *
     * @param g2d the {@code Graphics2D} context for the image
     */
    private void drawImageWithLabels (final Graphics2D g2d) {

        for (int i = 0; i < ColorNames.getNumColors(); i++) {

            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            // Drawn before the swatch and text, so only the margin around them shows yellow.
            if (this.selected == i) {
                // Draw a glowing border to make selection more visible
                g2d.setColor(Color.YELLOW);
                g2d.fillRect(this.boxes[i * VALUES_PER_BOX] - this.boxSpacing,
                        this.boxes[i * VALUES_PER_BOX + 1] - this.boxSpacing,
                        this.boxes[i * VALUES_PER_BOX + 2] + this.boxSpacing,
                        this.boxes[i * VALUES_PER_BOX + 3] + this.boxSpacing);
            }

            g2d.setColor(ColorNames.getColor(i));
            g2d.fillRect(this.boxes[i * VALUES_PER_BOX], this.boxes[i * VALUES_PER_BOX + 1], this.boxWidth, this.boxHeight);

            if (this.incBorders) {
                g2d.setColor(Color.GRAY);
                g2d.drawRect(this.boxes[i * VALUES_PER_BOX], this.boxes[i * VALUES_PER_BOX + 1],
                        this.boxWidth - 1, this.boxHeight - 1);
            }
            g2d.setColor(Color.BLACK);
            // A baseline at the box top plus the ascent puts the text top level with the swatch
            // top. The text sits 2 pixels past the swatch, matching the width reserved in
            // constructImageWithLabels.
            g2d.drawString(makeLabel(i), this.boxes[i * VALUES_PER_BOX] + this.boxWidth + 2,
                    this.boxes[i * VALUES_PER_BOX + 1] + g2d.getFontMetrics().getAscent());
        }
    }

    /**
     * Constructs the label for a color swatch.
     *
     * @param index the index of the color for which to construct a label
     * @return the label
     */
    private String makeLabel(final int index) {

        final String lbl;

        if (this.incNames) {
            if (this.incHex) {
                lbl = ColorNames.getColorName(index) + " (" + colorHex(index) + ")";
            } else {
                lbl = ColorNames.getColorName(index);
            }
        } else {
            lbl = colorHex(index);
        }

        return lbl;
    }

    /**
     * Constructs the hex value for the given color.
     *
     * @param index the index of the color for which to construct a hex value
     * @return the hex value
     */
    private static String colorHex(final int index) {

        // Each channel is split into two digits so values below 16 keep a leading zero: 10 gives
        // "0a". Digits are lowercase.
        return Integer.toHexString(ColorNames.getRed(index) / 16)
                + Integer.toHexString(ColorNames.getRed(index) % 16)
                + Integer.toHexString(ColorNames.getGreen(index) / 16)
                + Integer.toHexString(ColorNames.getGreen(index) % 16)
                + Integer.toHexString(ColorNames.getBlue(index) / 16)
                + Integer.toHexString(ColorNames.getBlue(index) % 16);
    }

    /**
     * Gets the selected color index.
     *
     * @return the color index of the selected color
     */
    public int getSelected () {

        return this.selected;
    }

    /**
     * Sets the selected color index.
     *
     * @param theNew the color index of the new color to select
     */
    public void setSelected (final int theNew) {

        this.selected = theNew;

        // img is always set once the constructor finishes, so this redraws the image in place;
        // whatever displays it must repaint.
        if (this.img != null) {
            drawImage();
        }
    }

    /**
     * Gets the image width.
     *
     * @return the image width
     */
    public int getWidth () {

        return this.img.getWidth();
    }

    /**
     * Gets the image height.
     *
     * @return the image height
     */
    public int getHeight () {

        return this.img.getHeight();
    }

    /**
     * Gets the image.
     *
     * @return the image
     */
    public BufferedImage getImage () {

        return this.img;
    }

    /**
     * Gets the color index that was hit at the given x, y coordinates.
     *
     * @param xPos the X coordinate
     * @param yPos the Y coordinate
     * @return the color index that was hit (or -1 if no color was hit)
     */
    public int getHitIndex (final int xPos, final int yPos) {

        int hit = -1;
        final int count = this.boxes.length / VALUES_PER_BOX;

        for (int inx = 0; inx < count; ++inx) {
            // Edges are inclusive on all sides and the first match wins, so a pixel shared by two
            // boxes goes to the lower index. Returns -1 when no box contains the point.
            if (this.boxes[inx * VALUES_PER_BOX] <= xPos
                    && this.boxes[inx * VALUES_PER_BOX + 1] <= yPos
                    && (this.boxes[inx * VALUES_PER_BOX] + this.boxes[inx * VALUES_PER_BOX + 2]) >= xPos
                    && (this.boxes[inx * VALUES_PER_BOX + 1] + this.boxes[inx * VALUES_PER_BOX + 3]) >= yPos) {
                hit = inx;
                break;
            }
        }

        return hit;
    }
}
