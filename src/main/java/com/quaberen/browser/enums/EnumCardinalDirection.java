package com.quaberen.browser.enums;

/** An enumeration of the possible directions from a center point. */
public enum EnumCardinalDirection {

    /** Towards the left. */
    left,

    /** Towards the right. */
    right,

    /** Towards the top. */
    top,

    /** Towards the bottom. */
    bottom
}
