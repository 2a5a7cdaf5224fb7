package com.quaberen.browser.enums;

/** An enumeration of possible values for the y-axis 'background-position' attribute. */
public enum EnumAlignY {

    /** Aligns to the top edge of the content area. */
    top(0f),

    /** Aligns to the center of the content area. */
    center(0.5f),

    /** Aligns to the bottom edge of the content area. */
    bottom(1f);

    /**
     * Relative position along the y-axis, from 0 at the top edge to 1 at the bottom edge; center
     * is 0.5.
     */
    private float pos;

    /**
     * Constructs a 'background-position' y-axis alignment position value.
     *
     * @param thePos the position
     */
    private EnumAlignY(final float thePos) {

        this.pos = thePos;
    }

    /**
     * Gets the value.
     *
     * @return the y-axis alignment position value
     */
    public float getPos() {

        return this.pos;
    }
}
