package com.quaberen.type;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Represents a date and/or time of day.
 * <p>
 * This class mimics the behavior of a "java.util.Date" or "java.util.Calendar", allowing any
 * combination of year, month, day-of-month, hour, minute, second, and/or millisecond to be
 * specified.  Unspecified values are returned as null.
 * <p>
 * If no date values (year, month, and day-of-month) are specified, it should be assumed that the
 * time values refer to an arbitrary date.
 *
 * <p>
 * This class is immutable.
 */

public final class DateTime implements IDateTime {

   /** A calendar object to use to convert times specified in fields to epoch millisecond times. */
   private final static Calendar CAL = Calendar.getInstance(Locale.getDefault());

   /** The encoded date associated with this date/time. */
   private final transient int dateVal;

   /** The encoded time associated with this date/time. */
   private final transient int timeVal;

   /**
    * Constructs a new date/time from a string. Can understand formats like:
    * <ul>
    *    <li>"MM/DD/YYYY HH:NN:SS.MM am/pm"</li>
    *    <li>"MM/YYYY"</li>
    *    <li>etc.</li>
    * </ul>
    *
    * @param theString the string representation of the date/time
    * @throws java.lang.IllegalArgumentException if the string is not recognized
    */
   public DateTime(final String theString) throws IllegalArgumentException {

      // A null string gives a date/time with every field unspecified, the same encoding as passing
      // all-null fields.
      if (theString == null) {
         this.dateVal = DateUtils.dateFromFields(null, null, null);
         this.timeVal = TimeUtils.timeFromFields(null, null, null, null);
      }
      else {
         final String[] strs = theString.split(" ");

         // The tokens at the end of the input might be time-related. If we find these, split
         // them off and parse them together.

         if (strs.length == 0)
            throw new IllegalArgumentException("Invalid date/time format");
         final int last = strs.length - 1;
         // Example: "3/27/2000 10:15 pm" splits into three tokens; the last two go to TimeUtils
         // and "3/27/2000" goes to DateUtils. "3/27/2000 10:15" sends one token to each.
         int timeTokens = 0;

         // "noon" and "midnight" stand alone as the time. "am" or "pm" also claims the token
         // before it, which holds the clock time.
         if ("noon".equalsIgnoreCase(strs[last]) || "midnight".equalsIgnoreCase(strs[last])) {
            timeTokens = 1;
         }
         else if ("am".equalsIgnoreCase(strs[last]) || "pm".equalsIgnoreCase(strs[last])) {
            timeTokens = 2;
            // A lone "am" or "pm" has no token before it. Without this check dateTokens would be
            // -1 and the array allocation below would fail.
            if (strs.length == 1)
               throw new IllegalArgumentException("Invalid date/time format");
         }
         else if (strs[last].indexOf(':') != -1) {
            // Anything containing a colon is assumed to be a time field
            timeTokens = 1;
         }
         
         // Copy all but last "timeTokens" tokens into dateParts
         
         final int dateTokens = strs.length - timeTokens;
         
         // When no time token is found, every token goes to the date parser and the time parser
         // gets an empty array.
         final String[] dateParts = new String[dateTokens];
         System.arraycopy(strs, 0, dateParts, 0, dateTokens);
         
         // Copy the last "timeTokens" tokens into timeParts

         final String[] timeParts = new String[timeTokens];
         System.arraycopy(strs, dateTokens, timeParts, 0, timeTokens);

         this.dateVal = DateUtils.fromStrings(dateParts);
         this.timeVal = TimeUtils.fromStrings(timeParts);
      }
   }

   /**
    * Constructs a new date/time from a Date object.
    *
    * @param theDate another date object describing the same date/time
    */
   public DateTime(final Date theDate) {

      if (theDate == null) {
         this.dateVal = DateUtils.dateFromFields(null, null, null);
         this.timeVal = TimeUtils.timeFromFields(null, null, null, null);
      }
      else {
         // CAL is one shared mutable Calendar. The lock keeps setTime and the field reads below
         // from interleaving with other threads.
         synchronized (CAL) {
            CAL.setTime(theDate);
            // Calendar.MONTH is zero-based, so 1 is added to match EMonth's 1..12 numbering.
            // Fields are read in the calendar's default time zone.
            this.dateVal = DateUtils.dateFromFields(CAL.get(Calendar.YEAR), EMonth
                  .fromNumeric(CAL.get(Calendar.MONTH) + 1), CAL.get(Calendar.DAY_OF_MONTH));
            this.timeVal = TimeUtils.timeFromFields(CAL.get(Calendar.HOUR_OF_DAY), CAL
                  .get(Calendar.MINUTE), CAL.get(Calendar.SECOND), CAL
                  .get(Calendar.MILLISECOND));
         }
      }
   }

