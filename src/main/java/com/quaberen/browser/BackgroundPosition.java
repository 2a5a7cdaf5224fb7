package com.quaberen.browser;

import com.quaberen.browser.enums.EnumAlignX;
import com.quaberen.browser.enums.EnumAlignY;
import com.quaberen.browser.enums.EnumCssUnit;

/**
 * A encapsulation of a {@code background_position} CSS property. This property is defined by either absolute positions
 * or one or two keywords defining an alignment.
 */

public class BackgroundPosition {

    /** The X position, as an alignment (used when not null; otherwise {@code xLength} applies). */
    private transient EnumAlignX xAlignment = null;

    /** The X position, as a value (used when {@code xAlignment} is null). */
    private transient CssLength xLength;

    /** The Y position, as an alignment (used when not null; otherwise {@code yLength} applies). */
    private transient EnumAlignY yAlignment = null;

    /** The Y position, as a value (used when {@code yAlignment} is null). */
    private transient CssLength yLength;

    /** Construct default background position. */

    public BackgroundPosition() {

        // The default is 0% 0%, expressed as lengths rather than alignments.
        this.xLength = new CssLength(EnumCssUnit.percent, 0.0f);
        this.yLength = new CssLength(EnumCssUnit.percent, 0.0f);
    }

    /**
     * Gets the X position, either as an alignment or as a value.
     *
     * @return an {@code EnumAlignX} or a {@code CssLength}
     */

    public Object getXPosition() {

        // An alignment, when set, takes precedence. The result is null only if the last setter was
        // given null.
        return this.xAlignment == null ? this.xLength : this.xAlignment;
    }

    /**
     * Gets the Y position, either as an alignment or as a value.
     *
     * @return an {@code EnumAlignY} or a {@code CssLength}
     */

    public Object getYPosition() {

        return this.yAlignment == null ? this.yLength : this.yAlignment;
    }

    /**
     * Sets the X position, as an alignment.
     *
     * @param align the new X position
     */

    public void setXPosition(final EnumAlignX align) {

        // Setting one form clears the other, so at most one of alignment and length is non-null
        // for each axis.
        this.xAlignment = align;
        this.xLength = null;
    }

    /**
     * Sets the X position, as a value.
     *
     * @param length the new X position
     */

    public void setXPosition(final CssLength length) {

        // The alignment is cleared so that the length takes effect.
        this.xAlignment = null;
        this.xLength = length;
    }

    /**
     * Sets the Y position, as an alignment.
     *
     * @param align the new Y position
     */

    public void setYPosition(final EnumAlignY align) {

        this.yAlignment = align;
        this.yLength = null;
    }

    /**
     * Sets the Y position, as a value.
     *
     * @param length the new Y position
     */

    public void setYPosition(final CssLength length) {

        this.yAlignment = null;
        this.yLength = length;
    }
}
