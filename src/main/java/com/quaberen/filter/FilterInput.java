package com.quaberen.filter;

/**
 * An input of a filter: the class of pipe item it consumes, a description, and the key of the pipe item it is joined
 * to (null until the input is joined to the output of a filter above it).
 */
public class FilterInput {

    /** The class of pipe item the input consumes. */
    public final Class<? extends AbstractPipeItem> type;

    /** A description of the input. */
    public final String description;

    /** The key of the pipe item the input reads (null if not joined). */
    private String key;

    /**
     * Constructs a new {@code FilterInput}.
     *
     * @param theType        the class of pipe item the input consumes
     * @param theDescription a description of the input
     */
    public FilterInput(final Class<? extends AbstractPipeItem> theType, final String theDescription) {

        this.type = theType;
        this.description = theDescription;
        this.key = null;
    }

    /**
     * Gets the key of the pipe item the input reads.
     *
     * @return the key (null if not joined)
     */
    public String getKey() {

        return this.key;
    }

    /**
     * Sets the key of the pipe item the input reads.
     *
     * @param theKey the key (null if not joined)
     */
    public void setKey(final String theKey) {

        this.key = theKey;
    }
}
