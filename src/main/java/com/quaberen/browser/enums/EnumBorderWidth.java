package com.quaberen.browser.enums;

/** An enumeration of possible values for the 'border-width' attribute. */
public enum EnumBorderWidth {

    /** Represents the width of "thin" borders in an implementation-dependent manner. */
    thin,

    /** Represents the width of "medium" borders in an implementation-dependent manner. */
    medium,

    /** Represents the width of "thick" borders in an implementation-dependent manner. */
    thick
}
