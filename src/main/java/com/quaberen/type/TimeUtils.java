package com.quaberen.type;

/**
 * Methods for manipulating times.
 */

public class TimeUtils {

    // Masks for the bits of each time field

    private static final int HOUR_MASK = 0x07C00000; // 5 bits
    /**
     * Fields do not overlap: hour uses bits 22-26, minute 16-21, second 10-15 and millisecond 0-9,
     * and presence flags sit in bits 28-31.
     */
    private static final int MIN_MASK = 0x003F0000; // 6 bits
    private static final int SEC_MASK = 0x0000FC00; // 6 bits
    private static final int MS_MASK = 0x000003FF; // 10 bits

    // The shift amount for isolating a field

    private static final int HOUR_SHIFT = 22;
    /**
     * Each shift equals the lowest bit of its mask, so masking and then shifting yields the plain
     * field value.
     */
    private static final int MIN_SHIFT = 16;
    private static final int SEC_SHIFT = 10;
    private static final int MS_SHIFT = 0;

    // Flags to indicate whether fields are present

    private static final int MS_BIT = 0x10000000;
    private static final int SEC_BIT = 0x20000000;
    private static final int MIN_BIT = 0x40000000;
    /**
     * HOUR_BIT is the sign bit, so every time that has an hour is a negative int.
     */
    private static final int HOUR_BIT = 0x80000000;

    /** Integer 0. */
    private static final Integer INT_0 = Integer.valueOf(0);

    /** Integer 12. */
    private static final Integer INT_12 = Integer.valueOf(12);

    /**
     * Private constructor to prevent direct instantiation.
     */

    private TimeUtils() {

        // No action
    }

    /**
     * Create a time value from an hour, minute, second, and millisecond,
     *
     * @param hour hour (0-23)
     * @param minute minute (0-59)
     * @param second second (0-59)
     * @param milli millisecond (0-999); if non-null, must specify second
     * @return the time
     */

    public static int timeFromFields(final Integer hour, final Integer minute, final Integer second, final Integer milli) {

        final int packed;

        if (hour == null) {
            // Any field given without an hour is rejected here; with no fields the result is 0.
            if (minute != null || second != null || milli != null) {
                throw new IllegalArgumentException("minute, second, or milli without hour");
            }

            // Zero has no presence flags, so every getter returns null for it.
            packed = 0;
        } else if (hour.intValue() < 0 || hour.intValue() > 23) {
            throw new IllegalArgumentException("hour must be in range 0-23");
        } else if (minute == null) {
            if (second != null || milli != null) {
                throw new IllegalArgumentException("second or milli without minute");
            }

            // Each level sets its own flag along with the flags of all coarser fields. 13:05 packs
            // to HOUR_BIT | 13 << 22 | MIN_BIT | 5 << 16 = 0xC3450000.
            packed = HOUR_BIT | (hour.intValue() << HOUR_SHIFT);
        } else if (minute.intValue() < 0 || minute.intValue() > 59) {
            throw new IllegalArgumentException("minute must be in range 0-59");
        } else if (second == null) {
            if (milli != null) {
                throw new IllegalArgumentException("milli without second");
            }

            // Ranges are checked before packing, so a field never spills into its neighbour; 23
            // fits 5 bits and 999 fits 10.
            packed = HOUR_BIT | (hour.intValue() << HOUR_SHIFT) | MIN_BIT | (minute.intValue() << MIN_SHIFT);
        } else if (second.intValue() < 0 || second.intValue() > 59) {
            throw new IllegalArgumentException("second must be in range 0-59");
        } else if (milli == null) {
            packed = HOUR_BIT | (hour.intValue() << HOUR_SHIFT) | MIN_BIT | (minute.intValue() << MIN_SHIFT) | SEC_BIT
                    | (second.intValue() << SEC_SHIFT);
        } else if (milli.intValue() < 0 || milli.intValue() > 999) {
            throw new IllegalArgumentException("millisecond must be in range 0-999");
        } else {
            packed = HOUR_BIT | (hour.intValue() << HOUR_SHIFT) | MIN_BIT | (minute.intValue() << MIN_SHIFT) | SEC_BIT
                    | (second.intValue() << SEC_SHIFT) | MS_BIT | (milli.intValue() << MS_SHIFT);
        }

        return packed;
    }

    /**
     * Gets the hour from a packed time value.
     *
     * @param time the time
     * @return the hour, or {@code null} if no hour is specified
     */

