package com.quaberen.type;

/**
 * Formatter for dates and times.  This class allows custom formatting of dates and times using the following syntax:
 * 
 * <pre>
 * Example: {MM/DD/yy} {EEEE}  (01/01/01 MONDAY)
 * Example: {EEE}, {MMM} {D}, {yyyy} ({uuu})
 * Example: ({yyyy}) {MM}-{DD}
 * Example: ({yyyy}) {MM}-{DD} @ {HH}:{mm}:{ss}.{uuu}
 * Example: ({yyyy}) {MM}-{DD} @ {HH}:{mm}:{ss}
 * Example: ({yyyy}) {MM}-{DD} @ {h}:{mm}{a}
 * 
 * yy == year last two digits
 * yyyy == year with century
 * MM == two digit month
 * MMm == short month name
 * MMM == short month name, upper case
 * MMMm == full month name
 * MMMM == full month name, upper case
 * M == month number, no zero padding
 * EEe == short day of week name
 * EEE == short day of week name, upper case
 * EEEe == full day of week name
 * EEEE == full day of week name, upper case
 * DD == two digit day
 * D == day, no zero padding
 * uuu == milliseconds, zero-padded to three digits
 * a == 'am' or 'pm'
 * A == 'AM' or 'PM'
 *   Keys are case-sensitive.
 * H == 0..23 hours, no zero padding
 * HH == 0..23 hours, zero-padded
 * h == 0..11 hours, no zero padding
 * hh == 0..11 hours, zero-padded
 * mm == 0..59, zero-padded minutes, no 'm' variant formatting
 * ss == 0..59, zero-padded seconds, no 's' variant formatting
 * </pre>
 */
public final class DateTimeFormatter {

    /** 10. */
    private static final int TEN = 10;

    /** 100. */
    private static final int HUNDRED = 100;

    /** 12.  Used to adjust 24-hour clock hours to 12 hour clock, given that hours are already known to be non-null. */
    private static final int HOURS_AMPM = 12;

    /**
     * Private constructor to prevent instantiation.
     */
    private DateTimeFormatter() {
        // Do nothing
    }

    /**
     * Formats a date and time according to a pattern.
     * 
     * @param dateTime
     *            the date and time to format
     * @param fmt
     *            the pattern string
     * @return the resulting formatted date
     */
    public static String format(final DateTime dateTime, final String fmt) {

        // The capacity is only a starting size. The output can be longer or shorter than the
        // pattern.
        final StringBuilder str = new StringBuilder(fmt.length());

        final char[] chars = fmt.toCharArray();
        // A value of -1 means the scan is outside braces. Otherwise it holds the index of the '{'
        // that opened the current key.
        int start = -1;

        for (int pos = 0; pos < chars.length; ++pos) {
            // A second '{' before any '}' restarts the key and drops the earlier text. For
            // example, "{a{MM}" formats only "MM".
            if (chars[pos] == '{') {
                start = pos;
            } else if (start > -1 && chars[pos] == '}') {
                // The braces themselves are never copied. The key "{}" is empty, and formatKey
                // throws StringIndexOutOfBoundsException on it.
                formatKey(dateTime, fmt.substring(start + 1, pos), str);
                start = -1;
            } else if (start == -1) {
                // Text inside braces is never copied. An unclosed "{MM" at the end of the pattern
                // produces nothing.
                str.append(chars[pos]);
            }
        }

        return str.toString();
    }

    /**
     * Appends a feature from the date to the output string according to the key.
     * 
     * @param dateTime
     *            the date and time to format
     * @param key
     *            the specification of the feature to append
     * @param str
     *            the output string to which the feature should be appended
     */
    private static void formatKey(final DateTime dateTime, final String key, final StringBuilder str) {

        // Only the first character chooses the helper. Each helper then matches the whole key, so
        // an unknown key such as "Mx" appends nothing.
        final char chr = key.charAt(0);

        if (chr == 'y') {
            // Year
            formatYear(dateTime, key, str);
        } else if (chr == 'M') {
            // Month
            formatMonth(dateTime, key, str);
        } else if (chr == 'D') {
            // Day
            formatDay(dateTime, key, str);
        } else if (chr == 'E') {
            // Weekday
            formatWeekday(dateTime, key, str);
        } else if (chr == 'A' || chr == 'a') {
            // AM/PM
            formatAmPm(dateTime, key, str);
        } else if (chr == 'H' || chr == 'h') {
            // Hours
            formatHour(dateTime, key, str);
        } else {
            // This branch handles "mm", "ss", "uuu" and every other leading character. Keys it
            // does not know append nothing.
            formatTimeField(dateTime, key, str);
        }
    }

    /**
     * Appends a year field from the date to the output string according to the key.
     * 
     * @param dateTime
     *            the date and time to format
     * @param key
     *            the specification of the feature to append
     * @param str
     *            the output string to which the feature should be appended
     */
    private static void formatYear(final DateTime dateTime, final String key, final StringBuilder str) {

        // Every key appends nothing when its field is null, so patterns degrade silently on
        // partial dates.
        final Integer year = dateTime.getYear();
        if (year != null) {
            if ("yyyy".equals(key)) {
                str.append(year.toString());
            } else if ("yy".equals(key)) {
                final int intYear = year.intValue();
                // Only the tens and ones digits are emitted. For example, 2024 gives "24" and 2005
                // gives "05".
                str.append(Integer.toString(intYear / TEN % TEN));
                str.append(Integer.toString(intYear % TEN));
            }
        }
    }

