package com.quaberen.browser.enums;

/** An enumeration of possible value units. */
public enum EnumCssUnit {

    /** A number of em (relative to font size). */
    em("em"),

    /** A number of ex (relative to x-height). */
    ex("ex"),

    /** A number of points (relative to absolute display). */
    pt("pt"),

    /** A number of pixels (relative to rendered display size). */
    px("px"),

    /** A number of inches (relative to absolute display). */
    in("in"),

    /** A number of millimeters (relative to absolute display). */
    mm("mm"),

    /** A number of centimeters (relative to absolute display). */
    cm("cm"),

    /** A number of picas (relative to absolute display). */
    pc("pc"),

    /** A percent (relative to a attribute-specific base). */
    percent("%");

    /**
     * The text written after the number. It equals the constant name except for percent, whose
     * label is "%".
     */
    private String label;

    /**
     * Constructs a value unit.
     *
     * @param theLabel the label of the unit
     */
    private EnumCssUnit(final String theLabel) {

        this.label = theLabel;
    }

    /**
     * Gets the label associated with the value's unit.
     *
     * @return the label
     */
    public String getLabel() {

        return this.label;
    }
}
