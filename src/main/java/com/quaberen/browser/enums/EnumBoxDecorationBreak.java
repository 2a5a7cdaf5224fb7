package com.quaberen.browser.enums;

/**
 * An enumeration of possible values for the 'box-decoration-break' attribute.
 */
public enum EnumBoxDecorationBreak {

    /** Each line box or block box fragment has its own border, padding, margin. */
    clone,

    /**  The element's edges are sliced to make the box fragments as if it were an uninterrupted
     *   box. Shared border, padding, and margin values are simply resized. */
    slice
}
