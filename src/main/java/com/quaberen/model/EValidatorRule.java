package com.quaberen.model;

/**
 * The set of validator rule cases.
 *
 */

public enum EValidatorRule {
    /** Not null. */
    notNull("not-null"),

    /** Filename safe. */
    filenameSafe("filename-safe"),

    /** Allow NaN. */
    allowNaN("allow-nan"),

    /** Allow +Inf. */
    allowPosInf("allow-pos-inf"),

    /** Allow -Inf. */
    allowNegInf("allow-neg-inf"),

    /** Min length. */
    minLength("min-length"),

    /** Max length. */
    maxLength("max-length"),

    /** Min value. */
    minValue("min-value"),

    /** Max value. */
    maxValue("max-value"),

    /** The scale of a decimal type. */
    decScale("scale"),

    /** The literal list of enumerated values. */
    enumList("enum-list"),

    /** The date/time field selection/order. */
    dateTimeFields("date-time-fields"),

    /** The referenced model class. */
    refClass("ref-class");

    /** The tag in the XML. */
    private String tag;

    /**
     * Constructs the enum value.
     *
     * @param theTag The tag in the XML.
     */

    EValidatorRule(final String theTag) {

        // The tag is the XML spelling and can differ from the constant name; for example, decScale
        // is written as "scale".
        this.tag = theTag;
    }

    /**
     * Getter for the tag property.
     *
     * @return The tag.
     */

    public String getTag() {

        // No lookup from a tag back to a constant is provided here.
        return this.tag;
    }
}