   /**
    * Constructs a new date/time from an epoch millisecond time.
    *
    * @param theValue the number of milliseconds since 1970/01/01 00:00:00.000 UTC
    * @throws java.lang.IllegalArgumentException if the year is not in the range 100-9999
    */
   public DateTime(final long theValue) throws IllegalArgumentException {

      // A year outside 100..9999 is rejected by DateUtils.dateFromFields; the documented exception
      // comes from there.
      synchronized (CAL) {
         CAL.setTimeInMillis(theValue);
         this.dateVal = DateUtils.dateFromFields(CAL.get(Calendar.YEAR), EMonth
               .fromNumeric(CAL.get(Calendar.MONTH) + 1), CAL.get(Calendar.DAY_OF_MONTH));
         this.timeVal = TimeUtils.timeFromFields(CAL.get(Calendar.HOUR_OF_DAY), CAL
               .get(Calendar.MINUTE), CAL.get(Calendar.SECOND), CAL
               .get(Calendar.MILLISECOND));
      }
   }

   /**
    * Constructs a new date/time from its constituent fields. Fields may be null, in the
    * combinations accepted by DateUtils and TimeUtils.
    *
    * @param theYear   the year (100 .. 9999)
    * @param theMonth  the month (1 .. 12)
    * @param theDay    the day-of-month (1 .. 28, 29, 30, or 31)
    * @param theHour   the hour-of-day (0 .. 23)
    * @param theMinute the minute (0 .. 59)
    * @param theSecond the second (0 .. 59)
    * @param theMilli  the millisecond (0 .. 999)
    * @throws java.lang.IllegalArgumentException if any values are out of range or if a
    *                                            combination of null fields is not supported
    */
   public DateTime(final Integer theYear, final EMonth theMonth, final Integer theDay,
                   final Integer theHour, final Integer theMinute, final Integer theSecond,
                   final Integer theMilli) {

      this.dateVal = DateUtils.dateFromFields(theYear, theMonth, theDay);
      this.timeVal = TimeUtils.timeFromFields(theHour, theMinute, theSecond, theMilli);
   }

   /**
    * Gets the year (100 .. 9999).
    *
    * @return the year, or null if the year is not specified
    */
   public Integer getYear() {

      return DateUtils.getYear(this.dateVal);
   }

   /**
    * Gets the month.
    *
    * @return the month, or null if the month is not specified
    */
   public EMonth getMonth() {

      return DateUtils.getMonth(this.dateVal);
   }

   /**
    * Gets the day-of-month (1 .. 28, 29, 30, or 31).
    *
    * @return the day-of-month, or null if the day-of-month is not specified
    */
   public Integer getDay() {

      return DateUtils.getDay(this.dateVal);
   }

   /**
    * Gets the day of the week.
    *
    * @return the day of the week, or null unless the year, month and day-of-month are all specified
    */
   public EWeekday getWeekday() {

      return DateUtils.getWeekday(this.dateVal);
   }

   /**
    * Gets the hour-of-day (0 .. 23).
    *
    * @return the hour-of-day, or null if the hour-of-day is not specified
    */
   public Integer getHour() {

      return TimeUtils.getHour(this.timeVal);
   }

   /**
    * Gets the minute (0 .. 59).
    *
    * @return the minute, or null if the minute is not specified
    */
   public Integer getMinute() {

      return TimeUtils.getMinute(this.timeVal);
   }

   /**
    * Gets the second (0 .. 59).
    *
    * @return the second, or null if the second is not specified
    */
   public Integer getSecond() {

      return TimeUtils.getSecond(this.timeVal);
   }

