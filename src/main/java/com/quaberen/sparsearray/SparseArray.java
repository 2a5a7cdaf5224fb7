package com.quaberen.sparsearray;

import com.quaberen.log.LoggedObject;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This is my implementation of a sparse array. Note that SparseArray implements the Iterable interface, which means
 * that you can iterate over the filled elements in the array (from least index to greatest) using the enhanced syntax
 * for loops. You may, during iteration, remove the current element of the array.
 */

public class SparseArray<E> extends LoggedObject implements Iterable<E> {

    /**
     * The number if items by which the array length is increased if an item is added and there is no empty space.
     */

    public static final int BLOCK_SIZE = 64;

    /** The Class<> for the type of object stored in this array. */
    private transient final Class<E> objClass;

    /** The array of objects. */
    private transient E[] objects;

    /** The index of the first unused object location in the array. */
    private transient int firstAvailable;

    /** The number of objects installed into the array. */
    private transient int numObjects;

    /** The array of ISparseArrayListener's for this array. */
    private transient final List<ISparseArrayListener> listeners;

    /**
     * Constructs a new <code>SparseArray</code>. This method must be passed the Class<> for the object type it will
     * contain; this is required to enable the creation of an object array of the appropriate type.
     *
     * @param clazz The Class<> for the type of object that will be stored in the array.
     */

    public SparseArray(final Class<E> clazz) {

        // The default capacity equals BLOCK_SIZE (64), the same step by which add() grows a full
        // array.
        this(clazz, BLOCK_SIZE);
    }

    /**
     * Constructs a new <code>SparseArray</code>, specifying the initial capacity.
     *
     * @param clazz       The Class<> for the type of object that will be stored in the array.
     * @param initialSize The initial capacity.
     */

    public SparseArray(final Class<E> clazz, final int initialSize) {

        this.objClass = clazz;
        this.firstAvailable = 0;
        this.numObjects = 0;

        // Java cannot create a generic array directly, so the array is built from the element
        // class; this makes the unchecked cast match the real element type. All slots start null,
        // and null means empty. A zero capacity is allowed: the first add() grows it to 64.
        this.objects = (E[]) Array.newInstance(clazz, initialSize);

        this.listeners = new ArrayList<ISparseArrayListener>(1);
    }

    /**
     * Adds an ISparseArrayListener to the set of listeners on this SparseArray. The listener will be notified whenever
     * the SparseArray expands its capacity via the add() method.
     *
     * @param listener The listener.
     */

