package com.quaberen.log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * A lightweight logging functionality supporting:
 * <ol>
 * <li>multithreaded logging - message composition is synchronized on a shared builder, and the composed message is
 * handed to a writer.</li>
 * <li>Log levels that may be turned on and off as needed.</li>
 * <li>Optional console logging.</li>
 * <li>Optional logging to files.</li>
 * <li>Extremely easy to use once initialized.  Simply add a static member LOG to your class, and then add something
 * like <code>LOG.info("here is some info in a message I'm logging");</code> to your code.</li>
 * </ol>
 */
public class ObjLogger {

    /** Logging bit constant for SEVERE. */
    public static final int SEVERE_BIT = 1;

    /** Logging bit constant for WARNING. */
    public static final int WARNING_BIT = 2;

    /** Logging bit constant for INFO. */
    public static final int INFO_BIT = 4;

    /** Logging bit constant for CONFIG. */
    public static final int CONFIG_BIT = 8;

    /** Logging bit constant for ENTERING. */
    public static final int ENTERING_BIT = 16;

    /** Logging bit constant for EXITING. */
    public static final int EXITING_BIT = 32;

    /** Logging bit constant for FINE. */
    public static final int FINE_BIT = 64;

    /** Logging bit constant for FINEST. */
    public static final int FINEST_BIT = 128;

    /** Logging level constant for NONE. */
    public static final int NONE = 0;

    /** Logging level constant for ALL. */
    public static final int ALL = 0xFF;

    /** The date format pattern for logging timestamps. */
    private static final String DATE_FORMAT = "MM/dd HH:mm:ss.SSS ";

    /** The CRLF sequence on the current platform. */
    public static final String CRLF;

    static {
        String linefeed = System.getProperty("line.separator");
        if (linefeed == null) {
            // This is used only when the platform reports no line separator.
            linefeed = "\r\n";
        }
        CRLF = linefeed;
    }

    /** Spaces to place at the beginning of each line of an exception log message. */
    private static final String INDENT = "                     ";

    /** The Date object used to set the log time. */
    private final transient Date date;

    /** The date formatter to use for logged datestamps. */
    private final transient SimpleDateFormat dateFormat;

    /** The writer that takes logged messages and writes them to the file. */
    private final transient ObjLoggerWriter writer;

    /** The logging levels being observed. */
    private transient int levels;

    /** The string builder used for message composition. */
    private final transient StringBuilder builder;

    /**
     * Constructs a new {@code ObjLogger}.
     */
    public ObjLogger() {

        super();

        // SimpleDateFormat keeps mutable state, so it is used only inside the lock on builder.
        this.dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        this.date = new Date();
        this.writer = new ObjLoggerWriter();
        this.builder = new StringBuilder(200);

        // A new logger records every level until setLevels or configFromProperties narrows it.
        this.levels = ALL;
    }

    /**
     * Replaces current configuration by setting values on the recorder based on loaded properties.
     */
    public void configFromProperties(final Properties props) {

        // If the key is absent, the current levels are kept.
        if (props.containsKey("log-levels")) {
            // Levels are applied first, so badProp warnings for later properties follow the new
            // levels.
            setLevels(parseLevels(props.getProperty("log-levels")));
        }

        // Null is passed when the key is absent or its value is not TRUE or FALSE.
        getWriter().doConsole(getBooleanProperty(props, "log-to-console"));

        if (props.containsKey("log-file-path")) {
            getWriter().setLogDir(new File(props.getProperty("log-file-path").trim()));
        }

        // Each limit is null when missing, unparsable, or not positive.
        getWriter().setMaxFileSize(getLongProperty(props, "log-file-size-limit"));
        getWriter().setMaxNumFiles(getLongProperty(props, "log-file-count"));

        // Files start only for an explicit TRUE. An absent or invalid value stops file logging.
        // Append defaults to true.
        if (Boolean.TRUE.equals(getBooleanProperty(props, "log-to-files"))) {
            final Boolean bool = getBooleanProperty(props, "log-file-append");
            getWriter().startFiles(bool == null ? true : bool.booleanValue());
        } else {
            getWriter().stopFiles();
        }
    }

