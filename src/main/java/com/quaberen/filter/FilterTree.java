package com.quaberen.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of filters. Each filter's inputs are joined to the outputs of filters earlier in the list with the
 * same key, so the list order is also an order in which the filters can run. The executor reads the tree on a worker
 * thread while the panel edits it, so every method is synchronized.
 */
public class FilterTree {

    /** The filters, in order. */
    private final List<AbstractFilter> filters;

    /**
     * Constructs a new, empty {@code FilterTree}.
     */
    public FilterTree() {

        this.filters = new ArrayList<>(10);
    }

    /**
     * Gets the number of filters in the tree.
     *
     * @return the number of filters
     */
    public synchronized int getNumFilters() {

        return this.filters.size();
    }

    /**
     * Gets a filter from the tree.
     *
     * @param theIndex the index of the filter
     * @return the filter
     */
    public synchronized AbstractFilter getFilter(final int theIndex) {

        return this.filters.get(theIndex);
    }

    /**
     * Adds a filter to the end of the tree.
     *
     * @param theFilter the filter to add
     */
    public synchronized void addFilter(final AbstractFilter theFilter) {

        this.filters.add(theFilter);
    }

    /**
     * Inserts a filter into the tree.
     *
     * @param theIndex  the index at which to insert the filter
     * @param theFilter the filter to insert
     */
    public synchronized void addFilter(final int theIndex, final AbstractFilter theFilter) {

        this.filters.add(theIndex, theFilter);
    }

    /**
     * Removes a filter from the tree.
     *
     * @param theIndex the index of the filter to remove
     * @return the removed filter
     */
    public synchronized AbstractFilter removeFilter(final int theIndex) {

        return this.filters.remove(theIndex);
    }
}
