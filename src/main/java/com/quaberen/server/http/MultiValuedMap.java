package com.quaberen.server.http;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A map from String to String array.  This class is to contain HTTP header fields, and so can be used multiple times
 * for the same name.
 */

public final class MultiValuedMap {

    /** The locale with which to lower-case header names. */
    private static final Locale LOCALE = new Locale("en", "US");

    /** A lock to control access to methods that modify the map. */
    private final transient Object synch = new Object();

    /** The map. */
    private transient Map<String, String[]> map;

    /**
     * Creates a new {@code MultiValuedMap}.
     */
    public MultiValuedMap() {

        // The map is created on first add or set. A null map means no fields, and every reader
        // treats it that way.
        this.map = null;
    }

    /**
     * Method numNames returns the number of field names in this map.
     *
     * @return the number of field names.
     */
    public int numNames() {

        int count;

        synchronized (this.synch) {
            count = (this.map == null) ? 0 : this.map.size();
        }

        return count;
    }

    /**
     * Method containsName checks to see if a particular field name is present.
     *
     * @param name the name to check
     * @return true if there is at least one field; false if not
     */
    public boolean containsName(final String name) {

        boolean result;

        synchronized (this.synch) {
            // Names are matched case-insensitively by lower-casing with a fixed locale, so lookups
            // do not depend on the default locale. Once the map exists, a null name throws
            // NullPointerException.
            result = (this.map == null) ? false : this.map.containsKey(name.toLowerCase(LOCALE));
        }

        return result;
    }

    /**
     * Method add adds a field to the map.
     *
     * @param name  the name of the field
     * @param value the value of the field
     */
    public void add(final String name, final String value) {

        synchronized (this.synch) {
            if (this.map == null) {
                this.map = new HashMap<>(2);
            }

            final String lower = name.toLowerCase(LOCALE);
            final String[] current = this.map.get(lower);
            final String[] newList;

            // Values keep insertion order. Each add copies the array; a third value, for example,
            // copies 2 entries into a new array of length 3.
            if (current == null) {
                newList = new String[] { value };
            } else {
                newList = new String[current.length + 1];
                System.arraycopy(current, 0, newList, 0, current.length);
                newList[current.length] = value;
            }

            // Stored arrays are replaced and never changed in place, which lets getFirst and
            // getAll read them outside the lock.
            this.map.put(lower, newList);
        }
    }

    /**
     * Method set removes all entries corresponding to the specified name and adds just one.
     *
     * @param name  the name of the field
     * @param value the value of the field
     */
    public void set(final String name, final String value) {

        final String[] newList = new String[] { value };

        synchronized (this.synch) {
            if (this.map == null) {
                this.map = new HashMap<>(2);
            }

            this.map.put(name.toLowerCase(LOCALE), newList);
        }
    }

    /**
     * Method getNames gets an array containing the names of all fields.
     *
     * @return the array
     */
    public String[] getNames() {

        String[] result;

        synchronized (this.synch) {
            if (this.map == null) {
                result = new String[0];
            } else {
                // Returned names are the lower-cased forms, not the spelling passed to add or set.
                result = new String[this.map.size()];

                if (result.length > 0) {
                    this.map.keySet().toArray(result);
                }
            }
        }

        return result;
    }

    /**
     * Method getFirst gets the first value of a named field.
     *
     * @param name the name of the field
     * @return the value of the field; null if no such field exists
     */
    public String getFirst(final String name) {

        String[] values;

        synchronized (this.synch) {
            if (this.map == null) {
                values = null;
            } else {
                values = this.map.get(name.toLowerCase(LOCALE));
            }
        }

        final String result;

        if ((values == null) || (values.length == 0)) {
            result = null;
        } else {
            result = values[0];
        }

        return result;
    }

    /**
     * Method getAll gets the value of a particular field.  As a name can occur more than once, this method returns an
     * array containing all the values of the field; if there are no fields exactly matching the specified name, an
     * empty array will be returned.
     *
     * @param name the name of the field
     * @return the value of the field
     */
    public String[] getAll(final String name) {

        String[] list;

        synchronized (this.synch) {
            if (this.map == null) {
                list = null;
            } else {
                list = this.map.get(name.toLowerCase(LOCALE));
            }
        }

        final String[] result;

        if (list == null) {
            result = new String[0];
        } else {
            // A copy is returned so callers cannot change the stored array.
            result = list.clone();
        }

        return result;
    }

    /**
     * Method removeAll gets rid of all values associated with the specified name; if there were none, the table has
     * not changed.
     *
     * @param name the name of the field
     */
    public void removeAll(final String name) {

        synchronized (this.synch) {
            if (this.map != null) {
                this.map.remove(name.toLowerCase(LOCALE));
            }
        }
    }

    /**
     * Method clear removes all fields from the map.
     */
    public void clear() {

        synchronized (this.synch) {
            if (this.map != null) {
                this.map.clear();
                // Setting the map back to null returns it to the same empty state as a new
                // instance.
                this.map = null;
            }
        }
    }
}