    /**
     * Convenience method to read a Boolean property.
     *
     * @param props the properties object
     * @param name the name of the property to read
     * @return the boolean value; possibly {@code null} if not present
     */
    private Boolean getBooleanProperty(final Properties props, final String name) {

        Boolean result = null;

        if (props.containsKey(name)) {
            // US locale gives case-insensitive matching of TRUE and FALSE whatever the default
            // locale.
            final String test = props.getProperty(name).trim().toUpperCase(Locale.US);
            if ("TRUE".equals(test)) {
                result = Boolean.TRUE;
            } else if ("FALSE".equals(test)) {
                result = Boolean.FALSE;
            } else {
                // An invalid value is reported and then treated as absent.
                badProp(name, test);
            }
        }

        return result;
    }

    /**
     * Convenience method to read a long property.
     *
     * @param props the properties object
     * @param name the name of the property to read
     * @return the long value; possibly {@code null} if not present or invalid
     */
    private Long getLongProperty(final Properties props, final String name) {

        Long result = null;

        if (props.containsKey(name)) {
            final String value = props.getProperty(name).trim();
            try {
                result = Long.valueOf(value);
                // Zero and negative values are reported and returned as null.
                if (result.longValue() <= 0L) {
                    badProp(name, value);
                    result = null;
                }
            } catch (final NumberFormatException ex) {
                badProp(name, value);
            }
        }

        return result;
    }

    /**
     * Parses a set of logging levels.
     *
     * @param str a comma-separated list of levels
     * @return the combination of level bits that are turned on
     */
    public int parseLevels(final String str) {

        final int lvls;

        // ALL and NONE are recognized only as the whole string. In "ALL,SEVERE", the item "ALL" is
        // unknown and maps to ALL.
        if ("ALL".equalsIgnoreCase(str)) {
            lvls = ALL;
        } else if ("NONE".equalsIgnoreCase(str)) {
            lvls = NONE;
        } else {
            // For example, "severe, warning" gives 1 | 2 = 3. An empty string yields one empty
            // item, which maps to ALL with a warning.
            final String[] items = str.split(",");

            int combined = 0;

            for (final String item : items) {
                combined |= getLogLevel(item.trim());
            }

            lvls = combined;
        }

        return lvls;
    }

    /**
     * Gets the bit value for a log level described by a string.
     *
     * @param test the string to test
     * @return the bit value for that level, or ALL if the string does not match a level
     */
    private int getLogLevel(final String test) {

        final int lvls;

        if ("SEVERE".equalsIgnoreCase(test)) {
            lvls = SEVERE_BIT;
        } else if ("WARNING".equalsIgnoreCase(test)) {
            lvls = WARNING_BIT;
        } else if ("INFO".equalsIgnoreCase(test)) {
            lvls = INFO_BIT;
        } else if ("CONFIG".equalsIgnoreCase(test)) {
            lvls = CONFIG_BIT;
        } else if ("ENTERING".equalsIgnoreCase(test)) {
            lvls = ENTERING_BIT;
        } else if ("EXITING".equalsIgnoreCase(test)) {
            lvls = EXITING_BIT;
        } else if ("FINE".equalsIgnoreCase(test)) {
            lvls = FINE_BIT;
        } else if ("FINEST".equalsIgnoreCase(test)) {
            lvls = FINEST_BIT;
        } else {
            badProp("log-levels", test);
            // Any unknown name enables every level, so one misspelled entry turns on all logging.
            lvls = ALL;
        }

        return lvls;
    }

    /**
     * Converts levels to descriptive strings.
     *
     * @param theLevels the levels to convert
     * @return a comma-separated string giving the levels that will be logged
     */
    public static String levelsToString(final int theLevels) {

        final StringBuilder str = new StringBuilder(30);

        // Bits above 0xFF are masked off, so 0x1FF prints "ALL". For example, 5 prints
        // "SEVERE,INFO".
        if ((theLevels & ALL) == ALL) {
            str.append("ALL");
        } else if ((theLevels & ALL) == 0) {
            str.append("NONE");
        } else {
            // comma accumulates, so a separator precedes every label after the first one appended.
            boolean comma = appendBitLabel(str, theLevels, SEVERE_BIT, "SEVERE", false);
            comma |= appendBitLabel(str, theLevels, WARNING_BIT, "WARNING", comma);
            comma |= appendBitLabel(str, theLevels, INFO_BIT, "INFO", comma);
            comma |= appendBitLabel(str, theLevels, CONFIG_BIT, "CONFIG", comma);
            comma |= appendBitLabel(str, theLevels, ENTERING_BIT, "ENTERING", comma);
            comma |= appendBitLabel(str, theLevels, EXITING_BIT, "EXITING", comma);
            comma |= appendBitLabel(str, theLevels, FINE_BIT, "FINE", comma);
            appendBitLabel(str, theLevels, FINEST_BIT, "FINEST", comma);
        }

        return str.toString();
    }

