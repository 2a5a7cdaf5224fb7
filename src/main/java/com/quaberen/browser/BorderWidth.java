package com.quaberen.browser;

import com.quaberen.browser.enums.EnumBorderWidth;

/**
 * A encapsulation of a {@code border_width} CSS property.
 */

public class BorderWidth {

    /** The border width, as a keyword. */
    private transient EnumBorderWidth width = EnumBorderWidth.medium;

    /** The border width, as a length (used when {@code width} is null). */
    private transient CssLength length = null;

    /**
     * Gets the border width (either an {@code EnumBorderWidth} or a {@code CssLength}).
     *
     * @return the width
     */

    public Object getWidth() {

        // The keyword, medium by default, takes precedence. Each setter clears the other form, so
        // one of them is set unless null was passed.
        return this.width == null ? this.length : this.width;
    }

    /**
     * Sets the width of the border.
     *
     * @param wid the new width
     */

    public void setWidth(final EnumBorderWidth wid) {

        this.width = wid;
        this.length = null;
    }

    /**
     * Sets the border length.
     *
     * @param len the new length
     */

    public void setWidth(final CssLength len) {

        this.width = null;
        this.length = len;
    }
}
