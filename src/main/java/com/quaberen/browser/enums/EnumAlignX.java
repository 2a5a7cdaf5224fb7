package com.quaberen.browser.enums;

/** An enumeration of possible values for the x-axis 'background-position' attribute. */
public enum EnumAlignX {

    /** Aligns to the left edge of the content area. */
    left(0f),

    /** Aligns to the center of the content area. */
    center(0.5f),

    /** Aligns to the right edge of the content area. */
    right(1f);

    /**
     * Relative position along the x-axis, from 0 at the left edge to 1 at the right edge; center
     * is 0.5.
     */
    private float pos;

    /**
     * Constructs a 'background-position' x-axis alignment position value.
     *
     * @param thePos the position
     */
    EnumAlignX(final float thePos) {

        this.pos = thePos;
    }

    /**
     * Gets the value.
     *
     * @return the x-axis alignment position value
     */
    public float getPos() {

        return this.pos;
    }
}
