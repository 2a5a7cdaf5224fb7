package com.quaberen.filter;

/**
 * An output of a filter: the class of pipe item it produces, a description, and the key under which the item is added
 * to the pipe.
 */
public class FilterOutput {

    /** The class of pipe item the output produces. */
    public final Class<? extends AbstractPipeItem> type;

    /** A description of the output. */
    public final String description;

    /** The key under which the output item is added to the pipe. */
    private String key;

    /**
     * Constructs a new {@code FilterOutput}.
     *
     * @param theType        the class of pipe item the output produces
     * @param theDescription a description of the output
     * @param theKey         the key under which the output item is added to the pipe
     */
    public FilterOutput(final Class<? extends AbstractPipeItem> theType, final String theDescription,
                        final String theKey) {

        this.type = theType;
        this.description = theDescription;
        this.key = theKey;
    }

    /**
     * Gets the key under which the output item is added to the pipe.
     *
     * @return the key
     */
    public String getKey() {

        return this.key;
    }

    /**
     * Sets the key under which the output item is added to the pipe.
     *
     * @param theKey the key
     */
    public void setKey(final String theKey) {

        this.key = theKey;
    }
}
