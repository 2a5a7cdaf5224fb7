package com.quaberen.type;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Utilities for dates encoded in an integer. The year occupies bits 0-13, the month bits 14-17,
 * and the day-of-month bits 18-22; bits 31, 30 and 29 flag whether the year, month and day are
 * present.
 */
public class DateUtils {

   /** Bitmask for year (2^14-1). */
   private static final int YEAR_MASK  = 0x3FFF;

   /** Bitmask for month (2^4-1). */
   private static final int MONTH_MASK = 0xF << 14;

   /** Bitmask for day-of-month (2^5-1). */
   private static final int DAY_MASK   = 0x1F << 18;

   /** Shift for year. */
   private static final int YEAR_SHIFT = 0;

   /** Shift for month. */
   private static final int MONTH_SHIFT = 14;

   /** Shift for day-of-month. */
   private static final int DAY_SHIFT  = 18;

   /** Bit associated with day. */
   private static final int DAY_BIT    = 0x20000000;

   /** Bit associated with month. */
   private static final int MONTH_BIT  = 0x40000000;

   /** Bit associated with year. */
   private static final int YEAR_BIT   = 0x80000000;

   /**
    * Private constructor to prevent instantiation.
    */
   private DateUtils() {

      // No action 
   }

   /**
    * Gets an encoded integer representing a date.
    *
    * @param theYear  the year (100 .. 9999)
    * @param theMonth the month (1 .. 12)
    * @param theDay   the day-of-month (1 .. 28, 29, 30, or 31)
    * @return the encoded integer
    * @throws java.lang.IllegalArgumentException if any values are out of range or if a
    *                                            combination of null fields is not supported
    */
   public static int dateFromFields(final Integer theYear, final EMonth theMonth, final Integer theDay)
         throws IllegalArgumentException {

      // Example encoding for March 27, 2000: flag bits 0xE0000000, year 2000 = 0x7D0, month 3 <<
      // 14 = 0xC000 and day 27 << 18 = 0x6C0000, giving 0xE06CC7D0. The year flag is the sign bit,
      // so values with a year are negative ints.
      int dateVal;

      // Accepted combinations are empty, month only, month and day, year only, year and month, and
      // all three. A day without a month is always rejected.
      if (theYear == null) {
         if (theMonth == null) {
            // theDay must be null
            if (theDay != null)
               throw new IllegalArgumentException("day without year and month");
            // With no fields at all the encoding is 0, with no flag bits set.
            dateVal = 0;
         }
         else {
            if (theDay == null) {
               dateVal = (MONTH_BIT) | (theMonth.getNumeric() << MONTH_SHIFT);
            }
            else {
               // With no year to decide leap status, the day must fit both the leap and the
               // non-leap length of the month, so the smaller of the two applies.
               if ((theDay.intValue() < 1) || (theDay.intValue() > theMonth.getNumLeapDays())
                     || (theDay.intValue() > theMonth.getNumDays())) {
                  throw new IllegalArgumentException("day must be in range 1-"
                        + Math.min(theMonth.getNumLeapDays(), theMonth.getNumDays()));
               }
               dateVal = (MONTH_BIT | DAY_BIT) | (theMonth.getNumeric() << MONTH_SHIFT)
                     | (theDay.intValue() << DAY_SHIFT);
            }
         }
      }
      else {
         // Verify year is in range 100-9999
         if ((theYear.intValue() < 100) || (theYear.intValue() > 9999))
            throw new IllegalArgumentException("year must be in range 100-9999");

         if (theMonth == null) {
            // theDay must be null
            if (theDay != null)
               throw new IllegalArgumentException("year and day without month");
            dateVal = (YEAR_BIT) | (theYear.intValue() << YEAR_SHIFT);
         }
         else {

            if (theDay == null) {
               dateVal = (YEAR_BIT) | (theYear.intValue() << YEAR_SHIFT) | (MONTH_BIT)
                     | (theMonth.getNumeric() << MONTH_SHIFT);
            }
            else {
               // The leap test uses the given year, so a day is checked against that year's actual
               // month length.
               if (isLeapYear(theYear)) {
                  if ((theDay.intValue() < 1) || (theDay.intValue() > theMonth.getNumLeapDays()))
                     throw new IllegalArgumentException("day must be in range 1-"
                           + theMonth.getNumLeapDays());
               }
               else {
                  if ((theDay.intValue() < 1) || (theDay.intValue() > theMonth.getNumDays()))
                     throw new IllegalArgumentException("day must be in range 1-"
                           + theMonth.getNumDays());
               }

               dateVal = (YEAR_BIT | MONTH_BIT | DAY_BIT) | (theYear.intValue() << YEAR_SHIFT)
                     | (theMonth.getNumeric() << MONTH_SHIFT)
                     | (theDay.intValue() << DAY_SHIFT);
            }
         }
      }

      return dateVal;
   }

