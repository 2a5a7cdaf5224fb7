package com.quaberen.pool;

import com.quaberen.log.LoggedObject;

/**
 * <p>
 * Manages a collection of objects that will be reused to improve execution speed and reduce memory needs over time. An
 * object pool requires two steps to initialize:
 * <ol>
 * <li>First, construct a prototype object. The pool will use this object to dispense copies whenever an object is
 * requested. The object should be in a clear (empty) state, although this is not required.
 * <li>Second, pass the prototype object to the pool's constructor using the three-parameter constructor. This
 * constructor will reset the prototype to its virgin state, mark it as belonging to no pool, and copy it to
 * initialize the pool as an array of objects. The prototype is kept to produce further copies as needed.
 * </ol>
 * The objects to be pooled must extend the {@link AbstractPoolObject} class. Its
 * {@link AbstractPoolObject#toVirginState} method must be re-implemented to clear any unique contents.
 * </p>
 * <p>
 * Once the pool is initialized, the objects can be checked out from and back into the pool as needed.
 * </p>
 * <p>
 * When the pool is terminated (by calling its {@link #die} method), two things happen: (1) all pooled objects are
 * killed, forcing them to release their resources and (2) subsequent attempts to check an object back into the pool
 * will cause those objects to be killed.
 */

public final class Pool<E extends AbstractPoolObject> extends LoggedObject {

    /** The prototype instance. */
    private final transient E prototype;

    /** A synchronization object. */
    private final transient Object synch;

    /** The maximum size of the pool. */
    private final transient int maxPoolSize;

    /** The total number of objects currently loaned out or in the pool. */
    private transient int total;

    /** The total number of objects available in the pool. */
    private transient int available;

    /** The pooled objects. This may contain nulls. */
    private transient IPoolObject[] objectPool;

    /**
     * Constructs a new <code>Pool</code>.
     * @param proto the type of objects to pool (an instance)
     * @param initialSize the initial size of the pool
     * @param maxSize the maximum size to which the pool can grow
     */
    public Pool(final E proto, final int initialSize, final int maxSize) {

        // These asserts run only with assertions enabled. They require 0 <= initialSize <=
        // maxSize.
        assert proto != null;
        assert initialSize >= 0;
        assert maxSize >= initialSize;

        this.synch = new Object();
        this.prototype = proto;
        // The prototype is cleared and detached before any copies are made from it.
        this.prototype.toVirginState();
        this.prototype.setFromPool(null);
        this.maxPoolSize = maxSize;

        this.objectPool = new IPoolObject[initialSize];

        for (int i = 0; i < initialSize; ++i) {
            this.objectPool[i] = proto.getCopy();
        }
        // total counts every live object, stored or loaned. available counts stored ones, which
        // fill slots 0..available-1.
        this.total = initialSize;
        this.available = initialSize;
    }

    /**
     * Referenes the total number of objects in the pool.
     * @return the total number of objects in the pool
     */
    public int getTotal() {
        synchronized (this.synch) {
            return this.total;
        }
    }

    /**
     * Refereneces the number of objects available in the pool.
     * @return the number of objects available in the pool
     */
    public int getAvailable() {
        synchronized (this.synch) {
            return this.available;
        }
    }

    /**
     * Checks out an object from the pool. If no pooled object is available, a new copy of the prototype is created.
     * @return the checked out object
     */
    public E checkOut() {

        IPoolObject obj;

        synchronized (this.synch) {
            if (this.available > 0) {

                this.available--;
                // Objects are taken from the top of the stack. The slot is nulled so the pool
                // holds no link to loaned objects.
                obj = this.objectPool[this.available];
                this.objectPool[this.available] = null;
            } else {

                // Loans may exceed maxPoolSize. The maximum only limits how many objects are kept
                // in storage.
                obj = this.prototype.getCopy();
                ++this.total;
            }
        }

        assert obj.getFromPool() == null;

        obj.setFromPool(this);
        return (E) obj;
    }

    /**
     * Checks an object into the pool.
     * @param obj the object to check back into the pool
     */
    public void checkIn(final AbstractPoolObject obj) {

        assert obj.getFromPool() == this;

        // The link is cleared before the object is killed or stored, so a later checkOut finds it
        // detached.
        obj.setFromPool(null);

        synchronized (this.synch) {
            if (this.objectPool == null) {

                // A null array means die() has run. total was already reset to 0 then, so it is
                // left alone.
                obj.die();
            } else if (this.available == this.maxPoolSize) {

                // The pool is full, so the object is dropped instead of stored, and it no longer
                // counts in total.
                obj.die();
                --this.total;
            } else {

                obj.toVirginState();

                if (this.available == this.objectPool.length) {

                    // Growth doubles the array, with a minimum of 1 for a zero-length array, and
                    // is capped at maxPoolSize. Examples: 0 to 1, 4 to 8, or 4 to 6 when the
                    // maximum is 6. Here length equals available, which is below maxPoolSize, so
                    // the new size is always at least one larger.
                    int size = Math.max(1, this.objectPool.length << 1);

                    if (size > this.maxPoolSize) {
                        size = this.maxPoolSize;
                    }

                    final AbstractPoolObject[] newPool = new AbstractPoolObject[size];
                    System.arraycopy(this.objectPool, 0, newPool, 0, this.available);
                    this.objectPool = newPool;
                }

                this.objectPool[this.available] = obj;
                ++this.available;
            }
        }
    }

    /**
     * Makes sure the pool is completely dead. All objects in the pool are killed, so we release their resources.
     */
    public void die() {

        synchronized (this.synch) {
            // Only the first available slots hold objects.
            for (int i = 0; i < this.available; ++i) {
                this.objectPool[i].die();
                this.objectPool[i] = null;
            }

            // Objects still on loan are killed when they are checked in later, because objectPool
            // is null by then.
            if (this.total > this.available) {
                LOG.warning("Pool of ", this.prototype.getClass().getName(), " terminated while ",
                        Integer.toString(this.total - this.available), " objects were still checked out");
            }

            this.prototype.die();
            this.objectPool = null;
            this.available = 0;
            this.total = 0;
        }
    }
}
