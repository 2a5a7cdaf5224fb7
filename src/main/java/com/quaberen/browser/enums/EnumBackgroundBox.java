package com.quaberen.browser.enums;

/**
 * An enumeration of possible values for the 'background-clip'/'background-origin' attribute.
 */
public enum EnumBackgroundBox {

    /** The edge of the border. */
    border_box,

    /** The edge of the padding. */
    padding_box,

    /** The edge of the content box. */
    content_box
}