    /**
     * Conditionally appends a logging level label to the builder for use in level summarization.
     *
     * @param str the string builder to which to append
     * @param theLevels the levels to convert
     * @param bit the bit corresponding to the test level
     * @param label the label to append
     * @param comma true if a comma needs to be appended before any label
     * @return true if label was appended (which means the caller should set comma=true for the next call)
     */
    private static boolean appendBitLabel(final StringBuilder str, final int theLevels, final int bit,
            final String label, final boolean comma) {

        final boolean wasAppended;

        if ((theLevels & bit) == bit) {
            if (comma) {
                str.append(',');
            }

            str.append(label);
            wasAppended = true;
        } else {
            wasAppended = false;
        }

        return wasAppended;
    }

    /**
     * Sets the logging levels observed by the log recorder.
     *
     * @param newLevels the new logging levels (a bitwise combination of the *_BIT constants)
     */
    public void setLevels(final int newLevels) {

        // The value is stored unmasked. Only bits 1 through 128 are ever tested.
        this.levels = newLevels;
    }

    /**
     * Accesses the writer that does the log file operations.
     *
     * @return the writer
     */
    public ObjLoggerWriter getWriter() {

        return this.writer;
    }

    /**
     * Logs a 'severe' message - something that should never happen and indicates a problem in the program.
     *
     * @param args the arguments to display in the message
     */
    public void severe(final Object... args) {

        if ((this.levels & SEVERE_BIT) != 0) {
            log('S', args);
        }
    }

    /**
     * Logs a 'warning' message - something unexpected but not necessarily wrong like a null pointer.
     *
     * @param args the arguments to display in the message
     */
    public void warning(final Object... args) {

        if ((this.levels & WARNING_BIT) != 0) {
            log('W', args);
        }
    }

    /**
     * Logs an informative message.
     *
     * @param args the arguments to display in the message
     */
    public void info(final Object... args) {

        if ((this.levels & INFO_BIT) != 0) {
            log('I', args);
        }
    }

    /**
     * Logs a message about configuration, which should generally be done only once at startup.
     *
     * @param args the arguments to display in the message
     */
    public void config(final Object... args) {

        if ((this.levels & CONFIG_BIT) != 0) {
            log('C', args);
        }
    }

    /**
     * Logs entering a method.
     *
     * @param args the arguments to display in the message
     */
    public void entering(final Object... args) {

        if ((this.levels & ENTERING_BIT) != 0) {
            log('>', args);
        }
    }

    /**
     * Logs leaving a method.
     *
     * @param args the arguments to display in the message
     */
    public void exiting(final Object... args) {

        if ((this.levels & EXITING_BIT) != 0) {
            log('<', args);
        }
    }

    /**
     * Logs a fine-detail message.
     *
     * @param args the arguments to display in the message
     */
    public void fine(final Object... args) {

        if ((this.levels & FINE_BIT) != 0) {
            final String str;

            // fine writes only the text: no timestamp, severity, source or exception detail.
            // Throwable arguments are dropped.
            synchronized (this.builder) {
                appendContent(args);
                str = this.builder.toString();
                this.builder.setLength(0);
            }

            this.writer.writeMessage(str);
        }
    }

    /**
     * Logs a finest-detail message.
     *
     * @param args the arguments to display in the message
     */
    public void finest(final Object... args) {

        if ((this.levels & FINEST_BIT) != 0) {
            final String str;

            synchronized (this.builder) {
                appendContent(args);
                str = this.builder.toString();
                this.builder.setLength(0);
            }

            // finest messages go only to the console, never to files.
            this.writer.writeConsole(str);
        }
    }

