package com.quaberen.browser.enums;

/** An enumeration of possible values for the 'border-repeat' attribute. */
public enum EnumBorderRepeat {

    /** The image is stretched to fill the area. */
    stretch,

    /**
     * The image is tiled (repeated) to fill the area. If it does not fit, then it will be
     * clipped.
     */
    repeat,

    /**
     * The image is tiled (repeated) to fill the area. If it does not fit an even number of times,
     * it will be rescaled so that it does.
     */
    round,

    /**
     * The image is tiled (repeated) to fill the area. If it does not fit an even number of times,
     * extra space will be distributed around the tiles.
     */
    space
}
