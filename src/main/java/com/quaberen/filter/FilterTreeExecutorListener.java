package com.quaberen.filter;

import java.beans.PropertyChangeListener;

/**
 * An interface implemented by classes that respond to a {@code FilterTreeExecutor} as it runs. Listeners are also
 * registered as property change listeners on the executor.
 */
public interface FilterTreeExecutorListener extends PropertyChangeListener {

    /**
     * Method invoked when filter tree execution is complete.
     */
    void done();

    /**
     * Method invoked when a filter execution step is processed.
     *
     * @param filter  the filter in progress
     * @param current the current step
     * @param total   the total number of steps
     */
    void process(AbstractFilter filter, int current, int total);
}