   /**
    * Determines whether a year is a leap year.
    *
    * @param theYear the year to check
    * @return true if the specified year is a leap year
    */
   public static boolean isLeapYear(final int theYear) {

      final boolean leapYear;

      // The 400 test must come before the 100 test, which must come before the 4 test: 2000 is a
      // leap year, 1900 is not, and 2004 is.
      if (theYear % 400 == 0)
         leapYear = true;
      else if (theYear % 100 == 0)
         leapYear = false;
      else if (theYear % 4 == 0)
         leapYear = true;
      else
         leapYear = false;

      return leapYear;
   }

   /**
    * Gets the year from the specified encoded date (100 .. 9999).
    *
    * @param theDate the encoded date
    * @return the year, or null if the year is not specified
    */
   public static Integer getYear(final int theDate) {

      // Testing against YEAR_BIT works even though it is the sign bit. The value is masked before
      // shifting, so the flag bits never reach the result.
      return (theDate & YEAR_BIT) == YEAR_BIT ? Integer
            .valueOf((theDate & YEAR_MASK) >> YEAR_SHIFT) : null;
   }

   /**
    * Gets the month from the specified encoded date.
    *
    * @param theDate the encoded date
    * @return the month, or null if the month is not specified
    */
   public static EMonth getMonth(final int theDate) {

      return (theDate & MONTH_BIT) == MONTH_BIT ? EMonth.fromNumeric((theDate & MONTH_MASK) >> MONTH_SHIFT)
            : null;
   }

   /**
    * Gets the day-of-month from the specified encoded date (1 .. 28, 29, 30, or 31).
    *
    * @param theDate the encoded date
    * @return the day-of-month, or null if the day-of-month is not specified
    */
   public static Integer getDay(final int theDate) {

      return (theDate & DAY_BIT) == DAY_BIT ? Integer.valueOf((theDate & DAY_MASK) >> DAY_SHIFT)
            : null;
   }

   /**
    * Gets the day of the week of the specified encoded date.
    *
    * @param theDate the encoded date
    * @return the day of the week, or null unless the year, month and day-of-month are all specified
    */
   public static EWeekday getWeekday(final int theDate) {

      final Integer year = getYear(theDate);
      final EMonth month = getMonth(theDate);
      final Integer day = getDay(theDate);

      return year == null || month == null || day == null ? null : EWeekday.fromNumeric(
            new GregorianCalendar(year.intValue(), month.getNumeric() - 1, day.intValue())
                  .get(Calendar.DAY_OF_WEEK));
   }

