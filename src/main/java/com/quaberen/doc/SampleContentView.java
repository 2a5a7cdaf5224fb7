package com.quaberen.doc;

import com.quaberen.log.LoggedPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.GlyphVector;

/**
 * A view for the sample content playground.
 *
 */
public final class SampleContentView extends LoggedPanel {

    /** Version number for serialization. */
    private static final long serialVersionUID = -5177952770197454770L;

    /** The window size. */
    private static final int WINDOW_SIZE = 500;

    /** The height to use for drawn cursors and marks. */
    private static final int CURSOR_HEIGHT = 16;

    /** The font size. */
    private static final int FONT_SIZE = 20;

    /** The distance between successive text lines, in pixels. */
    private static final int LINE_HEIGHT = 30;

    /** The margin around the text content in the window, in pixels. */
    private static final int MARGIN = 4;

    /** The content. */
    private final transient TokenContent content;

    /** The rectangles that contain each glyph. */
    private transient Rectangle[] rects;

    /** The partial offset of each glyph (either before or after the gap). */
    private transient int[] offsets;

    /**
     * Constructs a new {@code SampleContentView}.
     *
     * @param theContent the content to view
     */
    public SampleContentView(final TokenContent theContent) {

        super();

        this.content = theContent;

        setPreferredSize(new Dimension(WINDOW_SIZE, WINDOW_SIZE));
        setBackground(Color.WHITE);
        setFont(new Font(Font.MONOSPACED, Font.BOLD, FONT_SIZE));
    }

    /**
     * Paints the component.
     *
     * @param g the {@code Graphics} object to paint
     */
    @Override
    public void paintComponent(final Graphics g) {

        super.paintComponent(g);

        if (g instanceof Graphics2D) {
            paintComponent2D((Graphics2D) g);
        }
    }

    /**
     * Paints the component.
     *
     * @param theGraphics the {@code Graphics2D} object to paint
     */
    public void paintComponent2D(final Graphics2D theGraphics) {

        final IGapContentToken[] data = this.content.getContent();
        final int start = this.content.getGapStart();
        // The gap is the gap start up to the gap start plus this length. For example, an array of
        // 10 with 7 valid tokens has a gap of 3.
        final int gap = data.length - this.content.getLength();

        final int markOffset = this.content.getMarkOffset();
        // The mark is converted from a logical offset to an array index. With start 2 and gap 3,
        // logical mark 5 becomes index 8. A mark at or before the gap start keeps its value.
        final int mark = markOffset > start ? markOffset + gap : markOffset;

        // Rectangles and offsets are rebuilt on every paint and are what getOffset hit-tests
        // against.
        this.rects = new Rectangle[data.length];
        this.offsets = new int[data.length];

        final Point pos = new Point(MARGIN, LINE_HEIGHT);

        int index = 0;

        for (final IGapContentToken tok : data) {
            final String text = tokenToString(tok);
            final int width = theGraphics.getFontMetrics().stringWidth(text);

            if (pos.x + width > getWidth()) {
                pos.x = MARGIN;
                pos.y += LINE_HEIGHT;
            }

            drawGlyph(tok, theGraphics, text, index, pos, start, start + gap, mark);

            // Each array index maps back to a logical offset. Indices before the gap are
            // unchanged, gap slots map to the gap start, and later indices subtract the gap. With
            // start 2 and gap 3, index 6 maps to 3.
            if (index < start) {
                this.offsets[index] = index;
            } else if (index < start + gap) {
                this.offsets[index] = start;
            } else {
                this.offsets[index] = index - gap;
            }

            pos.x += width;
            ++index;
        }

        // A mark at the very end has no glyph at its index, so it is drawn after the last glyph.
        if (mark == data.length) {
            drawMark(theGraphics, pos);
        }
    }

    /**
     * Generates a string representation of a content token.
     *
     * @param tok the token
     * @return the string representation
     */
    private static String tokenToString(final IGapContentToken tok) {
        // Null entries are drawn as a dot so that empty slots stay visible.
        return tok == null ? "·" : tok.toString();
    }

