package com.quaberen.buffer;

/**
 * An interface to be implemented by any class that wishes to receive messages about changes to a
 * {@code PooledByteBufferQueue}.
 */
public interface IQueueListener {

    /**
     * This method is called whenever a new {@code PooledByteBuffer} is added to a {@code PooledByteBufferQueue}.
     *
     * @param queue the queue that received the data
     */
    void queueDataAdded(PooledByteBufferQueue queue);

    /**
     * This method is called when a {@code PooledByteBufferQueue} that this object is listening to is closed.
     *
     * @param queue the queue that was closed
     */
    void queueClosed(PooledByteBufferQueue queue);
}