    public static Integer getHour(final int time) {

        final Integer result;

        if ((time & HOUR_BIT) == HOUR_BIT) {
            // The mask is applied before >>, which clears the sign bit so sign extension cannot
            // leak into the hour.
            result = Integer.valueOf((time & HOUR_MASK) >> HOUR_SHIFT);
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Gets the minute from a packed time value.
     *
     * @param time the time
     * @return the minute, or {@code null} if no minute is specified
     */

    public static Integer getMinute(final int time) {

        final Integer result;

        if ((time & MIN_BIT) == MIN_BIT) {
            result = Integer.valueOf((time & MIN_MASK) >> MIN_SHIFT);
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Gets the second from a packed time value.
     *
     * @param time the time
     * @return the second, or {@code null} if no second is specified
     */

    public static Integer getSecond(final int time) {

        final Integer result;

        if ((time & SEC_BIT) == SEC_BIT) {
            result = Integer.valueOf((time & SEC_MASK) >> SEC_SHIFT);
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Gets the millisecond from a packed time value.
     *
     * @param time the time
     * @return the millisecond, or {@code null} if no millisecond is specified
     */

    public static Integer getMillisecond(final int time) {

        final Integer result;

        if ((time & MS_BIT) == MS_BIT) {
            result = Integer.valueOf((time & MS_MASK) >> MS_SHIFT);
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Gets a time from an array of strings. The following forms are allowed by
     * this method:
     *
     * <ul>
     * <li>A string array of size 1 containing the whole time, hours, minutes,
     * etc. separated by colons, and possibly 'am'/'pm' added directly (as a
     * single word) to the end of the string, or 'noon' or 'midnight'.
     * <li>A string array of size 2 containing the time (as above but without
     * the am/pm), plus 'am' or 'pm' as the second string.
     * <li>An empty array, giving a time with no fields specified.
     * </ul>
     *
     * @param parts the string
     * @return the time
     * @throws IllegalArgumentException if the string cannot be parsed
     */

    public static int fromStrings(final String[] parts) throws IllegalArgumentException {

        final int result;

        if (parts.length == 1) {
            final String lower = parts[0].toLowerCase();

            if ("noon".equals(lower)) {
                result = TimeUtils.timeFromFields(INT_12, INT_0, INT_0, null);
            } else if ("midnight".equals(lower)) {
                result = TimeUtils.timeFromFields(INT_0, INT_0, INT_0, null);
            } else if (lower.endsWith("am")) {
                // Only the last two characters are removed; the rest goes to parseTime as it is.
                result = TimeUtils.parseTime(lower.substring(0, lower.length() - 2), Boolean.TRUE);
            } else if (lower.endsWith("pm")) {
                result = TimeUtils.parseTime(lower.substring(0, lower.length() - 2), Boolean.FALSE);
            } else {
                // Without a suffix the hour is taken as given in 24-hour form.
                result = TimeUtils.parseTime(lower, null);
            }
        } else if (parts.length == 2) {
            // In the two-part form only the second string is lowercased and checked. The first is
            // parsed as it stands.
            final String lower = parts[1].toLowerCase();

            if (lower.equals("am")) {
                result = TimeUtils.parseTime(parts[0], Boolean.TRUE);
            } else if (lower.equals("pm")) {
                result = TimeUtils.parseTime(parts[0], Boolean.FALSE);
            } else {
                throw new IllegalArgumentException("Invalid time value");
            }
        } else if (parts.length == 0) {
            // An empty array yields 0, a time with no fields set.
            result = TimeUtils.timeFromFields(null, null, null, null);
        } else {
            throw new IllegalArgumentException("Invalid time value");
        }

        return result;
    }

    /**
     * Parses time from a string.
     *
     * @param text the string
     * @param isAm true if am; false if pm; null for a 24-hour time
     * @return the time
     * @throws IllegalArgumentException if the string cannot be parsed
     */

    private static int parseTime(final String text, final Boolean isAm) throws IllegalArgumentException {

        final int result;
        final int first;

        first = text.indexOf(':');
        try {
            if (first == -1) {
                // Only hour is specified. No need to validate hour because timeFromFields() will do that
                final int parsedHour = Integer.parseInt(text);
                // 12 pm is already noon, and 12 am is midnight
                final int hour = Boolean.TRUE.equals(isAm) && parsedHour == 12 ? 0
                        : parsedHour + (Boolean.FALSE.equals(isAm) && parsedHour != 12 ? 12 : 0);
                result = TimeUtils.timeFromFields(Integer.valueOf(hour), null, null, null);
            } else {
                final int second;

                // Hours and minutes, maybe seconds and milliseconds

                final int parsedHour = Integer.parseInt(text.substring(0, first));
                // In pm, 12 is added except to 12: "3pm" gives 15 and "12pm" stays 12; "12am" gives 0.
                // Out-of-range results such as 25 from "13pm" are rejected by timeFromFields.
                final int hour = Boolean.TRUE.equals(isAm) && parsedHour == 12 ? 0
                        : parsedHour + (Boolean.FALSE.equals(isAm) && parsedHour != 12 ? 12 : 0);
                second = text.indexOf(':', first + 1);
                if (second == -1) {
                    result = TimeUtils.timeFromFields(Integer.valueOf(hour), new Integer(text.substring(first + 1)), null, null);
                } else {
                    // A '.' after the second colon introduces milliseconds, read as a plain
                    // integer, so "1:02:03.4" gives 4 ms, not 400.
                    final int third = text.indexOf('.', second + 1);
                    if (third == -1) {
                        result = TimeUtils.timeFromFields(Integer.valueOf(hour),
                                new Integer(text.substring(first + 1, second)), new Integer(text.substring(second + 1)), null);
                    } else {
                        result = TimeUtils.timeFromFields(Integer.valueOf(hour),
                                new Integer(text.substring(first + 1, second)), new Integer(text.substring(second + 1, third)),
                                new Integer(text.substring(third + 1)));
                    }
                }
            }
        } catch (final NumberFormatException ex) {
            // Only number-format failures are wrapped here. Range errors from timeFromFields
            // propagate unchanged.
            throw new IllegalArgumentException("Invalid time format: " + text, ex);
        }

        return result;
    }
}
