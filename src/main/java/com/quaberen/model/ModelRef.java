package com.quaberen.model;

import java.io.Serializable;

/**
 * The value of a reference field: a pointer to another <code>Model</code>. References are compared by identity.
 */

public final class ModelRef implements Serializable {

    /** A version number for serialization. */
    private static final long serialVersionUID = -2260935137612262317L;

    /** The model referred to. */
    private final transient Model model;

    /**
     * Constructs a new <code>ModelRef</code>.
     * 
     * @param theModel
     *            The model referred to.
     */

    public ModelRef(final Model theModel) {

        this.model = theModel;
    }

    /**
     * Gets the model referred to.
     * 
     * @return The model.
     */

    public Model getModel() {

        return this.model;
    }

    /**
     * Gets the label of the model referred to.
     * 
     * @return The label.
     */

    @Override
    public String toString() {

        return this.model.getLabel();
    }
}