   /**
    * Gets the millisecond (0 .. 999).
    *
    * @return the millisecond, or null if the millisecond is not specified
    */
   public Integer getMillisecond() {

      return TimeUtils.getMillisecond(this.timeVal);
   }

   /**
    * Generates a string representation of this date/time in an arbitrary format. If no fields are
    * present, the returned string is simply "null".
    *
    * @return the string
    */
   @Override
   public String toString() {

      final StringBuilder result = new StringBuilder(50);
      boolean hit = true;

      final Integer year = getYear();
      final EMonth month = getMonth();
      final Integer day = getDay();

      final Integer hour = getHour();
      final Integer min = getMinute();
      final Integer sec = getSecond();
      final Integer milli = getMillisecond();

      // Without a year the day comes first ("27/3"); with a year the month comes first
      // ("3/27/2000"). Both are forms DateUtils.fromStrings reads.
      if (year == null) {
         if (day == null) {
            if (month == null) {
               hit = false;
            }
            else {
               result.append(month.getShortName());
            }
         }
         else {
            result.append(day.toString());
            result.append('/');
            result.append(Integer.toString(month.getNumeric()));
         }
      }
      else {
         if (month == null) {
            result.append(year.toString());
         }
         else {
            if (day == null) {
               result.append(Integer.toString(month.getNumeric()));
               result.append('/');
               result.append(year.toString());
            }
            else {
               result.append(Integer.toString(month.getNumeric()));
               result.append('/');
               result.append(day.toString());
               result.append('/');
               result.append(year.toString());
            }
         }
      }

      if (hour != null) {
         hit = true;
         if (result.length() > 0) {
            result.append(' ');
         }

         result.append(hour.toString());
         if (min != null) {
            // Minutes and seconds are padded to two digits and milliseconds to three (5 becomes
            // "005", 42 becomes "042"). The hour is not padded.
            if (min.intValue() < 10) {
               result.append(":0");
            }
            else {
               result.append(':');
            }
            result.append(min.toString());
            if (sec != null) {
               if (sec.intValue() < 10) {
                  result.append(":0");
               }
               else {
                  result.append(':');
               }
               result.append(sec.toString());
               if (milli != null) {
                  result.append('.');
                  if (milli.intValue() < 10) {
                     result.append("00");
                  }
                  else if (milli.intValue() < 100) {
                     result.append("0");
                  }
                  result.append(milli.toString());
               }
            }
         }
      }

      // hit is false only when no date field and no hour is present. Minutes or seconds without an
      // hour are never printed.
      if (!hit) {
         result.append("null");
      }

      return result.toString();
   }

   /**
    * Computes a hash code for this object.
    *
    * @return a hash code value for this object
    */
   @Override
   public int hashCode() {

      // The two encoded ints are summed with ordinary int wraparound. Equal objects have equal
      // encodings, so they hash alike.
      return this.dateVal + this.timeVal;
   }

   /**
    * Compares this object against the specified object. The result is true if and only if the
    * argument is not null and is a DateTime object that represents the same date and time as this
    * object.
    *
    * @param theObj the object to compare this DateTime against
    * @return true if the objects are the same; false otherwise.
    */
   @Override
   public boolean equals(final Object theObj) {

      boolean result;

      if (theObj instanceof DateTime) {
         final DateTime dt = (DateTime) theObj;
         result = this.dateVal == dt.dateVal && this.timeVal == dt.timeVal;
      }
      else
         result = false;

      return result;
   }

