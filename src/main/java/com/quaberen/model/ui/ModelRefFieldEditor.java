/*
 * Edits one ModelRef value of a Model through a combo box that lists the labels of the models in
 * the edited model's set whose class name matches the validator's reference class. The combo holds
 * label strings rather than models, so isValueValid and commit each fetch the set's models for
 * that class again and resolve the selected label to the first model with an equal label, wrapping
 * it in a new ModelRef. isValueValid shows the validator's message in the feedback panel, commit
 * writes the resolved reference or null, and revert refills the item list from the set before
 * selecting the stored model's label.
 */
package com.quaberen.model.ui;

import com.quaberen.model.Model;
import com.quaberen.model.ModelField;
import com.quaberen.model.ModelRef;
import com.quaberen.model.ModelSet;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A control that can be used to edit an {@code ModelRef} field of a {@code Model} object with a possible suffix and a feedback (error
 * messages) panel.
 */
public class ModelRefFieldEditor extends AbstractFieldEditor {

    /** The serial version UID for this class. */
    private static final long serialVersionUID = -7623963983093689988L;

    /** The referenced class name. */
    private final transient String clsName;

    /** The model set from which references are pulled. */
    private final transient ModelSet set;

    /** The combo box for selecting a model object. */
    private final transient JComboBox combo;

    /**
     * Constructs a {@code ModelRefFieldEditor}.
     *
     * @param theModel      the {@code Model} object to edit
     * @param theField      the {@code ModelField} to edit
     * @param theValueIndex the field value index
     * @param theLabel      the label appearing next to the field
     */
    public ModelRefFieldEditor(final Model theModel, final ModelField theField, final int theValueIndex,
            final JLabel theLabel) {

        super(theModel, theField, theValueIndex, theLabel);

        final ModelRef initVal = theModel.get((ModelRef) theField.getId(), getValueIndex());

        // The model must already belong to a set, because this constructor and every later lookup
        // call through it.
        this.set = theModel.getModelSet();

        this.clsName = theField.getValidator().getRefClass();

        final Model[] objects = this.set.getAllByClassName(this.clsName);
        // The names array is filled in the same order as the set returned the models, so position
        // i in the combo is the label of objects[i] at construction time.
        final String[] names = new String[objects.length];
        for (int i = 0; i < names.length; ++i) {
            names[i] = objects[i].getLabel();
        }

        this.combo = new JComboBox<>(names);

        if (initVal == null) {
            this.combo.setSelectedItem(null);
        } else {
            final Model selected = initVal.getModel();

            // Compares the class name of the referenced model's model-class object with the stored
            // reference class name; the label is preselected only on a match, otherwise the combo
            // starts with nothing selected.
            if (selected.getModelClass().getClass().getName().equals(this.clsName)) {
                this.combo.setSelectedItem(selected.getLabel());
            } else {
                this.combo.setSelectedItem(null);
            }
        }

        final JPanel flow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        flow.add(this.combo);
        if (theField.getSuffix() != null) {
            flow.add(new JLabel(theField.getSuffix()));
        }
        flow.add(getFeedback());
        add(flow, BorderLayout.CENTER);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEnabled(final boolean enabled) {

        this.combo.setEnabled(enabled);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValueValid() {

        String err;

        // The cast holds because every combo item is a label string added here or in revert.
        final String text = (String) this.combo.getSelectedItem();
        if (text == null) {
            err = getField().getValidator().validate(null);
        } else {
            final Model[] objects = this.set.getAllByClassName(this.clsName);
            Model referenced = null;

            // When two models share a label, the first one returned by the set is the one
            // referenced.
            for (int i = 0; i < objects.length; ++i) {
                if (objects[i].getLabel().equals(text)) {
                    referenced = objects[i];
                    break;
                }
            }

            if (referenced == null) {
                // The selected label can be missing when the model it named was removed from the
                // set after the combo was filled.
                err = "Referenced object no longer exists";
            } else {
                final ModelRef value = new ModelRef(referenced);
                err = getField().getValidator().validate(value);
            }
        }

        setFeedback(err == null, err);

        if (err == null) {
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean commit() {

        boolean done;

        try {
            final String text = (String) this.combo.getSelectedItem();

            if (text == null) {
                getObject().set((ModelRef) getField().getId(), getValueIndex(), null);
            } else {
                final Model[] objects = this.set.getAllByClassName(this.clsName);
                Model referenced = null;

                for (int i = 0; i < objects.length; ++i) {
                    if (objects[i].getLabel().equals(text)) {
                        referenced = objects[i];
                        break;
                    }
                }

                if (referenced == null) {
                    // A label that no longer resolves is written as a null reference instead of
                    // failing the commit.
                    getObject().set((ModelRef) getField().getId(), getValueIndex(), null);
                } else {
                    final ModelRef value = new ModelRef(referenced);
                    getObject().set((ModelRef) getField().getId(), getValueIndex(), value);
                }
            }
            done = true;

        } catch (final Exception ex) {
            done = false;
        }

        // Success clears the feedback; a failure marks it without any message.
        setFeedback(done, null);

        return done;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void revert() {

        final ModelRef value = getObject().get((ModelRef) getField().getId(), getValueIndex());

        if (value == null) {
            // A null value only clears the selection and leaves the item list as it was.
            this.combo.setSelectedItem(null);
        } else {
            final String label = value.getModel().getLabel();
            boolean found = false;

            // The items are rebuilt so that models added to or removed from the set since
            // construction are reflected in the list.
            this.combo.removeAllItems();

            final Model[] objects = this.set.getAllByClassName(this.clsName);
            for (int i = 0; i < objects.length; ++i) {
                this.combo.addItem(objects[i].getLabel());

                if (objects[i].getLabel().equals(label)) {
                    found = true;
                }
            }

            if (found) {
                this.combo.setSelectedItem(label);
            } else {
                this.combo.setSelectedItem(null);
            }
        }

        setFeedback(true, null);
    }
}
