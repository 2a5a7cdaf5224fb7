package com.quaberen.browser.enums;

/** An enumeration of possible values for the border style attributes. */
public enum EnumBorderStyle {

    /**
     * No border. Color and width are ignored (i.e. the border has width 0).
     */
    border_none,

    /**
     * Same as "border_none", except in the resolution of border conflicts in border-collapse
     * collapsed tables.
     */
    border_hidden,

    /**
     * The border is a series of dots.
     */
    border_dotted,

    /**
     * The border is a series of short line segments.
     */
    border_dashed,

    /**
     * The border is a single line segment.
     */
    border_solid,

    /**
     * The border is two solid lines. The sum of the two lines and the space between them equals
     * {@code border-width}.
     */
    border_double,

    /**
     * The border looks as though it were carved into the page.
     */
    border_groove,

    /**
     * The opposite of "groove": the border looks as though it were coming out of the page.
     */
    border_ridge,

    /**
     * The border makes the entire box look as though it were embedded in the page.
     */
    border_inset,

    /**
     * The opposite of "inset": The border makes the entire box look as though it were coming out
     * of the canvas.
     */
    border_outset
}
