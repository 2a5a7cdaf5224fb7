package com.quaberen.render;

import com.quaberen.log.LoggedObject;

/**
 * A line segment for 2D rendering.
 */

public class LineSegment2D extends LoggedObject {

    /** Outcode flag indicating point is above maximum Y. */
    private static final int MAXY = 1;

    /** Outcode flag indicating point is below minimum Y. */
    private static final int MINY = 2;

    /** Outcode flag indicating point is right of maximum X. */
    private static final int MAXX = 4;

    /** Outcode flag indicating point is left of minimum X. */
    private static final int MINX = 8;

    /** The X value of the first endpoint. */
    private transient double x1;

    /** The Y value of the first endpoint. */
    private transient double y1;

    /** The X value of the second endpoint. */
    private transient double x2;

    /** The Y value of the second endpoint. */
    private transient double y2;

    /**
     * Constructs a new {@code LineSegment2D}.
     *
     * @param x1A first endpoint X value
     * @param y1A first endpoint Y value
     * @param x2A second endpoint X value
     * @param y2A second endpoint Y value
     */

    public LineSegment2D(final double x1A, final double y1A, final double x2A,
            final double y2A) {

        this.x1 = x1A;
        this.y1 = y1A;
        this.x2 = x2A;
        this.y2 = y2A;
    }

    /**
     * Gets the X value of the first endpoint.
     *
     * @return the X value
     */

    public double getX1() {

        return this.x1;
    }

    /**
     * Gets the Y value of the first endpoint.
     *
     * @return the Y value
     */

    public double getY1() {

        return this.y1;
    }

    /**
     * Gets the X value of the second endpoint.
     *
     * @return the X value
     */

    public double getX2() {

        return this.x2;
    }
    /**
     * Gets the Y value of the second endpoint.
     *
     * @return the Y value
     */

    public double getY2() {

        return this.y2;
    }

    /**
     * Clip (modifying the points in place) to fit within a window column
     * (x=colLeft to colRight), windowrow (y=rowTop to rowBot).
     *
     * @param colLeft X coordinate of the left side of the clipping window
     * @param colRight X coordinate of the right side of the clipping window
     * @param rowTop Y coordinate of the top side of the clipping window
     * @param rowBot Y coordinate of the bottom side of the clipping window
     * @return true if the line is at least partly visible; false if it is not
     */

    public boolean clip(final double colLeft, final double colRight,
            final double rowTop, final double rowBot) {

        // Cohen-Sutherland clipping. The endpoint fields are overwritten as edges are crossed, and
        // may already have moved when false is returned.
        int outcode1 = outcode1(colLeft, colRight, rowTop, rowBot);
        int outcode2 = outcode2(colLeft, colRight, rowTop, rowBot);

        boolean out;

        for (;;) {

            // A shared bit means both ends lie beyond the same edge, so no part of the line can be
            // visible.
            if ((outcode1 & outcode2) != 0) {
                out = false;
                break;
            } else if ((outcode1 & MAXY) == MAXY) {
                // y2 != y1 here: y1 > rowBot, and y2 lacks MAXY (otherwise the shared-bit test
                // would have exited), so y2 <= rowBot.
                final double recSlope = (x2 - x1) / (y2 - y1);

                this.x1 = this.x1 + recSlope * (rowBot - this.y1);
                this.y1 = rowBot;
                // Each step clears the bit it handled. Endpoint 1 is finished before endpoint 2 is
                // touched.
                outcode1 = outcode1(colLeft, colRight, rowTop, rowBot);
            } else if ((outcode1 & MINY) == MINY) {
                final double recSlope = (x2 - x1) / (y2 - y1);

                this.x1 = this.x1 + recSlope * (rowTop - this.y1);
                this.y1 = rowTop;
                outcode1 = outcode1(colLeft, colRight, rowTop, rowBot);
            } else if ((outcode1 & MAXX) == MAXX) {
                // x2 != x1 for the same reason: x1 > colRight while x2 <= colRight.
                final double slope = (y2 - y1) / (x2 - x1);

                this.y1 = this.y1 + slope * (colRight - this.x1);
                this.x1 = colRight;
                outcode1 = outcode1(colLeft, colRight, rowTop, rowBot);
            } else if ((outcode1 & MINX) == MINX) {
                final double slope = (y2 - y1) / (x2 - x1);

                this.y1 = this.y1 + slope * (colLeft - this.x1);
                this.x1 = colLeft;
                outcode1 = outcode1(colLeft, colRight, rowTop, rowBot);
            } else if ((outcode2 & MAXY) == MAXY) {
                // Mirrors the endpoint-1 cases. For example, window x 0..100, y 0..50, with
                // (50,25)-(150,25): MAXX moves x2 to 100, giving (50,25)-(100,25).
                final double recSlope = (x1 - x2) / (y1 - y2);

                this.x2 = this.x2 + recSlope * (rowBot - this.y2);
                this.y2 = rowBot;
                outcode2 = outcode2(colLeft, colRight, rowTop, rowBot);
            } else if ((outcode2 & MINY) == MINY) {
                final double recSlope = (x1 - x2) / (y1 - y2);

                this.x2 = this.x2 + recSlope * (rowTop - this.y2);
                this.y2 = rowTop;
                outcode2 = outcode2(colLeft, colRight, rowTop, rowBot);
            } else if ((outcode2 & MAXX) == MAXX) {
                final double slope = (y1 - y2) / (x1 - x2);

                this.y2 = this.y2 + slope * (colRight - this.x2);
                this.x2 = colRight;
                outcode2 = outcode2(colLeft, colRight, rowTop, rowBot);
            } else if ((outcode2 & MINX) == MINX) {
                final double slope = (y1 - y2) / (x1 - x2);

                this.y2 = this.y2 + slope * (colLeft - this.x2);
                this.x2 = colLeft;
                outcode2 = outcode2(colLeft, colRight, rowTop, rowBot);
            } else {
                out = true;
                break;
            }
        }

        return out;
    }

