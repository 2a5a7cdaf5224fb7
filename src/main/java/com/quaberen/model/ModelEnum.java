package com.quaberen.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A named list of integer values, each with a name and optional attributes (the "enum-list" validator rule).
 */

public class ModelEnum {

    /** The list name. */
    private final transient String listName;

    /** The item names, in the order added. */
    private final transient List<String> names;

    /** The item values, in the order added. */
    private final transient List<Integer> values;

    /** The attributes of each item, keyed by item value. */
    private final transient Map<Integer, Map<String, Object>> attributes;

    /**
     * Constructs a new, empty <code>ModelEnum</code>.
     * 
     * @param theListName
     *            The list name.
     */

    public ModelEnum(final String theListName) {

        this.listName = theListName;
        this.names = new ArrayList<String>(10);
        this.values = new ArrayList<Integer>(10);
        this.attributes = new HashMap<Integer, Map<String, Object>>(10);
    }

    /**
     * Adds an item to the list.
     * 
     * @param theName
     *            The item name.
     * @param theValue
     *            The item value.
     */

    public void addItem(final String theName, final int theValue) {

        this.names.add(theName);
        this.values.add(Integer.valueOf(theValue));
    }

    /**
     * Gets the list name.
     * 
     * @return The name.
     */

    public String getListName() {

        return this.listName;
    }

    /**
     * Gets the item names, in order.
     * 
     * @return The names.
     */

    public String[] getNames() {

        return this.names.toArray(new String[this.names.size()]);
    }

    /**
     * Gets the name of the item with a value.
     * 
     * @param theValue
     *            The value.
     * @return The name, or null if no item has the value.
     */

    public String nameForValue(final int theValue) {

        final int index = this.values.indexOf(Integer.valueOf(theValue));

        return index == -1 ? null : this.names.get(index);
    }

    /**
     * Gets the value of the item with a name.
     * 
     * @param theName
     *            The name.
     * @return The value, or null if no item has the name.
     */

    public Integer valueForName(final String theName) {

        final int index = this.names.indexOf(theName);

        return index == -1 ? null : this.values.get(index);
    }

    /**
     * Gets an attribute of the item with a value.
     * 
     * @param theValue
     *            The item value.
     * @param theAttr
     *            The attribute name.
     * @return The attribute value, or null if not set.
     */

    public Object getItemAtrribute(final int theValue, final String theAttr) {

        final Map<String, Object> map = this.attributes.get(Integer.valueOf(theValue));

        return map == null ? null : map.get(theAttr);
    }
}
