package com.quaberen.filter;

/**
 * The run state of a filter in a filter tree, as set by the {@code FilterTreeExecutor} and shown by the filter's
 * renderer.
 */
public enum FilterState {

    /** The filter has not run. */
    IDLE,

    /** The filter is running. */
    RUNNING,

    /** The filter has run, or its outputs were already present in the pipe. */
    COMPLETED
}
