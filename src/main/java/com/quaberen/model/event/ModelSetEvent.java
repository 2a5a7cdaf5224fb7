package com.quaberen.model.event;

import com.quaberen.model.Model;

/**
 * Information about an action on a model set.
 */
public class ModelSetEvent {

    /**
     * The event type: the list of models has been changed by the addition or deletion or models, or the render
     * visualization's opaque object should be repainted.
     */
    private final transient ModelSetEventType eventType;

    /** The model that was added, deleted or modified. */
    private final transient Model model;

    /**
     * A flag (meant for the event type ModelSetEventType.model_to_be_deleted) that indicates the model should not be
     * deleted.
     */
    private transient boolean vetoed;

    /**
     * A human-readable reason why the action was vetoed (only set if the 'vetoed' flag is true).
     */
    private transient String vetoReason;

    /**
     * Constructs a new object.
     * 
     * @param evtType the event type
     * @param theModel the model that was the source of the event
     */
    public ModelSetEvent(final ModelSetEventType evtType, final Model theModel) {

        this.eventType = evtType;
        this.model = theModel;
    }

    /**
     * Queries the event type.
     * 
     * @return the event type (one of ModelSetEventType)
     */
    public ModelSetEventType getEventType() {

        return this.eventType;
    }

    /**
     * Queries the model.
     * 
     * @return the model that is the source of the event
     */
    public Model getModel() {

        return this.model;
    }

    /**
     * Vetoes the addition or deletion of the model.
     * 
     * @param reason a human-readable reason why the action is vetoed
     */
    public void veto(final String reason) {

        // Once set, the flag is never cleared by this class. A later veto() keeps the flag true
        // and replaces the reason with the newer one.
        this.vetoed = true;
        this.vetoReason = reason;
    }

    /**
     * Queries whether the action on the model has been vetoed.
     * 
     * @return true if the action was vetoed
     */
    public boolean isVetoed() {

        return this.vetoed;
    }

    /**
     * Queries the reason why the action was vetoed.
     * 
     * @return the reason why the action was vetoed, or null if it was not
     */
    public String getVetoReason() {

        // This stays null until veto() is called, and is still null after veto(null). Use
        // isVetoed() to test for a veto.
        return this.vetoReason;
    }
}