    public void addListener(final ISparseArrayListener listener) {

        // The listener list is guarded by its own lock, not by the array. A listener already
        // present (by equals) is not added twice.
        synchronized (this.listeners) {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
    }

    /**
     * Removes an ISparseArrayListener from the set of listeners on this SparseArray.
     *
     * @param listener The listener.
     */

    public void removeListener(final ISparseArrayListener listener) {

        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Gets the capacity of the sparse array. The capacity is the maximum number of objects that can be accommodated
     * without expanding the array.
     *
     * @return The current capacity.
     */

    public int capacity() {

        return this.objects.length;
    }

    /**
     * Sets the capacity of the sparse array. The capacity is the maximum number of objects that can be accommodated
     * without expanding the array. Setting the capacity lower than the current capacity has no effect.
     *
     * @param newCap The new capacity.
     */

    public void setCapacity(final int newCap) {

        final int len = this.objects.length;

        // The array only grows. Elements are copied to the same indices, so indices already handed
        // out stay valid. Listeners are not notified from here.
        if (newCap > len) {
            final E[] newArray = (E[]) Array.newInstance(this.objClass, newCap);
            System.arraycopy(this.objects, 0, newArray, 0, len);
            this.objects = newArray;
        }
    }

    /**
     * Gets the number of objects currently stored in the sparse array.
     *
     * @return The number of objects.
     */

    public int size() {

        return this.numObjects;
    }

    /**
     * Tests to see if an item in the sparse array is filled (empty means it is null and available).
     *
     * @param index The index to check.
     * @return <code>true</code> if the item is filled; <code>false</code> if it is empty and available.
     */

    public boolean isFilled(final int index) {

        boolean result;

        // A null slot counts as empty, and only a non-null slot counts as filled.
        if (this.objects[index] != null) {
            result = true;
        }
        else {
            result = false;
        }

        return result;
    }

    /**
     * Gets the index of the next filled spot in the array.
     *
     * @param index The index to begin searching (inclusive)
     * @return The index of the next filled spot; -1 if none is found.
     */

    public int nextFilled(final int index) {

        int result = -1;

        // A linear scan from index to the end. A start at or past the length returns -1, and a
        // negative start throws.
        for (int i = index; i < this.objects.length; ++i) {
            if (this.objects[i] != null) {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * Removes the object from a specified postion in the sparse array.
     *
     * @param index The index in the sparse array to remove.
     * @return The object that was in that spot, or <code>null</code> if the spot was empty.
     */

    public E remove(final int index) {

        E obj;

        if (this.objects[index] == null) {
            obj = null;
        }
        else {
            obj = this.objects[index];
            this.objects[index] = null;
            this.numObjects--;

            // firstAvailable is kept at the lowest known empty slot so add() refills gaps from the
            // bottom. For example, if firstAvailable is 5 and slot 2 is removed, it becomes 2.
            if (index < this.firstAvailable) {
                this.firstAvailable = index;
            }
        }

        return obj;
    }

    /**
     * Adds a new object to the sparse array. If there is a null spot available in the array, the object will be
     * inserted there. Otherwise, the array is expanded to allow for a new spot.
     * <p>
     * If the array expands its capacity to accommodate the new object, all registered ISparseArrayListener's are called
     * back. See the notes on the ISparseArrayListener interface.
     *
     * @param object The object to add.
     * @return The index at which the object was added.
     */

    public int add(final E object) {

        final int len = this.objects.length;
        int index;
        boolean doNotify;

        // If the count is below the length, there is a free slot at firstAvailable. Take it, then
        // scan forward for the next null slot. If none is found, firstAvailable is left at len.
        // For example, with len 64 and only slots 10 and 20 empty, index 10 is used and
        // firstAvailable becomes 20.
        if (this.numObjects != len) {
            index = this.firstAvailable;
            this.firstAvailable = len;
            for (int i = index + 1; i < len; ++i) {
                if (this.objects[i] == null) {
                    this.firstAvailable = i;
                    break;
                }
            }
            doNotify = false;
        }

        else {
            // Full array: grow by BLOCK_SIZE. The new object goes at the old length and the next
            // free slot is just after it. For example, 64 full slots give capacity 128, index 64
            // and firstAvailable 65.
            this.setCapacity(len + BLOCK_SIZE);
            index = len;
            this.firstAvailable = len + 1;

            // Slots created by setCapacity start null, so this warning only fires if that
            // invariant has been broken.
            if (this.objects[this.firstAvailable] != null) {
                this.LOG.warning("After expanding sparse array, next item filled");
            }
            doNotify = true;
        }

        // An occupied target is only logged; the store below still overwrites it.
        if (this.objects[index] != null) {
            this.LOG.warning("SparseArray of len ", Integer.toString(this.objects.length), " stomping entry at ",
                    Integer.toString(index));
        }

        this.objects[index] = object;
        this.numObjects++;

        // NOTE: We only call back to the listeners if the capacity of the array was increased.

        if (doNotify) {
            // Listeners run after the object is stored and counted, so capacity() already reports
            // the new length. The callbacks run while holding the listener lock.
            synchronized (this.listeners) {
                for (final ISparseArrayListener listener : this.listeners) {
                    listener.capacityChanged(this, this.capacity());
                }
            }
        }

        return index;
    }

    /**
     * Adds a new object to the sparse array at a specific index; the specifid index must be currently empty. An attempt
     * to store the object at a populated index will result in an exception.
     *
     * @param object The object to store in the array.
     * @param index  The index at which to store it.
     * @throws SparseArrayException Thrown if the desired index is already populated.
     */

    public void add(final E object, final int index) throws SparseArrayException {

        // This overload never grows the array. An index at or beyond the capacity throws
        // SparseArrayException, and a negative index fails on the array access.
        if (this.objects.length > index) {
            if (this.objects[index] != null) {
                throw new SparseArrayException("Index " + index + " already occupied");
            }
            this.objects[index] = object;
            this.numObjects++;

            // Filling the first available slot moves firstAvailable on to the next empty one.
            while (this.firstAvailable < this.objects.length && this.objects[this.firstAvailable] != null) {
                ++this.firstAvailable;
            }
        }
        else {
            throw new SparseArrayException("Index " + index + " out of bounds");
        }
    }

    /**
     * Gets the object stored at a specified index into a sparse array.
     *
     * @param index The index into the array; this is assumed to be in bounds and must be obtained using the nextFilled()
     *              method or similar.
     * @return The object.
     */

    public E get(final int index) {

        // There is no bounds or emptiness check: an empty slot returns null.
        return this.objects[index];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Iterator<E> iterator() {

        // Each iterator reads this array live; it takes no copy.
        return new SparseArrayIterator<E>(this);
    }
}