    /**
     * Logs a message.
     *
     * @param severity a character denoting the logging severity of the message
     * @param args the arguments to display in the message
     */
    private void log(final char severity, final Object... args) {

        final String str;

        // The shared builder is locked for the whole composition so concurrent messages cannot
        // interleave. The write happens after release, so output does not hold the lock.
        synchronized (this.builder) {
            this.date.setTime(System.currentTimeMillis());
            this.builder.append(this.dateFormat.format(this.date));
            this.builder.append(severity);
            this.builder.append(' ');
            appendContent(args);
            // The result looks like "03/14 09:26:53.589 W disk full (com.x.Foo:save line 42)".
            this.builder.append(' ');
            appendSource();
            // Each throwable and its cause chain follow on indented lines after the source.
            addExceptionInfo(INDENT, args);
            str = this.builder.toString();
            this.builder.setLength(0);
        }

        this.writer.writeMessage(str);
    }

    /**
     * Appends the content to the accumulated StringBuilder.
     *
     * @param args the objects to append (null entries append "null", throwables are skipped)
     */
    private void appendContent(final Object... args) {

        // Throwables are skipped here and described by addExceptionInfo instead.
        for (final Object arg : args) {
            if (arg == null) {
                this.builder.append("null");
            } else if (!(arg instanceof Throwable)) {
                this.builder.append(arg.toString());
            }
        }
    }

    /**
     * Appends information about any throwable arguments to the accumulated StringBuilder.
     *
     * @param indent the indentation string
     * @param args the objects whose throwables are to be described
     */
    private void addExceptionInfo(final String indent, final Object... args) {

        for (final Object arg : args) {
            if (arg instanceof Throwable) {
                Throwable thrown = (Throwable) arg;
                while (thrown != null) {
                    this.builder.append(CRLF);
                    this.builder.append(indent);
                    this.builder.append(thrown.getClass().getSimpleName());
                    if (thrown.getLocalizedMessage() != null) {
                        this.builder.append(": ");
                        this.builder.append(thrown.getLocalizedMessage());
                    }

                    final StackTraceElement[] stack = thrown.getStackTrace();
                    for (int k = 0; k < stack.length; ++k) {
                        this.builder.append(CRLF);
                        this.builder.append(indent);
                        this.builder.append(stack[k].toString());
                    }

                    // Causes are followed until getCause returns null, each chain separated by a
                    // "CAUSED BY:" line.
                    thrown = thrown.getCause();
                    if (thrown != null) {
                        this.builder.append(CRLF);
                        this.builder.append(indent);
                        this.builder.append("CAUSED BY:");
                    }
                }
            }
        }
    }

    /**
     * Appends the source of the logging call to the accumulated buffer.
     */
    private void appendSource() {

        // The stack of a fresh Throwable starts inside this logger. The first frame after the run
        // of ObjLogger frames is the caller.
        final StackTraceElement[] stack = new Throwable().getStackTrace();

        boolean found = false;

        for (int i = 0; i < stack.length; ++i) {
            if (getClass().getName().equals(stack[i].getClassName())) {
                // This should be it - we have the ObjLogger element, so what follows is the caller
                for (int j = i; j < stack.length; ++j) {
                    if (!getClass().getName().equals(stack[j].getClassName())) {
                        this.builder.append('(');
                        this.builder.append(stack[j].getClassName());
                        this.builder.append(':');
                        this.builder.append(stack[j].getMethodName());
                        this.builder.append(" line ");
                        this.builder.append(stack[j].getLineNumber());
                        this.builder.append(')');
                        found = true;
                        break;
                    }
                }
                // The search stops after the first run of ObjLogger frames, whether or not a
                // caller frame followed it.
                break;
            }
        }

        if (!found) {
            // This happens when the stack has no ObjLogger frame or no frame after it, for example
            // when the JVM omits frames.
            this.builder.append("(source unavailable)");
        }
    }

    /**
     * Issues a warning that a property had a bad value.
     *
     * @param propName the property name
     * @param badValue a string representation of the bad value
     */
    private void badProp(final String propName, final String badValue) {

        // This goes through warning, so it appears only while WARNING_BIT is enabled.
        warning("Invalid '", propName, "' entry (", badValue, ") in properties - ignoring");
    }
}
