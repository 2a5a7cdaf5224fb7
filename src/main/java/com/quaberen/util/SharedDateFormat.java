package com.quaberen.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Singleton class that encapsulates a shared {@code SimpleDateFormat} instance that can be safely accessed by multiple
 * threads.
 */
public final class SharedDateFormat {

  /** The single {@code SimpleDateFormat} instance. */
  private static final SimpleDateFormat DATEFORMAT =
      new SimpleDateFormat("MM/dd/yy HH:mm:ss.SSS", Locale.getDefault());

  /**
   * Private constructor to prevent instantiation.
   */
  private SharedDateFormat() {

    // No implementation required.
  }

  /**
   * Formats a date for user presentation.
   *
   * @param date the date
   * @return the formatted string
   */
  public static String format(final Date date) {

    final String result;

    // SimpleDateFormat keeps mutable state while formatting, so concurrent callers must be
    // serialised on the single instance.
    synchronized (DATEFORMAT) {
      result = DATEFORMAT.format(date);
    }

    return result;
  }

  /**
   * Formats a date for user presentation.
   *
   * @param dt the timestamp
   * @return the formatted string
   */
  public static String format(final long dt) {

    // The pattern gives a two-digit year, a 24-hour clock and milliseconds, in the default time
    // zone.
    return format(new Date(dt));
  }
}
