package com.quaberen.buffer;

/**
 * A queue of {@code PooledByteBuffer} objects.  The queue maintains objects in order, with {@code PooledBuffer}s
 * being added at the end, and removed from the front.
 * <p>
 * This class is thread safe.
 */
public final class PooledByteBufferQueue {

    /** Synchronization object. */
    private final transient Object synch = new Object();

    /** A listener for notifications on adding data to the queue. */
    private transient IQueueListener listener;

    /** The head of the linked list. */
    private transient PooledByteBuffer head;

    /** The tail of the linked list. */
    private transient PooledByteBuffer tail;

    /** The number of items in the queue. */
    private transient int numItems;

    /**
     * A flag that is set when the queue is closed - once closed, it will never be re-used.  This flag can be tested
     * after retrieving data from the queue to determine whether a {@code IQueueListener} should be immediately
     * registered to receive further data
     */
    private transient boolean closed;

    /**
     * Constructs a new {@code PooledByteBufferQueue}.
     */
    public PooledByteBufferQueue() {

        super();
    }

    /**
     * Sets the listener that will receive messages when data is added to the {@code PooledByteBufferQueue}.
     *
     * @param theListener the listener
     */
    public void setListener(final IQueueListener theListener) {

        synchronized (this.synch) {
            this.listener = theListener;
        }
    }

    /**
     * Adds a {@code PooledBuffer} to the end of this linked list.
     *
     * @param buf the {@code PooledBuffer} to add
     */
    public void add(final PooledByteBuffer buf) {

        // The buffer must not already be linked. Otherwise its successors would silently join the
        // queue while numItems counts only one. The check runs only with assertions enabled.
        assert buf.getNext() == null;

        final IQueueListener toNotify;

        synchronized (this.synch) {
            if (this.tail == null) {
                this.head = buf;
                this.tail = buf;
            } else {
                this.tail.setNext(buf);
                this.tail = buf;
            }

            ++this.numItems;
            // The listener is captured under the lock but called after the lock is released. It
            // can therefore call get or size on this queue without deadlock.
            toNotify = this.listener;
        }

        if (toNotify != null) {
            toNotify.queueDataAdded(this);
        }
    }

    /**
     * Peeks at the first {@code PooledBuffer} in this linked list.
     *
     * @return the first {@code PooledBuffer}, or {@code null} if there are none left
     */
    public PooledByteBuffer peek() {

        synchronized (this.synch) {
            return this.head;
        }
    }

    /**
     * Gets (and removes) the first {@code PooledBuffer} in this linked list.
     *
     * @return the first {@code PooledBuffer}, or {@code null} if there are none left
     */
    public PooledByteBuffer get() {

        final PooledByteBuffer buf;
        synchronized (this.synch) {
            buf = this.head;

            if (buf != null) {
                this.head = buf.getNext();

                // When the last item leaves, tail is cleared too, so the next add starts a new
                // list at head.
                if (this.head == null) {
                    this.tail = null;
                } else {
                    // Unlinks the removed buffer so it carries no reference into the queue. When
                    // it was the last item its next is already null.
                    buf.setNext(null);
                }

                --this.numItems;
            }
        }

        return buf;
    }

    /**
     * Gets the number of items in the queue.
     *
     * @return the number of items
     */
    public int size() {

        synchronized (this.synch) {
            return this.numItems;
        }
    }

    /**
     * Closes the queue and removes all items remaining in it.  The items are returned to the buffer pool.
     */
    public void close() {

        final IQueueListener toNotify;
        synchronized (this.synch) {
            this.tail = null;
            // Each pass re-reads head. The successor is taken before the buffer goes back to the
            // pool, so the link is read while the buffer is still owned here.
            for (PooledByteBuffer buf = this.head; buf != null; buf = this.head) {
                this.head = buf.getNext();
                buf.returnToPool();
            }
            // The count is zeroed directly because every buffer has just been returned to the
            // pool.
            this.numItems = 0;
            toNotify = this.listener;
            // Clearing the listener stops any notices after close.
            this.listener = null;
        }

        this.closed = true;

        if (toNotify != null) {
            // The close notice is sent outside the lock, like queueDataAdded in add.
            toNotify.queueClosed(this);
        }
    }

    /**
     * Queries whether the queue has been closed.  Once a queue is closed, it is never re-used.
     *
     * @return {@code true} if the queue has been closed; {@code false} otherwise
     */
    public boolean isClosed() {

        synchronized (this.synch) {
            return this.closed;
        }
    }
}
