package com.quaberen.model.event;

/**
 * A class that listens for actions on a model set.
 */
public interface ModelSetListener {

    /**
     * Handles an action on a model set.
     * 
     * @param evt the event
     */
    void setAction(ModelSetEvent evt);
}
