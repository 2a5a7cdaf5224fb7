package com.quaberen.log;

/**
 * A base class for threads that do logging. This base class provides a single static {@code ObjLogger} used by the
 * thread (message composition is synchronized on the logger's builder - so this is thread safe). Objects that
 * extend this base class just need to add an import for it:
 *
 *      import com.quaberen.log.LoggedThread;
 *
 * and then add to their class
 *
 *      private static final ObjLogger LOG = new ObjLogger();
 *
 * and then can use that in their code as in
 *
 *      LOG.warning("data was (", data, ") and that is not good");
 */
public class LoggedThread extends Thread {

    /** A logging object. */
    protected static final ObjLogger LOG = new ObjLogger();

    /**
     * Constructs a new {@code LoggedThread}.
     *
     * @param threadName the name for the thread
     */
    public LoggedThread(final String threadName) {

        // LOG is static, so every LoggedThread shares one ObjLogger unless a subclass declares its
        // own, as the class comment shows.
        super(threadName);
    }
}