    /**
     * Returns the outcode of the first endpoint: 1=Y beyond rowBot, 2=Y before
     * rowTop, 4=X beyond colRight, 8=X before colLeft.
     *
     * @param colLeft X coordinate of the left side of the clipping window
     * @param colRight X coordinate of the right side of the clipping window
     * @param rowTop Y coordinate of the top side of the clipping window
     * @param rowBot Y coordinate of the bottom side of the clipping window
     * @return the outcode
     */

    private int outcode1(final double colLeft, final double colRight,
            final double rowTop, final double rowBot) {

        // Bits combine; a point past rowBot and colRight gives 1|4 = 5. Edges count as inside
        // because the comparisons are strict. rowBot is the larger Y.
        int out = 0;

        if (this.y1 > rowBot) {
            out |= MAXY;
        }
        if (this.y1 < rowTop) {
            out |= MINY;
        }
        if (this.x1 > colRight) {
            out |= MAXX;
        }
        if (this.x1 < colLeft) {
            out |= MINX;
        }

        return out;
    }

    /**
     * Returns the outcode of the second endpoint: 1=Y beyond rowBot, 2=Y before
     * rowTop, 4=X beyond colRight, 8=X before colLeft.
     *
     * @param colLeft X coordinate of the left side of the clipping window
     * @param colRight X coordinate of the right side of the clipping window
     * @param rowTop Y coordinate of the top side of the clipping window
     * @param rowBot Y coordinate of the bottom side of the clipping window
     * @return the outcode
     */

    private int outcode2(final double colLeft, final double colRight,
            final double rowTop, final double rowBot) {

        int out = 0;

        if (this.y2 > rowBot) {
            out |= MAXY;
        }
        if (this.y2 < rowTop) {
            out |= MINY;
        }
        if (this.x2 > colRight) {
            out |= MAXX;
        }
        if (this.x2 < colLeft) {
            out |= MINX;
        }

        return out;
    }

    /**
     * Generate a string representation of the line segment.
     *
     * @return a String representation of this object
     */

    @Override
    public String toString() {

        // Float text keeps the output short; 50 is only an initial capacity.
        final StringBuilder builder = new StringBuilder(50);
        builder.append("Line Segment: [(");
        builder.append(Float.toString((float) this.x1));
        builder.append(',');
        builder.append(Float.toString((float) this.y1));
        builder.append(")-(");
        builder.append(Float.toString((float) this.x2));
        builder.append(',');
        builder.append(Float.toString((float) this.y2));
        builder.append(")]");

        return builder.toString();
    }
}
