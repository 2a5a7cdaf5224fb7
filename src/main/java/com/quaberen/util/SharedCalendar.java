package com.quaberen.util;

import java.util.Calendar;

/**
 * Class to extract calendar fields from a timestamp in a thread-safe manner with a single instance of the {@code
 * Calendar} class.
 */
public final class SharedCalendar {

  /** The shared {@code Calendar} instance. */
  private static final Calendar CAL = Calendar.getInstance();

  /**
   * Private constructor to prevent instantiation.
   */
  private SharedCalendar() {

    // No implementation required.
  }

  /**
   * Gets the year of a timestamp.
   *
   * @param timestamp the timestamp
   * @return the year
   */
  public static int yearOf(final long timestamp) {

    // All fields use the default time zone and locale captured when CAL was created.
    return get(Calendar.YEAR, timestamp);
  }

  /**
   * Gets the month of a timestamp.
   *
   * @param timestamp the timestamp
   * @return the month, 1=JAN, ... 12=DEC
   */
  public static int monthOf(final long timestamp) {

    // Calendar.MONTH counts from 0, so January's 0 becomes 1 and December's 11 becomes 12.
    return get(Calendar.MONTH, timestamp) + 1;
  }

  /**
   * Gets the day of month of a timestamp.
   *
   * @param timestamp the timestamp
   * @return the day of month, counting from 1
   */
  public static int dayOfMonthOf(final long timestamp) {

    return get(Calendar.DAY_OF_MONTH, timestamp);
  }

  /**
   * Gets the day of year of a timestamp.
   *
   * @param timestamp the timestamp
   * @return the day of year, counting from 1
   */
  public static int dayOfYearOf(final long timestamp) {

    return get(Calendar.DAY_OF_YEAR, timestamp);
  }

  /**
   * Gets the day of week of a timestamp.
   *
   * @param timestamp the timestamp
   * @return the day of week, 1=SUNDAY, ... 7=SATURDAY
   */
  public static int dayOfWeekOf(final long timestamp) {

    return get(Calendar.DAY_OF_WEEK, timestamp);
  }

  /**
   * Gets the hour of a timestamp, using a 24-hour clock.
   *
   * @param timestamp the timestamp
   * @return the hour of day, 0=12:00AM, ... 23=11:00PM
   */
  public static int hourOfDayOf(final long timestamp) {

    return get(Calendar.HOUR_OF_DAY, timestamp);
  }

  /**
   * Gets the hour of a timestamp, using a 12-hour clock.
   *
   * @param timestamp the timestamp
   * @return the hour, 0=12:00, ... 11=11:00
   */
  public static int hourOf(final long timestamp) {

    // Calendar.HOUR gives 0 for both noon and midnight. Use hourOfDayOf to tell them apart.
    return get(Calendar.HOUR, timestamp);
  }

  /**
   * Gets the minute of a timestamp.
   *
   * @param timestamp the timestamp
   * @return the minute
   */
  public static int minuteOf(final long timestamp) {

    return get(Calendar.MINUTE, timestamp);
  }

  /**
   * Gets the second of a timestamp.
   *
   * @param timestamp the timestamp
   * @return the second
   */
  public static int secondOf(final long timestamp) {

    return get(Calendar.SECOND, timestamp);
  }

  /**
   * Gets the millisecond of a timestamp.
   *
   * @param timestamp the timestamp
   * @return the millisecond
   */
  public static int millisecondOf(final long timestamp) {

    return get(Calendar.MILLISECOND, timestamp);
  }

  /**
   * Thread-safe accessor for calendar values.
   *
   * @param field the field to access
   * @param timestamp the timestamp
   * @return the value of the field
   */
  private static int get(final int field, final long timestamp) {

    final int result;

    // Calendar is not thread-safe. Setting the time and reading the field must happen under one
    // lock, or another thread's setTimeInMillis in between would return a field of the wrong
    // timestamp.
    synchronized (CAL) {
      CAL.setTimeInMillis(timestamp);
      result = CAL.get(field);
    }

    return result;
  }
}
