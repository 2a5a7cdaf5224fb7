package com.quaberen.model;

import com.quaberen.model.event.ModelSetEvent;
import com.quaberen.model.event.ModelSetEventType;
import com.quaberen.model.event.ModelSetListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The models of one model database, kept in the order they were added, with the listeners told of each action on
 * them.
 */

public class ModelSet {

    /** The models, keyed by model ID. */
    private final transient Map<String, Model> models;

    /** The listeners. */
    private final transient List<ModelSetListener> listeners;

    /**
     * Constructs a new, empty <code>ModelSet</code>.
     */

    public ModelSet() {

        this.models = new LinkedHashMap<String, Model>(50);
        this.listeners = new ArrayList<ModelSetListener>(5);
    }

    /**
     * Generates a model ID not used by any model in this set.
     * 
     * @return The new ID.
     */

    public String newModelId() {

        String id = Model.newModelId();

        while (this.models.containsKey(id)) {
            id = Model.newModelId();
        }

        return id;
    }

    /**
     * Adds a model to the set and tells the listeners.
     * 
     * @param theModel
     *            The model to add.
     */

    public void add(final Model theModel) {

        this.models.put(theModel.getModelId(), theModel);
        theModel.setModelSet(this);
        fire(new ModelSetEvent(ModelSetEventType.model_added, theModel));
    }

    /**
     * Removes a model from the set, unless a listener vetoes it.
     * 
     * @param theModelId
     *            The ID of the model to remove.
     * @return True if the model was removed; false if it was not in the set or the removal was vetoed.
     */

    public boolean remove(final String theModelId) {

        final Model model = this.models.get(theModelId);
        boolean removed = false;

        if (model != null) {
            final ModelSetEvent evt = new ModelSetEvent(
                    ModelSetEventType.model_to_be_deleted, model);
            fire(evt);

            if (!evt.isVetoed()) {
                this.models.remove(theModelId);
                model.setModelSet(null);
                fire(new ModelSetEvent(ModelSetEventType.model_deleted, model));
                removed = true;
            }
        }

        return removed;
    }

    /**
     * Tells the listeners that the values of a model have changed.
     * 
     * @param theModel
     *            The model that changed.
     */

    public void fireModelChanged(final Model theModel) {

        fire(new ModelSetEvent(ModelSetEventType.model_changed, theModel));
    }

    /**
     * Gets the model with an ID.
     * 
     * @param theModelId
     *            The model ID.
     * @return The model, or null if none has the ID.
     */

    public Model get(final String theModelId) {

        return this.models.get(theModelId);
    }

    /**
     * Tests whether any other model in the set references a model.
     * 
     * @param theModel
     *            The model.
     * @return True if referenced.
     */

    public boolean isReferenced(final Model theModel) {

        boolean ref = false;

        for (final Model test : this.models.values()) {
            if (test != theModel && test.references(theModel)) {
                ref = true;
                break;
            }
        }

        return ref;
    }

    /**
     * Gets all models of a class.
     * 
     * @param theClass
     *            The model class.
     * @return The models, in the order they were added.
     */

    public Model[] getAllByClass(final AbstractModelClass theClass) {

        final List<Model> list = new ArrayList<Model>(this.models.size());

        for (final Model test : this.models.values()) {
            if (test.getModelClass() == theClass) {
                list.add(test);
            }
        }

        return list.toArray(new Model[list.size()]);
    }

    /**
     * Gets all models whose class has a Java class name.
     * 
     * @param theClassName
     *            The Java class name of the model class, or null for all models.
     * @return The models, in the order they were added.
     */

    public Model[] getAllByClassName(final String theClassName) {

        final List<Model> list = new ArrayList<Model>(this.models.size());

        for (final Model test : this.models.values()) {
            if (theClassName == null
                    || theClassName.equals(test.getModelClass().getClass().getName())) {
                list.add(test);
            }
        }

        return list.toArray(new Model[list.size()]);
    }

    /**
     * Adds a listener.
     * 
     * @param theListener
     *            The listener.
     */

    public void addSetListener(final ModelSetListener theListener) {

        this.listeners.add(theListener);
    }

    /**
     * Removes a listener.
     * 
     * @param theListener
     *            The listener.
     */

    public void removeSetListener(final ModelSetListener theListener) {

        this.listeners.remove(theListener);
    }

    /**
     * Sends an event to every listener.
     * 
     * @param evt
     *            The event.
     */

    private void fire(final ModelSetEvent evt) {

        for (final ModelSetListener listener : new ArrayList<ModelSetListener>(this.listeners)) {
            listener.setAction(evt);
        }
    }
}
