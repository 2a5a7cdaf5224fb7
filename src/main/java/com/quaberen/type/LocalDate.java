package com.quaberen.type;

import com.quaberen.log.LoggedObject;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * An immutable date. A date may be constructed from a string, a {@code Date}, a long, or its component fields.
 */
public final class LocalDate extends LoggedObject {

    /** Multiplier to use to generate a monotonic day number. */
    private static final int YEAR_MULTIPLIER = 1000;

    /** Multiplier to use to generate a monotonic day number. */
    private static final int MONTH_MULTIPLIER = 32;

    /** A calendar for converting dates on the local default timezone. */
    private static final Calendar CAL = Calendar.getInstance(Locale.getDefault());

    /** Internal value of the date. */
    private final transient int dateVal;

    /**
     * Constructs a new {@code LocalDate} from a {@code String}.
     * 
     * @param str the string to parse.
     */
    public LocalDate(final String str) {

        // A null string gives a date with all fields unspecified and does not throw.
        if (str == null) {
            this.dateVal = DateUtils.dateFromFields(null, null, null);
        } else {
            // This splits on single spaces. A double space leaves an empty token in the array, as
            // "a  b" gives "a", "", "b".
            this.dateVal = DateUtils.fromStrings(str.split(" "));
        }
    }

    /**
     * Constructs a new {@code LocalDate} from a {@code Date}. This constructor assumes the date is represented in the
     * local timezone.
     * 
     * @param date the date to use
     */
    public LocalDate(final Date date) {

        if (date == null) {
            this.dateVal = DateUtils.dateFromFields(null, null, null);
        } else {
            // CAL is one shared static Calendar. setTime and the reads must stay under one lock,
            // or another thread could move CAL between them.
            synchronized (CAL) {
                CAL.setTime(date);
                // Calendar.MONTH counts January as 0. Adding 1 gives January = 1.
                final EMonth month = EMonth.fromNumeric(CAL.get(Calendar.MONTH) + 1);

                this.dateVal = DateUtils.dateFromFields(Integer.valueOf(CAL.get(Calendar.YEAR)), month,
                        Integer.valueOf(CAL.get(Calendar.DAY_OF_MONTH)));
            }
        }
    }
    
    /**
     * Constructs a new {@code LocalDate} from a {@code long} (milliseconds since 1970). This constructor assumes the
     * date is represented in the local timezone.
     * 
     * @param millis the date to which to set
     */
    public LocalDate(final long millis) {

        // This holds the same lock for the same reason as the Date constructor.
        synchronized (CAL) {
            CAL.setTimeInMillis(millis);
            final EMonth month = EMonth.fromNumeric(CAL.get(Calendar.MONTH) + 1);

            this.dateVal = DateUtils.dateFromFields(Integer.valueOf(CAL.get(Calendar.YEAR)), month,
                    Integer.valueOf(CAL.get(Calendar.DAY_OF_MONTH)));
        }
    }

    /**
     * Constructs a new {@code LocalDate} from a component fields.
     * 
     * @param year  the year (null if unspecified)
     * @param month the month (null if unspecified)
     * @param day   the day (null if unspecified)
     */
    public LocalDate(final Integer year, final EMonth month, final Integer day) {

        this.dateVal = DateUtils.dateFromFields(year, month, day);
    }

    /**
     * Gets the year component.
     * 
     * @return the year, or {@code null} if none
     */
    public Integer getYear() {

        return DateUtils.getYear(this.dateVal);
    }

    /**
     * Gets the month component.
     * 
     * @return the month, or {@code null} if none
     */
    public EMonth getMonth() {

        return DateUtils.getMonth(this.dateVal);
    }

    /**
     * Gets the day component.
     * 
     * @return the day, or {@code null} if none
     */
    public Integer getDay() {

        return DateUtils.getDay(this.dateVal);
    }

    /**
     * Gets the day of the week.
     * 
     * @return the day of the week
     */
    public EWeekday getWeekday() {

        return DateUtils.getWeekday(this.dateVal);
    }

    /**
     * Gets a 'monotonic day number' for this day so that dates can be compared. The number increases from one day to
     * the next, but is not contiguous across month and year boundaries.
     *
     * @return the monotonic day number
     */
    public int getMonotonicDayNumber() {

        // The formula is year*1000 + (month-1)*32 + day. For 15 March 2024 that is 2024000 + 64 +
        // 15 = 2024079. The largest month-and-day part, 11*32 + 31 = 383, stays below 1000, so
        // ordering holds. All three fields must be non-null.
        return getYear().intValue() * YEAR_MULTIPLIER
                + (getMonth().getNumeric() -1) * MONTH_MULTIPLIER
                + getDay().intValue();
    }

