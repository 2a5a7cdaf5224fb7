package com.quaberen.browser;

import java.awt.Color;

/**
 * A encapsulation of a {@code box_shadow} CSS property.
 */

public class BoxShadow {

    /** TRUE if this defines the shape of an inner shadow; FALSE if this defines the shape of an outer shadow. */
    private final transient boolean inner;

    /** The horizontal offset. */
    private final transient CssLength horizontalOffset;

    /** The vertical offset. */
    private final transient CssLength verticalOffset;

    /** The blur radius. */
    private final transient CssLength blurRadius;

    /** The spread distance. */
    private final transient CssLength spreadDistance;

    /** The color. */
    private final transient Color color;

    /**
     * Construct box shadow.
     *
     * @param isInner        TRUE if this defines the shape of an inner shadow; FALSE if this defines the shape of an
     *                       outer shadow
     * @param hOffset        the horizontal offset
     * @param vOffset        the vertical offset
     * @param blurRad        the blur radius
     * @param spreadDist     the spread distance
     * @param col            the color
     */

    public BoxShadow(final boolean isInner, final CssLength hOffset, final CssLength vOffset,
                     final CssLength blurRad, final CssLength spreadDist, final Color col) {

        // All fields are final and assigned once here, so a BoxShadow never changes after
        // construction. No argument is checked, and nulls are stored as given. Lengths are kept in
        // their CSS units and are not converted to pixels here.
        this.inner = isInner;
        this.horizontalOffset = hOffset;
        this.verticalOffset = vOffset;
        this.blurRadius = blurRad;
        this.spreadDistance = spreadDist;
        this.color = col;
    }

    /**
     * Queries whether this defines the shape of an inner shadow.
     *
     * @return {@code true} if this defines the shape of an inner shadow; {@code false} if this defines the shape of an
     *         outer shadow
     */

    public boolean isInner() {

        return this.inner;
    }

    /**
     * Returns the horizontal offset of the shadow.
     *
     * @return the horizontal offset
     */

    public CssLength getHorizontalOffset() {

        return this.horizontalOffset;
    }

    /**
     * Returns the vertical offset of the shadow.
     *
     * @return the vertical offset
     */

    public CssLength getVerticalOffset() {

        return this.verticalOffset;
    }

    /**
     * Returns the blur radius.
     *
     * @return the blur radius
     */

    public CssLength getBlurRadius() {

        return this.blurRadius;
    }

    /**
     * Returns the spread distance.
     *
     * @return the spread distance
     */

    public CssLength getSpreadDistance() {

        return this.spreadDistance;
    }

    /**
     * Returns the color.
     *
     * @return the color
     */

    public Color getColor() {

        return this.color;
    }
}
