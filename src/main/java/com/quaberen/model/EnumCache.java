package com.quaberen.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A cache of named enumerations.
 * 
 */

public class EnumCache {

    /** The enums, keyed by list name. */
    private final transient Map<String, ModelEnum> enums;

    /**
     * Constructs a new <code>EnumCache</code>.
     * 
     * @param initialSize
     *            The initial size.
     */

    public EnumCache(final int initialSize) {

        // The initial size is only a capacity hint, not a limit.
        this.enums = new HashMap(initialSize);
    }

    /**
     * Adds an enum to the cache.
     * 
     * @param theEnum
     *            The model enum.
     */

    public void addEnum(final ModelEnum theEnum) {

        // An enum whose list name is already present replaces the earlier one.
        this.enums.put(theEnum.getListName(), theEnum);
    }

    /**
     * Gets the names of all defined enums.
     * 
     * @return The names.
     */

    public Set<String> listNames() {

        // A live view of the keys: later additions show up in it, and removing a name from it
        // removes that enum from the cache.
        return this.enums.keySet();
    }

    /**
     * Gets the model enum set with a given list name.
     * 
     * @param name
     *            The enum name.
     * @return The enum set.
     */

    public ModelEnum get(final String name) {

        // Returns null when no enum has that name.
        return this.enums.get(name);
    }
}
