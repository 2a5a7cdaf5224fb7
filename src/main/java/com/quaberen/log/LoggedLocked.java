package com.quaberen.log;

/**
 * A {@code LoggedObject} whose state may be accessed from multiple threads.  This class provides thread-safe locking
 * operations for read access to its observable data, and a single thread is allowed to mutate its observable data's
 * state.  If an attempt is made to mutate the observable data of this object from a listener, an exception is thrown.
 *
 * This object may support observation of its state and notification of listeners as that state changes.  If an
 * attempt is made by a listener to mutate the state of the object, an exception is thrown.
 */
public class LoggedLocked extends LoggedObject {

    /** The object on which to synchronize. */
    private final Object lockSynch;

    /** The number of threads that currently have read locks. */
    private int numReaders;

    /** The number of threads that currently have write locks. */
    private int numWriters;

    /** The current thread holding a write lock. */
    private Thread curWriter;

    /** Semaphore set to TRUE during a burst of listener notification. */
    private boolean notifyingListeners;

    /**
     * Constructs a new {@code LoggedLocked}.
     */
    public LoggedLocked() {

        super();

        // A private monitor keeps outside code that synchronizes on this instance from taking part
        // in the lock's wait and notify.
        this.lockSynch = new Object();
        this.numReaders = 0;
        this.numWriters = 0;
        this.curWriter = null;
        this.notifyingListeners = false;
    }

    /**
     * Acquires a write lock on this object.
     */
    public final void writeLock() {

        synchronized (this.lockSynch) {
            try {
                // While we cannot acquire the write lock because other threads hold read or write locks, wait.  Note
                // that if this thread already holds a write lock, we just put in a reentrant lock.  This single thread
                // is allowed to modify the object from begin to end of a burst of state change notification, and to
                // allow calls to already-notified listeners from within other code triggered by those notifications
                // (like other methods on this object).
                while ((this.numReaders > 0) || (this.curWriter != null)) {

                    // If we acquired the write lock, just record another level of locking
                    if (Thread.currentThread() == this.curWriter) {

                        // Don't allow mutation of this object during a burst of listener notifications.
                        if (this.notifyingListeners) {
                            // The exception is thrown before the count is raised, so the caller
                            // must not call writeUnlock for this failed attempt.
                            throw new IllegalStateException(
                                    "Attempt to mutate in notification");
                        }

                        // Each nested writeLock needs its own writeUnlock. For example, two calls
                        // give a count of 2, and only the second unlock clears curWriter and wakes
                        // waiters.
                        ++this.numWriters;
                        return;
                    }

                    // Waiting releases lockSynch so holders can unlock. The loop rechecks the
                    // condition after every wake-up.
                    this.lockSynch.wait();
                }

                // No readers, writers, save ourselves as a writer and return lock
                this.curWriter = Thread.currentThread();
                this.numWriters = 1;
            } catch (final InterruptedException ex) {
                // An interrupt while waiting is turned into an Error instead of being passed back
                // to the caller.
                throw new Error("Interrupted attempt to aquire write lock");
            }
        }
    }

    /**
     * Releases a write lock on this object.
     */
    public final void writeUnlock() {

        synchronized (this.lockSynch) {
            --this.numWriters;
            // An extra unlock is held at zero instead of making the count negative.
            if (this.numWriters <= 0) {
                this.numWriters = 0;
                this.curWriter = null;
                // All waiters are woken because both readers and a writer may now proceed.
                this.lockSynch.notifyAll();
            }
        }
    }

    /**
     * Acquires a read lock on this object.
     */
    public final void readLock() {

        synchronized (this.lockSynch) {
            try {
                // While we cannot acquire the read lock because other threads hold write lock, wait.  Note that if this
                // thread already holds the write lock, we just don't record anything - this allows this thread to do
                // further reads while holding a write lock.
                while (this.curWriter != null) {

                    // If we acquired the write lock, just return - don't record the read lock.
                    if (this.curWriter == Thread.currentThread()) {
                        // A writer's own reads are not counted, so readUnlock skips the decrement
                        // for that thread as well.
                        return;
                    }

                    this.lockSynch.wait();
                }

                // No writers, save ourselves as a reader and return lock
                ++this.numReaders;
            } catch (final InterruptedException ex) {
                throw new Error("Interrupted attempt to aquire read lock");
            }
        }
    }

    /**
     * Releases a read lock on this object.
     */
    public final void readUnlock() {

        synchronized (this.lockSynch) {

            // If we acquired the write lock, just return - we didn't record the read lock.  Note that this means we
            // cannot verify that a read lock was really acquired for this thread.
            if (this.curWriter == Thread.currentThread()) {
                return;
            }

            if (this.numReaders <= 0) {
                // Reaching zero means readUnlock was called without a matching readLock.
                throw new IllegalStateException(
                        "Read lock released when no read locks were open");
            }

            --this.numReaders;
            this.lockSynch.notify();
        }
    }

    /**
     * Sets the state variable that identifies that we are currently iterating over a set of change listeners.  This
     * prevents any errant listener from attempting to modify the object during the notification process.
     */
    public void startNotifyingListeners() {

        synchronized (this.lockSynch) {
            // The flag matters only for the thread holding the write lock. Other threads are
            // already blocked in writeLock by curWriter.
            this.notifyingListeners = true;
        }
    }

    /**
     * Clears the state variable that identifies that we are currently iterating over a set of change listeners.  This
     * allows further state changes to this object.
     */
    public void endNotifyingListeners() {

        synchronized (this.lockSynch) {
            this.notifyingListeners = false;
        }
    }

    /**
     * Queries whether the current thread is the thread that holds the write lock.
     * @return true if this thread holds the write lock; false otherwise
     */
    public boolean isCurWriter() {
        if (this.curWriter == Thread.currentThread()) {
            return true;
        }
        return false;
    }
}
