package com.quaberen.model;

import com.quaberen.model.ui.AbstractVisualization;

/**
 * A model class with no fields, used where a <code>Model</code> is needed only for its identity (the target of the
 * <code>ModelRef</code> field keys built by <code>Keys</code>).
 */

public class TrivialModel extends AbstractModelClass {

    /** A version number for serialization. */
    private static final long serialVersionUID = 2936584119406315582L;

    /**
     * Constructs a new <code>TrivialModel</code>.
     */

    public TrivialModel() {

        super("Trivial model", "Trivial models", false, new Object[0]);
    }

    /**
     * Does nothing, since the class has no fields.
     * 
     * @param model
     *            The data model object being processed.
     */

    @Override
    public void processNewModel(final Model model) {

        // Nothing to do.
    }

    /**
     * Gets no view.
     * 
     * @param model
     *            The <code>Model</code> to visualize.
     * @return <code>null</code>.
     */

    @Override
    public AbstractVisualization createViz(final Model model) {

        return null;
    }

    /**
     * Does nothing, since the class has no fields.
     * 
     * @param model
     *            The object to update.
     */

    @Override
    public void computeDerived(final Model model) {

        // Nothing to do.
    }
}
