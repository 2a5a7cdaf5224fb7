package com.quaberen.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quaberen.buffer.PooledByteBuffer;
import com.quaberen.buffer.PooledByteBufferQueue;

import org.junit.Test;

/**
 * Tests the object pool with pooled byte buffers and the byte buffer queue.
 */
public class PoolTest {

    /**
     * Checked-out buffers come back to the pool clean, and the pool grows on demand.
     */
    @Test
    public void checkOutAndReturn() {

        final Pool<PooledByteBuffer> pool = new Pool<>(new PooledByteBuffer(16), 2, 4);
        final PooledByteBuffer buf = pool.checkOut();
        assertEquals(1, pool.getAvailable());
        assertEquals(2, pool.getTotal());

        buf.put((byte) 7);
        buf.returnToPool();
        assertEquals(2, pool.getAvailable());

        final PooledByteBuffer again = pool.checkOut();
        assertEquals(0, again.position());
        final PooledByteBuffer second = pool.checkOut();
        final PooledByteBuffer third = pool.checkOut();
        assertNotSame(second, third);
        assertEquals(3, pool.getTotal());
        assertEquals(16, third.getBuffer().capacity());
    }

    /**
     * The queue keeps buffers in order, and closing it returns what it holds to the pool.
     */
    @Test
    public void queueOrderAndClose() {

        final Pool<PooledByteBuffer> pool = new Pool<>(new PooledByteBuffer(8), 3, 3);
        final PooledByteBufferQueue queue = new PooledByteBufferQueue();
        final PooledByteBuffer first = pool.checkOut();
        final PooledByteBuffer second = pool.checkOut();
        queue.add(first);
        queue.add(second);
        queue.add(pool.checkOut());
        assertEquals(3, queue.size());
        assertEquals(0, pool.getAvailable());

        assertSame(first, queue.get());
        assertSame(second, queue.peek());
        queue.close();
        assertTrue(queue.isClosed());
        assertEquals(0, queue.size());
        assertNull(queue.get());
        assertEquals(2, pool.getAvailable());
    }
}