   /**
    * Converts this date/time into a java.util.Date object. If fields with corresponding constituents
    * in a java.util.Date object are null, the java.util.Date object is set to the time represented
    * by:
    *
    * <ul>
    *    <li> 1970 -- default year</li>
    *    <li> January -- default month</li>
    *    <li> 1 -- default day-of-month</li>
    *    <li> 0 -- default hour</li>
    *    <li> 0 -- default minute</li>
    *    <li> 0 -- default second</li>
    *    <li> 0 -- default millisecond</li>
    * </ul>
    *
    * @return the Java date object
    */
   public Date toDate() {

      Date result;

      synchronized (CAL) {
         // clear() comes first so that values left in the shared calendar by an earlier use cannot
         // take part in the computed time. Every field is then set explicitly.
         CAL.clear();

         Integer field = getYear();
         CAL.set(Calendar.YEAR, field == null ? 1970 : field.intValue());

         // EMonth numbers months 1..12 while Calendar.MONTH is zero-based, so January maps to 0.
         CAL.set(Calendar.MONTH, getMonth() == null ? 0 : getMonth().getNumeric() - 1);

         field = getDay();
         CAL.set(Calendar.DAY_OF_MONTH, field == null ? 1 : field.intValue());

         field = getHour();
         CAL.set(Calendar.HOUR_OF_DAY, field == null ? 0 : field.intValue());

         field = getMinute();
         CAL.set(Calendar.MINUTE, field == null ? 0 : field.intValue());

         field = getSecond();
         CAL.set(Calendar.SECOND, field == null ? 0 : field.intValue());

         field = getMillisecond();
         CAL.set(Calendar.MILLISECOND, field == null ? 0 : field.intValue());

         result = CAL.getTime();
      }

      return result;
   }

   /**
    * Converts this date/time into an epoch millisecond time. Null fields are replaced by the
    * following defaults:
    *
    * <ul>
    *    <li> 1970 -- default year</li>
    *    <li> January -- default month</li>
    *    <li> 1 -- default day-of-month</li>
    *    <li> 0 -- default hour</li>
    *    <li> 0 -- default minute</li>
    *    <li> 0 -- default second</li>
    *    <li> 0 -- default millisecond</li>
    * </ul>
    *
    * @return the epoch millisecond time represented by this date/time
    */
   public long toTimestamp() {

      long result;

      synchronized (CAL) {
         // These are the same defaults as in toDate; a change to the defaults in one method must
         // be made in both.
         CAL.clear();

         Integer field = getYear();
         CAL.set(Calendar.YEAR, field == null ? 1970 : field.intValue());

         CAL.set(Calendar.MONTH, getMonth() == null ? 0 : getMonth().getNumeric() - 1);

         field = getDay();
         CAL.set(Calendar.DAY_OF_MONTH, field == null ? 1 : field.intValue());

         field = getHour();
         CAL.set(Calendar.HOUR_OF_DAY, field == null ? 0 : field.intValue());

         field = getMinute();
         CAL.set(Calendar.MINUTE, field == null ? 0 : field.intValue());

         field = getSecond();
         CAL.set(Calendar.SECOND, field == null ? 0 : field.intValue());

         field = getMillisecond();
         CAL.set(Calendar.MILLISECOND, field == null ? 0 : field.intValue());

         result = CAL.getTimeInMillis();
      }

      return result;
   }

   /**
    * Converts this date/time into a java.sql.Date object, using the same defaults for null fields
    * as {@link #toDate()}.
    *
    * @return the SQL Date information
    */
   public java.sql.Date toSqlDate() {

      final Date dt = toDate();

      return dt == null ? null : new java.sql.Date(dt.getTime());
   }

   /**
    * Gets the "minute of the day", or the number of minutes since midnight in the range 0 .. 1439.
    *
    * @return the minute of the day
    */
   public int minuteOfDay() {

      // Hour and minute must both be specified, or unboxing throws NullPointerException. Example:
      // 13:05 gives 13 * 60 + 5 = 785.
      return (getHour().intValue() * 60) + getMinute().intValue();
   }

   /**
    * Gets a monotonically-increasing day number, suitable for storing in a database.
    *
    * @return the monotonically-increasing day number
    */
   public int monotonicDayNumber() {
   
      // Year, month and day must all be specified. Months are 32 apart, so day 31 never reaches
      // the next month, and December 31 adds at most 11 * 32 + 31 = 383, under the 1000 per year.
      // Example: March 27, 2000 gives 2000000 + 64 + 27 = 2000091.
      return (getYear().intValue() * 1000) + (getMonth().getNumeric() - 1) * 32 + getDay().intValue();
   }
   
   /**
    * Gets a monotonically-increasing day number, suitable for storing in a database, for 
    * today.
    *
    * @return today's monotonically-increasing day number
    */
   public static int monotonicToday() {
   
      // This uses the current instant, read in CAL's default time zone.
      final DateTime now = new DateTime(System.currentTimeMillis());
      
      return now.monotonicDayNumber();
   }
}