    /**
     * Constructs a human-readable string representing the day.
     */
    @Override
    public String toString() {

        final StringBuilder str = new StringBuilder(50);

        final Integer year = getYear();
        final EMonth month = getMonth();
        final Integer day = getDay();

        // With a year the order is M/D/Y or M/Y, and the year alone prints alone. Without a year
        // and with a day the order is D/M. With only a month, the short name is printed.
        if (year == null) {
            if (day == null) {
                if (month != null) {
                    str.append(month.getShortName());
                }
            } else {
                str.append(day.toString());
                if (month != null) {
                    str.append('/');
                    str.append(Integer.toString(month.getNumeric()));
                }
            }
        } else {
            if (month == null) {
                str.append(year.toString());
            } else {
                if (day == null) {
                    str.append(Integer.toString(month.getNumeric()));
                    str.append('/');
                    str.append(year.toString());
                } else {
                    str.append(Integer.toString(month.getNumeric()));
                    str.append('/');
                    str.append(day.toString());
                    str.append('/');
                    str.append(year.toString());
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

        // This returns the encoded value that equals compares, so equal dates share a hash.
        return this.dateVal;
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

        if (obj instanceof LocalDate) {
            final LocalDate other = (LocalDate) obj;
            // Two dates with the same unspecified fields are equal here, even though isSameDay
            // returns false for them.
            equal = this.dateVal == other.dateVal;
        } else {
            equal = false;
        }

        return equal;
    }

    /**
     * Determines whether another {@code Date} is the same day or after the current one.
     *
     * @param obj the other object
     * @return true if the specified day is the same day or after the desired one; false if not
     */
    public boolean isSameDayOrBefore(final LocalDate obj) {

        final boolean isSameOrBefore;

        // If either date lacks a year, month or day, the result is false. obj must be non-null.
        if (this.getYear() == null || this.getMonth() == null || this.getDay() == null) {
            isSameOrBefore = false;
        } else {
            if (obj.getYear() == null || obj.getMonth() == null || obj.getDay() == null) {
                isSameOrBefore = false;
            } else {
                final int myDay = this.getMonotonicDayNumber();
                final int objDay = obj.getMonotonicDayNumber();
                
                // This is true when this date is the same day as obj or earlier.
                isSameOrBefore = myDay <= objDay;
            }
        }

        return isSameOrBefore;
    }

    /**
     * Determines whether another {@code Date} is the same day as the current one.
     *
     * @param obj the other object
     * @return true if the specified day is the same day as the desired one; false if not
     */
    public boolean isSameDay(final LocalDate obj) {

        final boolean isEqual;

        if (this.getYear() == null || this.getMonth() == null || this.getDay() == null) {
            isEqual = false;
        } else {
            if (obj.getYear() == null || obj.getMonth() == null || obj.getDay() == null) {
                isEqual = false;
            } else {
                isEqual = this.getYear().equals(obj.getYear()) && this.getMonth().equals(obj.getMonth())
                        && this.getDay().equals(obj.getDay());
            }
        }

        return isEqual;
    }

    /**
     * Determines whether this date is on a later day than another one.
     *
     * @param obj the other object
     * @return true if this day is after the specified day; false if not
     */
    public boolean isNextDayOrAfter(final LocalDate obj) {

        final boolean isNextOrAfter;

        if (this.getYear() == null || this.getMonth() == null || this.getDay() == null) {
            isNextOrAfter = false;
        } else {
            if (obj.getYear() == null || obj.getMonth() == null || obj.getDay() == null) {
                isNextOrAfter = false;
            } else {
                final int myDay = this.getMonotonicDayNumber();
                final int objDay = obj.getMonotonicDayNumber();
                
                // The comparison is strict, so the same day gives false.
                isNextOrAfter = myDay > objDay;
            }
        }

        return isNextOrAfter;
    }

    /**
     * Gets the monotonic day number of today's date according to the current clock settings and timezone.
     *
     * @return the monotonic day number for today
     */
    public static int getMonotonicToday() {

        // This uses the system clock and the default timezone via the long constructor.
        return (new LocalDate(System.currentTimeMillis())).getMonotonicDayNumber();
    }
}
