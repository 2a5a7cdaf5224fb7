package com.quaberen.sparsearray;

/**
 * This interface must be implemented by objects that wish to be notified of changes to the state of a SparseArray.
 */

public interface ISparseArrayListener {

    /**
     * This method will be called when a SparseArray changes capacity as a result of adding a new object to it (and not
     * as a result of a call to setCapacity()).
     * <p>
     * <B>
     * NOTE: This method cannot make any calls back into the SparseArray in order to change its capacity (such as a call
     * to setCapacity(), add(), or remove() for an object that is not currently in the array).
     * <p>
     * If the SparseArray.add() method is called from the ISparseArrayListener, the behavior is undefined; the state of
     * the SparseArray will be out of sync and undefined behavior will result.
     * </B>
     *
     * @param array     The SparseArray.
     * @param newLength The new length to which the array has expanded.
     */

    void capacityChanged(SparseArray<?> array, int newLength);
}
