package com.quaberen.type;

/**
 * Enumeration for months of the year.
 */
public enum EMonth {

    /** January. */
    jan(1, "Jan", "January", 31, 31),

    /** February. */
    feb(2, "Feb", "February", 28, 29),

    /** March. */
    mar(3, "Mar", "March", 31, 31),

    /** April. */
    apr(4, "Apr", "April", 30, 30),

    /** May. */
    may(5, "May", "May", 31, 31),

    /** June. */
    jun(6, "Jun", "June", 30, 30),

    /** July. */
    jul(7, "Jul", "July", 31, 31),

    /** August. */
    aug(8, "Aug", "August", 31, 31),

    /** September. */
    sep(9, "Sep", "September", 30, 30),

    /** October. */
    oct(10, "Oct", "October", 31, 31),

    /** November. */
    nov(11, "Nov", "November", 30, 30),

    /** December. */
    dec(12, "Dec", "December", 31, 31);

    /** The numeric representation of the month. */
    private final transient int numeric;

    /** The short name of the month. */
    private final transient String shortName;

    /** The long name of the month. */
    private final transient String longName;

    /** The number of days of the month during non-leap years. */
    private final transient int numDays;

    /** The number of days of the month during leap years. */
    private final transient int numLeapDays;

    /**
     * Constructs a new <code>EMonth</code> with an associated default numeric value.
     * 
     * @param theNumeric the numeric representation of the month
     * @param theShortName the short name of the month
     * @param theLongName the long name of the month
     * @param theNumDays the number of days of the month during non-leap years
     * @param theNumLeapDays the number of days of the month during leap years
     */
    private EMonth(final int theNumeric, final String theShortName, final String theLongName,
            final int theNumDays, final int theNumLeapDays) {

        // Enum constants are serialized by name, so these transient fields always come back from
        // the constant declarations. numeric runs from 1 to 12 in declaration order. numLeapDays
        // differs from numDays only for February.
        this.numeric = theNumeric;
        this.shortName = theShortName;
        this.longName = theLongName;
        this.numDays = theNumDays;
        this.numLeapDays = theNumLeapDays;
    }

    /**
     * Gets the numeric representation of the month value.
     * 
     * @return the numeric representation
     */
    public int getNumeric() {

        return this.numeric;
    }

    /**
     * Gets the short name of the month value.
     * 
     * @return the short name
     */
    public String getShortName() {

        return this.shortName;
    }

    /**
     * Gets the long name of the month value.
     * 
     * @return the long name
     */
    public String getLongName() {

        return this.longName;
    }

    /**
     * Gets the number of days in the month for non-leap years.
     * 
     * @return the number of days in the month for non-leap years
     */
    public int getNumDays() {

        return this.numDays;
    }

    /**
     * Gets the number of days in the month for leap years.
     * 
     * @return the number of days in the month for leap years
     */
    public int getNumLeapDays() {

        return this.numLeapDays;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {

        // Returns the long name, so fromString(toString()) gives back the same constant.
        return this.longName;
    }

    /**
     * Gets the enumeration constant for the month value with the indicated string representation. This method is case
     * insensitive, accepts short or long names, and accepts short names with a final '.'.
     * 
     * @param str the string for which to retrieve an enumeration constant
     * @return the enumeration constant
     */
    public static EMonth fromString(final String str) {

        // Returns null when str is null or when no name matches, so callers must check for null.
        EMonth result = null;

        if (str != null) {
            for (final EMonth test : EMonth.values()) {
                // The first match in declaration order wins. For May the short and long names are
                // the same, so "May", "may" and "May." all resolve to may.
                if (str.equalsIgnoreCase(test.shortName) || str.equalsIgnoreCase(test.longName)
                        || str.equalsIgnoreCase(test.shortName + ".")) {
                    result = test;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Gets the enumeration constant for the numeric value of a month.
     * 
     * @param value the numeric representation of the month
     * @return the enumeration constant
     */
    public static EMonth fromNumeric(final int value) {

        // Returns null for any value outside 1 to 12, including 0 and negative values.
        EMonth result = null;

        for (final EMonth test : EMonth.values()) {
            if (value == test.getNumeric()) {
                result = test;
                break;
            }
        }

        return result;
    }
}
