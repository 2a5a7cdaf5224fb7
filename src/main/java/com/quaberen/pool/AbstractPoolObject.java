package com.quaberen.pool;

import com.quaberen.log.LoggedObject;

/**
 * <code>AbstractPoolObject</code> is the base class from which all classes that will be pooled must be
 * derived. This class simply adds some functionality to the <code>Object</code> class that will allow an
 * object to reference the pool from which it came.<br><br>
 *
 * Requirements for derivation from this class include:<br>
 * 1.  Reimpletement the <code>toVirginState()</code> method so that it returns the object to a newly
 *     constructed state, in which all persistent fields are cleared.<br>
 * 2.  Reimplement the <code>getCopy()</code> method so that it returns a new instance of the class that
 *     is an exact replica of the object itself (persistent values are retained).<br>
 * 3.  Construct a prototype object and pass it to a pool (see {@link Pool#Pool(AbstractPoolObject, int, int)}
 *           using the 3-parameter constructor.  That pool will be given an initial set of replica objects.<br>
 * 4.  When the object is no longer needed, call <code>returnToPool()</code> to return the object to
 *           the pool from which it came.  If there is no more room in the pool, or the pool was
 *           terminated, the object will die.
 */

public abstract class AbstractPoolObject extends LoggedObject implements IPoolObject {

    /** An object for synchronization. */
    protected final transient Object synch = new Object();

    /** The pool (if any) this object is from. */
    private transient Pool<? extends AbstractPoolObject> fromPool;

    /**
     * Assigns this object to a pool.
     * @param newPool the pool from which this object was checked out
     */
    public void setFromPool(final Pool<? extends IPoolObject> newPool) {
        // A null pool means "not checked out". Pool.checkOut and Pool.checkIn assert this state.
        this.fromPool = newPool;
    }

    /**
     * Queries the pool from which to obtain this object.
     * @return the pool from which this object came
     */
    public Pool<? extends IPoolObject> getFromPool() {
        return this.fromPool;
    }

    /** Returns this object to the state it was in immediately after being created. */
    public abstract void toVirginState();

    /** Returns an object that is identical to this one in all saved values. */
    public abstract IPoolObject getCopy();

    /** Makes sure that an object is fully dead (all references and handles closed). */
    public abstract void die();

    /** 
     * Returns this object back to the pool for re-use. This differs from the 
     * <code>checkIn()</code> method in that the <code>checkIn()</code> method expects an
     * argument identifying the object so it can check the object in, while this returns
     * itself back to the pool.
     */
    public void returnToPool() {

        // This is valid only while checked out. After checkIn the pool link is null, so a second
        // return, or a return of an object that was never checked out, fails here.
        this.fromPool.checkIn(this);
    }
}
