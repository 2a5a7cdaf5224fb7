package com.quaberen.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.TreeMap;

/**
 * The writer behind an {@code ObjLogger}. It takes fully formatted messages and writes them to the console (on by
 * default, written at once so the last lines of a short program are never lost) and to a rolling set of log files
 * (off until {@code startFiles} is called). File writes are queued as {@code LogEntry} objects and written by a
 * daemon thread; the files roll over when the current one passes a maximum size, and the oldest are deleted when
 * there are more than a maximum count. This class is thread safe.
 */
public class ObjLoggerWriter {

    /** The prefix of log file names. */
    private static final String FILE_PREFIX = "objlog_";

    /** The suffix of log file names. */
    private static final String FILE_SUFFIX = ".log";

    /** The line end written after each message. */
    private static final String CRLF = System.getProperty("line.separator", "\r\n");

    /** The stream to which console messages are written. */
    private final transient PrintStream console;

    /** Entries waiting to be written to files. */
    private final transient LinkedList<LogEntry> queue;

    /** True to write messages to the console. */
    private transient boolean toConsole;

    /** The directory in which log files are written. */
    private transient File logDir;

    /** The maximum size of one log file in bytes, or null for no limit. */
    private transient Long maxFileSize;

    /** The maximum number of log files kept, or null for no limit. */
    private transient Long maxNumFiles;

    /** The writer for the current log file, or null when files are off. */
    private transient Writer fileWriter;

    /** The number of the current log file. */
    private transient long fileNumber;

    /** The number of bytes in the current log file. */
    private transient long fileSize;

    /** The thread that writes queued entries to files, or null if not yet started. */
    private transient Thread fileThread;

    /**
     * Constructs a new {@code ObjLoggerWriter} that writes to the console and not to files.
     */
    public ObjLoggerWriter() {

        this.console = System.out;
        this.queue = new LinkedList<>();
        this.toConsole = true;
        this.logDir = new File(System.getProperty("user.dir", "."));
    }

    /**
     * Turns console output on or off.
     *
     * @param theConsole TRUE to write to the console, FALSE not to, null to leave the setting as it is
     */
    public synchronized void doConsole(final Boolean theConsole) {

        if (theConsole != null) {
            this.toConsole = theConsole.booleanValue();
        }
    }

    /**
     * Sets the directory in which log files are written. It takes effect when files are next started.
     *
     * @param theDir the log directory
     */
    public synchronized void setLogDir(final File theDir) {

        if (theDir != null) {
            this.logDir = theDir;
        }
    }

    /**
     * Sets the size at which a log file is closed and a new one begun.
     *
     * @param theSize the size in bytes, or null to leave the limit as it is
     */
    public synchronized void setMaxFileSize(final Long theSize) {

        if (theSize != null) {
            this.maxFileSize = theSize;
        }
    }

    /**
     * Sets the number of log files kept in the log directory.
     *
     * @param theCount the number of files, or null to leave the limit as it is
     */
    public synchronized void setMaxNumFiles(final Long theCount) {

        if (theCount != null) {
            this.maxNumFiles = theCount;
        }
    }

