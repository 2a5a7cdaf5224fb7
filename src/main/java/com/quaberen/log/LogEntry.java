package com.quaberen.log;

/**
 * A single log entry. This class is immutable and thread safe.
 */
public class LogEntry {

    /** The logged message. */
    private final transient String message;

    /**
     * The number of milliseconds at which this entry was sent to the log, roughly, milliseconds since January 1,
     * 1970.
     */
    private final transient long millis;

    /**
     * Constructs a new {@code LogEntry}.
     *
     * @param logMsg a log message
     */
    public LogEntry(final String logMsg) {

        // A null message is stored as given, and getMessage returns null.
        this.message = logMsg;
        // The time is taken when the entry is built, not when it is written, so a queued entry
        // keeps its creation time.
        this.millis = System.currentTimeMillis();
    }

    /**
     * Accesses the log message.
     *
     * @return the log message
     */
    public String getMessage() {

        return this.message;
    }

    /**
     * Gets the number of milliseconds at which this entry was sent to the log, roughly, milliseconds since January 1,
     * 1970.
     *
     * @return the number of milliseconds since January 1, 1970
     */
    public long getMillis() {

        return this.millis;
    }
}