    /**
     * Draws a glyph.
     *
     * @param gapContentToken the token to draw
     * @param gfx             the graphics context
     * @param text            the text to draw
     * @param index           the index of the glyph
     * @param pos             the position at which to draw
     * @param start           the gap start
     * @param end             the gap end
     * @param mark            the mark offset
     */
    private void drawGlyph(final IGapContentToken gapContentToken, final Graphics2D gfx, final String text,
                           final int index, final Point pos, final int start, final int end, final int mark) {

        if (gapContentToken == null) {
            gfx.setColor(Color.GRAY);
            gfx.drawString(text, pos.x, pos.y);
            // Null entries get no rectangle, so getOffset never selects them.
            this.rects[index] = null;
        } else {
            final GlyphVector vec = gfx.getFont().createGlyphVector(gfx.getFontRenderContext(), text);
            this.rects[index] = vec.getGlyphLogicalBounds(0).getBounds();
            this.rects[index].translate(pos.x, pos.y);

            // Selected glyphs before the gap span from the mark up to the gap start. Selected
            // glyphs after the gap span from the gap end up to the mark, in array indices.
            if (mark <= index && index < start) {
                gfx.setColor(Color.CYAN);
                gfx.fill(this.rects[index]);
            } else if (mark > index && index >= end) {
                gfx.setColor(Color.CYAN);
                gfx.fill(this.rects[index]);
            }

            gfx.setColor(Color.LIGHT_GRAY);
            gfx.draw(this.rects[index]);
            gfx.setColor(Color.BLACK);
            gfx.drawString(text, pos.x, pos.y);
        }

        // The cursor is drawn at the first gap slot. With an empty gap, that is the first glyph
        // after it.
        if (index == start) {
            gfx.setColor(Color.RED);
            gfx.drawLine(pos.x, pos.y, pos.x, pos.y - CURSOR_HEIGHT);
            gfx.drawLine(pos.x + 1, pos.y, pos.x + 1, pos.y - CURSOR_HEIGHT);
        }

        if (index == mark) {
            drawMark(gfx, pos);
        }
    }

    /**
     * Draws a selection anchor.
     *
     * @param gfx the graphics context
     * @param pos the position at which to draw
     */
    private static void drawMark(final Graphics2D gfx, final Point pos) {

        gfx.setColor(Color.RED);

        gfx.drawLine(pos.x - 2, pos.y + 2, pos.x, pos.y);
        gfx.drawLine(pos.x, pos.y, pos.x + 2, pos.y + 2);

        gfx.drawLine(pos.x - 1, pos.y + 2, pos.x + 1, pos.y);
        gfx.drawLine(pos.x + 1, pos.y, pos.x + 3, pos.y + 2);
    }

    /**
     * Determines the offset into content closest to a pixel location.
     *
     * @param xPix the x pixel location
     * @param yPix the y pixel location
     * @return the offset
     */
    public int getOffset(final int xPix, final int yPix) {

        // If no glyph contains the point, the gap start is returned unchanged.
        int offset = this.content.getGapStart();
        final Rectangle lastRow = new Rectangle();

        for (int i = 0; i < this.rects.length; ++i) {

            final Rectangle rect = this.rects[i];

            if (rect != null) {
                checkLastRow(rect, lastRow);

                if (rect.contains(xPix, yPix)) {
                    offset = this.offsets[i];
                    // Clicking the right half of a glyph places the offset after it. Glyphs in gap
                    // slots are not advanced.
                    if (offset != this.content.getGapStart() || i >= this.content.getGapStart()
                            + this.rects.length - this.content.getLength()) {
                        if (xPix > (rect.getMinX() + rect.getMaxX()) / 2.0) {
                            ++offset;
                        }
                    }
                    break;
                }
            }
        }

        // A click below the last row, or on it past its right edge, goes to the end of content.
        // Here lastRow.width holds the right-edge x coordinate, not a width.
        if ((yPix > (lastRow.y + lastRow.height)) || (yPix >= lastRow.y && xPix >= lastRow.width)) {
            offset = this.content.getLength();
        }

        return offset;
    }

    /**
     * Checks whether the rectangle of a glyph is part of the last row.  The {@code lastRow} parameter is updated with a
     * new measurement of the last row if the glyph lies on or below the current value of {@code lastRow}.
     *
     * @param rect    the glyph rectangle
     * @param lastRow the rectangle to update
     */
    private static void checkLastRow(final Rectangle rect, final Rectangle lastRow) {

        // A glyph on a lower row starts a new last row, and the right edge resets to that glyph. A
        // glyph on the same row can only push the right edge further out.
        if (rect.y > lastRow.y) {
            lastRow.y = rect.y;
            lastRow.height = Math.max(lastRow.height, rect.height);
            lastRow.width = rect.x + rect.width;
        } else if (rect.y == lastRow.y) {
            lastRow.y = rect.y;
            lastRow.height = rect.height;
            lastRow.width = Math.max(lastRow.width, rect.x + rect.width);
        }
    }
}