    /**
     * Starts writing messages to files in the log directory.
     *
     * @param append true to go on writing at the end of the newest existing log file, false to begin a new file
     */
    public synchronized void startFiles(final boolean append) {

        if (this.fileWriter != null) {
            return;
        }

        final TreeMap<Long, File> files = listLogFiles();
        this.fileNumber = files.isEmpty() ? 0 : files.lastKey().longValue() + (append ? 0 : 1);

        try {
            openFile(append);
        } catch (final IOException ex) {
            this.console.println("Unable to open log file in " + this.logDir + ": " + ex.getMessage());
            return;
        }

        if (this.fileThread == null) {
            this.fileThread = new Thread(new Runnable() {

                /**
                 * Writes the queued entries to the files.
                 */
                @Override
                public void run() {

                    writeQueued();
                }
            }, "Log writer");
            this.fileThread.setDaemon(true);
            this.fileThread.start();
            Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {

                /**
                 * Writes what is queued and stops writing to files.
                 */
                @Override
                public void run() {

                    stopFiles();
                }
            }, "Log flush"));
        }
    }

    /**
     * Writes any queued entries and stops writing messages to files.
     */
    public synchronized void stopFiles() {

        if (this.fileWriter != null) {
            drainQueue();
            try {
                this.fileWriter.close();
            } catch (final IOException ex) {
                this.console.println("Unable to close log file: " + ex.getMessage());
            }
            this.fileWriter = null;
            this.queue.clear();
        }
    }

    /**
     * Writes a message to the console (if enabled) and to the log files (if started).
     *
     * @param theMessage the formatted message
     */
    public synchronized void writeMessage(final String theMessage) {

        writeConsole(theMessage);

        if (this.fileWriter != null) {
            this.queue.add(new LogEntry(theMessage));
            notifyAll();
        }
    }

    /**
     * Writes a message to the console only (if enabled), never to files.
     *
     * @param theMessage the formatted message
     */
    public synchronized void writeConsole(final String theMessage) {

        if (this.toConsole) {
            this.console.print(theMessage + CRLF);
            this.console.flush();
        }
    }

    /**
     * The body of the file writing thread: waits for queued entries and writes them.
     */
    private synchronized void writeQueued() {

        while (true) {
            try {
                while (this.queue.isEmpty()) {
                    wait();
                }
            } catch (final InterruptedException ex) {
                return;
            }
            drainQueue();
        }
    }

    /**
     * Writes every queued entry to the current file, rolling over to a new file as the size limit is passed.
     */
    private void drainQueue() {

        while (!this.queue.isEmpty() && this.fileWriter != null) {
            final String text = this.queue.removeFirst().getMessage() + CRLF;
            final int bytes = text.getBytes(StandardCharsets.UTF_8).length;
            try {
                if (this.maxFileSize != null && this.fileSize > 0
                        && this.fileSize + bytes > this.maxFileSize.longValue()) {
                    this.fileWriter.close();
                    ++this.fileNumber;
                    openFile(false);
                }
                this.fileWriter.write(text);
                this.fileWriter.flush();
                this.fileSize += bytes;
            } catch (final IOException ex) {
                this.console.println("Unable to write log file: " + ex.getMessage());
                try {
                    this.fileWriter.close();
                } catch (final IOException closeEx) {
                    // Nothing more can be done with this file.
                }
                this.fileWriter = null;
                this.queue.clear();
            }
        }
    }

    /**
     * Opens the log file with the current number, then deletes the oldest files beyond the count limit.
     *
     * @param append true to append to the file if it exists
     * @throws IOException if the file could not be opened
     */
    private void openFile(final boolean append) throws IOException {

        if (!this.logDir.exists() && !this.logDir.mkdirs()) {
            throw new IOException("Unable to create " + this.logDir);
        }

        final File file = new File(this.logDir, FILE_PREFIX + this.fileNumber + FILE_SUFFIX);
        this.fileSize = append && file.exists() ? file.length() : 0;
        this.fileWriter = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8);

        if (this.maxNumFiles != null) {
            final TreeMap<Long, File> files = listLogFiles();
            while (files.size() > this.maxNumFiles.longValue()) {
                files.pollFirstEntry().getValue().delete();
            }
        }
    }

    /**
     * Lists the log files in the log directory by their number.
     *
     * @return the map from file number to file
     */
    private TreeMap<Long, File> listLogFiles() {

        final TreeMap<Long, File> result = new TreeMap<>();
        final File[] list = this.logDir.listFiles();

        if (list != null) {
            for (final File file : list) {
                final String name = file.getName();
                if (name.startsWith(FILE_PREFIX) && name.endsWith(FILE_SUFFIX)) {
                    try {
                        result.put(Long.valueOf(name.substring(FILE_PREFIX.length(),
                                name.length() - FILE_SUFFIX.length())), file);
                    } catch (final NumberFormatException ex) {
                        // Not one of ours: skip it.
                    }
                }
            }
        }

        return result;
    }
}
