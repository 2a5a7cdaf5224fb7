package com.quaberen.type;

/**
 * An enumeration of weekdays.
 */
public enum EWeekday {

    /** Weekday Sunday. */
    sun(1, "Sun", "Sunday"),

    /** Weekday Monday. */
    mon(2, "Mon", "Monday"),

    /** Weekday Tuesday. */
    tue(3, "Tue", "Tuesday"),

    /** Weekday Wednesday. */
    wed(4, "Wed", "Wednesday"),

    /** Weekday Thursday. */
    thu(5, "Thu", "Thursday"),

    /** Weekday Friday. */
    fri(6, "Fri", "Friday"),

    /** Weekday Saturday. */
    sat(7, "Sat", "Saturday");

    /** The numeric value of the weekday (1 = Sunday through 7 = Saturday) . */
    private final transient int numeric;

    /** The short name of the weekday. */
    private final transient String shortName;

    /** The long name of the weekday. */
    private final transient String longName;

    /**
     * Constructs a new {@code EWeekday}.
     *
     * @param theNumeric   the numeric value of the weekday (1 = Sunday through 7 = Saturday)
     * @param theShortName the short name of the weekday
     * @param theLongName  the long name of the weekday
     */
    EWeekday(final int theNumeric, final String theShortName, final String theLongName) {
        // The 1 = Sunday through 7 = Saturday numbering matches the values of
        // Calendar.DAY_OF_WEEK.
        this.numeric = theNumeric;
        this.shortName = theShortName;
        this.longName = theLongName;
    }

    /**
     * Retrieves the numeric value of the weekday (1 = Sunday through 7 = Saturday).
     *
     * @return the numeric value
     */
    public int getNumeric() {
        return this.numeric;
    }

    /**
     * Retrieves the short name of the weekday.
     *
     * @return the short name
     */
    public String getShortName() {
        return this.shortName;
    }

    /**
     * Retrieves the long name of the weekday.
     *
     * @return the long name
     */
    public String getLongName() {
        return this.longName;
    }

    /**
     * Gets a human-readable representation of the weekday.
     *
     * @return the human-readable representation
     */
    @Override
    public String toString() {
        // This returns the long name, so fromString(toString()) returns the same constant.
        return this.longName;
    }

    /**
     * Converts a string to a weekday enumeration value.
     *
     * @param str the string value
     * @return the enumeration value, or null if parsing failed
     */
    public static EWeekday fromString(final String str) {

        // A null string or an unmatched name returns null rather than throwing.
        EWeekday result = null;

        if (str != null) {
            for (final EWeekday test : values()) {
                // Matching ignores case, so "MON", "Monday" and "mon." all match. Other
                // abbreviations such as "Tues" do not.
                if (str.equalsIgnoreCase(test.shortName) || str.equalsIgnoreCase(test.longName)
                        || str.equalsIgnoreCase(test.shortName + '.')) {
                    // Recognized a weekday name
                    result = test;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Converts a numeric weekday value to a weekday enumeration value.
     *
     * @param value the numeric value (1 = Sunday through 7 = Saturday)
     * @return the enumeration value, or null if none
     */
    public static EWeekday fromNumeric(final int value) {

        // Values outside 1..7, such as 0 or 8, return null.
        EWeekday result = null;

        for (final EWeekday test : values()) {
            if (value == test.getNumeric()) {
                result = test;
                break;
            }
        }

        return result;
    }
}