    /**
     * Appends a month field from the date to the output string according to the key.
     * 
     * @param dateTime
     *            the date and time to format
     * @param key
     *            the specification of the feature to append
     * @param str
     *            the output string to which the feature should be appended
     */
    private static void formatMonth(final DateTime dateTime, final String key, final StringBuilder str) {

        final EMonth month = dateTime.getMonth();

        if (month != null) {
            if ("MMMm".equals(key)) {
                str.append(month.getLongName());
            } else if ("MMMM".equals(key)) {
                str.append(month.getLongName().toUpperCase());
            } else if ("MMm".equals(key)) {
                str.append(month.getShortName());
            } else if ("MMM".equals(key)) {
                str.append(month.getShortName().toUpperCase());
            } else if ("MM".equals(key)) {
                final int num = month.getNumeric();
                // This pads to two digits, so month 3 gives "03".
                str.append(Integer.toString(num / TEN % TEN));
                str.append(Integer.toString(num % TEN));
            } else if ("M".equals(key)) {
                str.append(Integer.toString(month.getNumeric()));
            }
        }
    }

    /**
     * Appends a day field from the date to the output string according to the key.
     * 
     * @param dateTime
     *            the date and time to format
     * @param key
     *            the specification of the feature to append
     * @param str
     *            the output string to which the feature should be appended
     */
    private static void formatDay(final DateTime dateTime, final String key, final StringBuilder str) {

        final Integer day = dateTime.getDay();

        if (day != null) {
            if ("DD".equals(key)) {
                final int intDay = day.intValue();
                // Day 7 gives "07".
                str.append(Integer.toString(intDay / TEN % TEN));
                str.append(Integer.toString(intDay % TEN));
            } else if ("D".equals(key)) {
                str.append(day.toString());
            }
        }
    }

    /**
     * Appends a weekday field from the date to the output string according to the key.
     * 
     * @param dateTime
     *            the date and time to format
     * @param key
     *            the specification of the feature to append
     * @param str
     *            the output string to which the feature should be appended
     */
    private static void formatWeekday(final DateTime dateTime, final String key, final StringBuilder str) {

        final EWeekday weekday = dateTime.getWeekday();

        if (weekday != null) {
            if ("EEEe".equals(key)) {
                str.append(weekday.getLongName());
            } else if ("EEEE".equals(key)) {
                str.append(weekday.getLongName().toUpperCase());
            } else if ("EEe".equals(key)) {
                str.append(weekday.getShortName());
            } else if ("EEE".equals(key)) {
                str.append(weekday.getShortName().toUpperCase());
            }
        }
    }

    /**
     * Appends an AMPM field from the date to the output string according to the key.
     * 
     * @param dateTime
     *            the date and time to format
     * @param key
     *            the specification of the feature to append
     * @param str
     *            the output string to which the feature should be appended
     */
    private static void formatAmPm(final DateTime dateTime, final String key, final StringBuilder str) {

        final Integer hour = dateTime.getHour();

        if (hour != null) {
            if ("A".equals(key)) {
                // Hours 12 through 23 count as PM, and 0 through 11 as AM.
                str.append(hour.intValue() >= HOURS_AMPM ? "PM" : "AM");
            } else if ("a".equals(key)) {
                str.append(hour.intValue() >= HOURS_AMPM ? "pm" : "am");
            }
        }
    }

    /**
     * Appends an hour field from the date to the output string according to the key.
     * 
     * @param dateTime
     *            the date and time to format
     * @param key
     *            the specification of the feature to append
     * @param str
     *            the output string to which the feature should be appended
     */
    private static void formatHour(final DateTime dateTime, final String key, final StringBuilder str) {

        final Integer hour = dateTime.getHour();

        if (hour != null) {
            if ("HH".equals(key)) {
                final int intHour = hour.intValue();
                // Hour 9 gives "09". Only the two lowest digits are written.
                str.append(Integer.toString(intHour / TEN % TEN));
                str.append(Integer.toString(intHour % TEN));
            } else if ("H".equals(key)) {
                str.append(hour.toString());
            } else if ("hh".equals(key)) {
                // Hour 15 becomes 3 and prints "03". Both midnight (0) and noon (12) print "00".
                final int intHour = hour.intValue() % HOURS_AMPM;
                str.append(Integer.toString(intHour / TEN % TEN));
                str.append(Integer.toString(intHour % TEN));
            } else if ("h".equals(key)) {
                // Noon prints "0", not "12".
                final int intHour = hour.intValue() % HOURS_AMPM;
                str.append(Integer.toString(intHour));
            }
        }
    }

    /**
     * Appends a minute, second, or millisecond field from the date to the output string according to the key.
     * 
     * @param dateTime
     *            the date and time to format
     * @param key
     *            the specification of the feature to append
     * @param str
     *            the output string to which the feature should be appended
     */
    private static void formatTimeField(final DateTime dateTime, final String key, final StringBuilder str) {

        // If a field is null, the later branches are tried. None of them matches this key, so
        // nothing is appended.
        if ("mm".equals(key) && dateTime.getMinute() != null) {
            final int intMin = dateTime.getMinute().intValue();
            str.append(Integer.toString(intMin / TEN % TEN));
            str.append(Integer.toString(intMin % TEN));
        } else if ("ss".equals(key) && dateTime.getSecond() != null) {
            final int intSec = dateTime.getSecond().intValue();
            str.append(Integer.toString(intSec / TEN % TEN));
            str.append(Integer.toString(intSec % TEN));
        } else if ("uuu".equals(key) && dateTime.getMillisecond() != null) {
            final int intMilli = dateTime.getMillisecond().intValue();
            // Milliseconds pad to three digits, so 45 gives "045".
            str.append(Integer.toString(intMilli / HUNDRED % TEN));
            str.append(Integer.toString(intMilli / TEN % TEN));
            str.append(Integer.toString(intMilli % TEN));
        }
    }
}
