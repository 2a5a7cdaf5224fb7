package com.quaberen.util;

import java.util.Calendar;
import java.util.Date;

/**
 * A calendar class that can convert between different time representations.
 */
public final class TimeConverter {

  /** The calendar. */
  private static final Calendar CAL = Calendar.getInstance();

  /**
   * Private constructor to prevent instantiation.
   */
  private TimeConverter() {

    // No implementation required
  }

  /**
   * Converts a timestamp to a timestamp with the same time of day on January 1, 1970 (the first day of the epoch).
   *
   * @param timestamp the timestamp
   * @return the converted timestamp
   */
  public static long compressToFirstDayOfEpoch(final long timestamp) {

    // The lock keeps another caller from changing CAL between these set and get calls.
    synchronized (CAL) {
      CAL.setTimeInMillis(timestamp);
      // The time of day is kept in the local zone, so the result is January 1, 1970 local time,
      // not UTC. In a zone two hours ahead of UTC, 01:00 local maps to -3,600,000.
      CAL.set(Calendar.YEAR, 1970);
      // DAY_OF_YEAR is set last so Calendar resolves the date from it rather than from the month
      // and day still held from the input.
      CAL.set(Calendar.DAY_OF_YEAR, 1);
      return CAL.getTimeInMillis();
    }
  }

  /**
   * Converts a timestamp to a timestamp with the same time of day on January 1, 1970 (the first day of the epoch).
   *
   * @param timestamp the timestamp
   * @return the converted timestamp
   */
  public static Long compressToFirstDayOfEpoch(final Long timestamp) {

    return timestamp == null ? null : Long.valueOf(compressToFirstDayOfEpoch(timestamp.longValue()));
  }

  /**
   * Converts a timestamp to a timestamp with the same time of day on January 1, 1970 (the first day of the epoch).
   *
   * @param timestamp the timestamp
   * @return the converted timestamp
   */
  public static Long compressToFirstDayOfEpoch(final Date timestamp) {

    return timestamp == null ? null : Long.valueOf(compressToFirstDayOfEpoch(timestamp.getTime()));
  }

  /**
   * Gets the millisecond representation of a date.
   *
   * @param year the year
   * @param month the month (1-12)
   * @param day the day of month
   * @return the corresponding millisecond timestamp
   */
  public static long toMillis(final int year, final int month, final int day) {

    return toMillis(year, month, day, 0, 0, 0, 0);
  }

  /**
   * Converts a time of day to a millisecond timestamp on January 1, 1970.
   *
   * @param h the hour
   * @param m the minute
   * @param s the second
   * @param ms the millisecond
   * @return the millisecond
   */
  public static long toMillis(final int h, final int m, final int s, final int ms) {

    // This four-argument form takes h, m, s, ms, while the three-argument form takes year, month,
    // day. A wrong argument count silently picks the other meaning.
    return toMillis(1970, 1, 1, h, m, s, ms);
  }

  /**
   * Converts from years/days/hours/etc. to milliseconds.
   *
   * @param year the year
   * @param month the month (1-12)
   * @param day the day of month
   * @param h the hour
   * @param m the minute
   * @param s the second
   * @param ms the millisecond
   * @return the millisecond
   */
  public static long toMillis(final int year, final int month, final int day, final int h, final int m, final int s,
                              final int ms) {

    synchronized (CAL) {
      // Months are zero-based in Calendar, hence month - 1. Calendar is lenient by default, so
      // out-of-range values roll over; month 13 becomes January of the next year.
      CAL.set(year, month - 1, day, h, m, s);
      // The six-field set leaves MILLISECOND unchanged from the previous call, so it must be set
      // explicitly.
      CAL.set(Calendar.MILLISECOND, ms);

      return CAL.getTimeInMillis();
    }
  }

  /**
   * Gets the integer representation of a day (last 3 digits=day of year, leading digits=year).
   *
   * @param dt the timestamp
   * @return the corresponding int value
   */
  public static int toIntegerDay(final long dt) {

    synchronized (CAL) {
      CAL.setTimeInMillis(dt);

      // The day of year is at most 366 and fits in the last three digits. Day 45 of year 1 gives
      // 1045.
      return 1000 * CAL.get(Calendar.YEAR) + CAL.get(Calendar.DAY_OF_YEAR);
    }
  }

  /**
   * Gets the integer representation of a day (last 3 digits=day of year, leading digits=year).
   *
   * @param dt the timestamp
   * @return the corresponding int value
   */
  public static int toIntegerDay(final Date dt) {

    synchronized (CAL) {
      CAL.setTimeInMillis(dt.getTime());

      return 1000 * CAL.get(Calendar.YEAR) + CAL.get(Calendar.DAY_OF_YEAR);
    }
  }

  /**
   * Gets the integer representation of a time of day (hours * 60 + minutes).
   *
   * @param dt the timestamp
   * @return the corresponding int value
   */
  public static int toMinuteOfDay(final long dt) {

    synchronized (CAL) {
      CAL.setTimeInMillis(dt);

      // The range is 0 to 1439; 14:30 gives 870.
      return 60 * CAL.get(Calendar.HOUR_OF_DAY) + CAL.get(Calendar.MINUTE);
    }
  }

  /**
   * Gets the integer representation of a time of day (hours * 60 + minutes).
   *
   * @param dt the timestamp
   * @return the corresponding int value
   */
  public static int toMinuteOfDay(final Date dt) {

    synchronized (CAL) {
      CAL.setTimeInMillis(dt.getTime());

      return 60 * CAL.get(Calendar.HOUR_OF_DAY) + CAL.get(Calendar.MINUTE);
    }
  }
}