   /**
    * Gets an encoded date from an array of strings. Recognized forms include:
    *
    * <pre>
    * (empty): null year, null month, null day-of-month
    * 2000: 2000 year, null month, null day-of-month
    * March: null year, 3 month, null day-of-month
    * 27/3, 27-3: null year, 3 month, 27 day-of-month
    * 3/2000, 3-2000: 2000 year, 3 month, null day-of-month
    * 3/27/2000: 2000 year, 3 month, 27 day-of-month
    * 27-3-2000: 2000 year, 3 month, 27 day-of-month
    * March 27: null year, 3 month, 27 day-of-month
    * March 2000: 2000 year, 3 month, null day-of-month
    * March 27, 2000: 2000 year, 3 month, 27 day-of-month
    * </pre>
    *
    * @param theStrings the array of strings
    * @return the encoded date
    * @throws java.lang.IllegalArgumentException if the strings do not match a recognized format
    */
   public static int fromStrings(final String[] theStrings) throws IllegalArgumentException {

      int result;

      try {

         if (theStrings.length == 0) {
            result = DateUtils.dateFromFields(null, null, null);
         }
         else if (theStrings.length == 1) {

            EMonth month = null;
            Integer year = null;
            Integer day = null;

            // A slash form is tried first, then a dash form, then a month name, and last a bare
            // year.
            int findSlash = theStrings[0].indexOf('/');

            if (findSlash == -1) {
               final int findDash = theStrings[0].indexOf('-');
               if (findDash == -1) {
                  month = EMonth.fromString(theStrings[0]);
                  if (month == null) {
                     // A token that is neither a month name nor a number throws
                     // NumberFormatException here, which is reported below as
                     // IllegalArgumentException. A number below 100 is rejected later as a year.
                     year = new Integer(theStrings[0]);  // a year integer value
                  }
               }
               else {
                  final String[] dashParts = theStrings[0].split("-");
                  // Three dash parts are read as day-month-year, whereas three slash parts are
                  // read as month-day-year.
                  if (dashParts.length == 3) {
                     day = new Integer(dashParts[0]);
                     month = EMonth.fromString(dashParts[1]);
                     if (month == null) {
                        month = EMonth.fromNumeric(Integer.parseInt(dashParts[1]));
                        if (month == null)
                           throw new IllegalArgumentException("Invalid date value");
                     }
                     year = new Integer(dashParts[2]);
                  }
                  else if (dashParts.length == 2) {
                     final Integer first = new Integer(dashParts[0]);
                     final Integer second = new Integer(dashParts[1]);

                     // A second number below 100 is a month following a day ("27-3"); otherwise it
                     // is a year following a month ("3-2000"). If fromNumeric gives null for the
                     // month in the day form, dateFromFields rejects the day without a month.
                     if (second.intValue() < 100) {
                        day = first;
                        month = EMonth.fromNumeric(second);
                     }
                     else {
                        month = EMonth.fromNumeric(first);
                        if (month == null)
                           throw new IllegalArgumentException("Invalid date value");
                        year = second;
                     }
                  }
                  else
                     throw new IllegalArgumentException("Invalid date value");
               }
            }
            else {
               final String[] slashParts = theStrings[0].split("/");
               if (slashParts.length == 3) {
                  month = EMonth.fromString(slashParts[0]);
                  day = new Integer(slashParts[1]);
                  if (month == null) {
                     month = EMonth.fromNumeric(Integer.parseInt(slashParts[0]));
                     if (month == null)
                        throw new IllegalArgumentException("Invalid date value");
                  }
                  year = new Integer(slashParts[2]);
               }
               else if (slashParts.length == 2) {
                  final Integer first = new Integer(slashParts[0]);
                  final Integer second = new Integer(slashParts[1]);

                  if (second.intValue() < 100) {
                     day = first;
                     month = EMonth.fromNumeric(second);
                  }
                  else {
                     month = EMonth.fromNumeric(first);
                     if (month == null)
                        throw new IllegalArgumentException("Invalid date value");
                     year = second;
                  }
               }
               else
                  throw new IllegalArgumentException("Invalid date value");
            }

            result = DateUtils.dateFromFields(year, month, day);
         }
         else if (theStrings.length == 2) {
            final EMonth month = EMonth.fromString(theStrings[0]);
            if (month == null)
               throw new IllegalArgumentException("Invalid date value");

            Integer year = null;
            Integer day = null;

            final Integer second = new Integer(theStrings[1]);
            // Below 100 the number is a day ("March 27"); otherwise it is a year ("March 2000").
            if (second.intValue() < 100) {
               day = second;
            }
            else {
               year = second;
            }

            result = dateFromFields(year, month, day);
         }
         else if (theStrings.length == 3) {

            // The month is not null-checked here. An unknown name reaches dateFromFields with a
            // year and a day but no month, which it rejects.
            final EMonth month = EMonth.fromString(theStrings[0]);
            final Integer year = new Integer(theStrings[2]);

            final Integer day;

            // A trailing comma on the day, as in "March 27, 2000", is stripped before parsing.
            if (theStrings[1].indexOf(',') == theStrings[1].length() - 1) {
               day = new Integer(theStrings[1].substring(0, theStrings[1].length() - 1));
            }
            else
               day = new Integer(theStrings[1]);

            result = dateFromFields(year, month, day);
         }
         else {
            throw new IllegalArgumentException("Invalid date value");
         }
      }
      catch (final NumberFormatException ex) {
         // Number parsing failures are rethrown as IllegalArgumentException with the original as
         // the cause, so callers see a single exception type.
         throw new IllegalArgumentException("Invalid date value", ex);
      }

      return result;
   }
}
