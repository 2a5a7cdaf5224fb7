package com.quaberen.model.event;

/**
 * The types of events that can arise from a model set.
 */
public enum ModelSetEventType {

    /**
     * The list of models has been changed by the addition of a new model.
     */
    model_added,

    /**
     * A model is about to be deleted. Listeners may prevent deletion by calling veto() on the event.
     */
    model_to_be_deleted,

    /**
     * The list of models has been changed by the deletion of a model.
     */
    model_deleted,

    /**
     * The data on the currently-visible model has been externally modified and the visualization should be redrawn.
     */
    model_changed;
}
