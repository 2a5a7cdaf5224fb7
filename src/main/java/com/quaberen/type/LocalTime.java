package com.quaberen.type;

import com.quaberen.log.LoggedObject;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * An immutable time of day.
 */
public final class LocalTime extends LoggedObject {

    /** The text used in exception messages when parsing a string fails. */
    private static final String PARSE_ERR = "Invalid time format";

    /** The number of minutes per hour. */
    private static final int MIN_PER_HOUR = 60;

    /** 10. */
    private static final int TEN = 10;

    /** 100. */
    private static final int HUNDRED = 100;

    /** A calendar of the local default timezone. */
    private static final Calendar CAL = Calendar.getInstance(Locale.getDefault());

    /** Internal value of the time. */
    private final transient int timeVal;

    /**
     * Constructs a new {@code LocalTime} from a string.
     *
     * @param str The string to parse.
     */
    public LocalTime(final String str) {

        // A null string gives a time with all fields unspecified and does not throw.
        if (str == null) {
            this.timeVal = TimeUtils.timeFromFields(null, null, null, null);
        } else {
            final String[] split = str.split(" ");
            final int last = split.length - 1;

            if (split.length == 1) {
                // A single token: a time, or noon or midnight
                if ("noon".equalsIgnoreCase(split[0]) || "midnight".equalsIgnoreCase(split[0])) {
                    this.timeVal = TimeUtils.fromStrings(new String[] {split[0]});
                } else {
                    this.timeVal = TimeUtils.fromStrings(new String[] {split[last]});
                }
            } else if (split.length == 2) {
                // Two tokens need am or pm second in any case, as in "3:15 PM". Here last - 1 is
                // always 0.
                if ("am".equalsIgnoreCase(split[1]) || "pm".equalsIgnoreCase(split[1])) {
                    this.timeVal = TimeUtils.fromStrings(new String[] {split[last - 1], split[last]});
                } else {
                    throw new IllegalArgumentException(PARSE_ERR);
                }
            } else {
                // Three or more tokens throw. A doubled space, as in "3:15  pm", splits into three
                // tokens and is rejected.
                throw new IllegalArgumentException(PARSE_ERR);
            }
        }
    }

    /**
     * Constructs a new {@code LocalTime} from a {@code Date}, using the local default timezone.
     *
     * @param date the point in time to which to set
     */
    public LocalTime(final Date date) {

        if (date == null) {
            this.timeVal = TimeUtils.timeFromFields(null, null, null, null);
        } else {
            // This static CAL is separate from LocalDate's. setTime and the four reads must happen
            // under one lock.
            synchronized (CAL) {
                CAL.setTime(date);
                // HOUR_OF_DAY gives 0..23, unlike Calendar.HOUR, which gives 0..11.
                final Integer hr = Integer.valueOf(CAL.get(Calendar.HOUR_OF_DAY));
                final Integer min = Integer.valueOf(CAL.get(Calendar.MINUTE));
                final Integer sec = Integer.valueOf(CAL.get(Calendar.SECOND));
                final Integer ms = Integer.valueOf(CAL.get(Calendar.MILLISECOND));

                this.timeVal = TimeUtils.timeFromFields(hr, min, sec, ms);
            }
        }
    }

    /**
     * Constructs a new {@code LocalTime} from a {@code long} that represents milliseconds since 1970.
     *
     * @param millis the point in time to which to set
     */
    public LocalTime(final long millis) {

        synchronized (CAL) {
            CAL.setTimeInMillis(millis);
            final Integer hr = Integer.valueOf(CAL.get(Calendar.HOUR_OF_DAY));
            final Integer min = Integer.valueOf(CAL.get(Calendar.MINUTE));
            final Integer sec = Integer.valueOf(CAL.get(Calendar.SECOND));
            final Integer ms = Integer.valueOf(CAL.get(Calendar.MILLISECOND));

            this.timeVal = TimeUtils.timeFromFields(hr, min, sec, ms);
        }
    }

    /**
     * Constructs a new {@code LocalTime} from a component fields.
     *
     * @param hour   the hours (null if unspecified)
     * @param minute the minutes (null if unspecified)
     * @param second the seconds (null if unspecified)
     * @param millis the milliseconds (null if unspecified)
     */
    public LocalTime(final Integer hour, final Integer minute, final Integer second, final Integer millis) {

        this.timeVal = TimeUtils.timeFromFields(hour, minute, second, millis);
    }

    /**
     * Gets the hour component.
     *
     * @return the hour, or null if none
     */
    public Integer getHour() {

        return TimeUtils.getHour(this.timeVal);
    }

    /**
     * Gets the minute component.
     *
     * @return the minute, or null if none
     */
    public Integer getMinute() {

        return TimeUtils.getMinute(this.timeVal);
    }

    /**
     * Gets the second component.
     *
     * @return the second, or null if none
     */
    public Integer getSecond() {

        return TimeUtils.getSecond(this.timeVal);
    }

    /**
     * Gets the millisecond component.
     *
     * @return the millisecond, or null if none
     */
    public Integer getMillisecond() {

        return TimeUtils.getMillisecond(this.timeVal);
    }

    /**
     * Gets the minute number of this time, starting at midnight at minute 0, and extending to 1439 for 11:59 PM.
     *
     * @return the minute of day
     */
    public int getMinuteOfDay() {

        // 14:30 gives 14*60 + 30 = 870. The hour and minute must both be non-null.
        return getHour().intValue() * MIN_PER_HOUR + getMinute().intValue();
    }

    /**
     * Constructs a human-readable string representing the time.
     */
    @Override
    public String toString() {

        final StringBuilder str = new StringBuilder(50);

        // Each field prints only if all earlier fields are present, so a null minute hides the
        // seconds and milliseconds.
        Integer val = getHour();
        if (val != null) {
            str.append(val.toString());

            val = getMinute();
            if (val != null) {
                str.append(':');
                // The minute pads to two digits while the hour does not, so the result looks like
                // "9:05".
                str.append(val.intValue() / TEN);
                str.append(val.intValue() % TEN);

                val = getSecond();
                if (val != null) {
                    str.append(':');
                    str.append(val.intValue() / TEN);
                    str.append(val.intValue() % TEN);

                    val = getMillisecond();
                    if (val != null) {
                        str.append('.');
                        // Milliseconds pad to three digits, so 7 gives ".007".
                        str.append(val.intValue() / HUNDRED);
                        str.append(val.intValue() / TEN % TEN);
                        str.append(val.intValue() % TEN);
                    }
                }
            }
        }

        return str.toString();
    }

    /**
     * Computes a hash code for the object.
     *
     * @return the hash code
     */
    @Override
    public int hashCode() {

        // This returns the encoded value that equals compares, so equal times share a hash.
        return this.timeVal;
    }

    /**
     * Tests another object for equality with this one.
     *
     * @param obj the other object
     * @return true if equal; false if not
     */
    @Override
    public boolean equals(final Object obj) {

        final boolean equal;

        if (obj instanceof LocalTime) {
            final LocalTime other = (LocalTime) obj;
            equal = this.timeVal == other.timeVal;
        } else {
            equal = false;
        }

        return equal;
    }
}
