package com.quaberen.model.ui;

import com.quaberen.model.Model;
import com.quaberen.model.ModelField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Class to handle edits for model fields of type boolean.
 */

public class BooleanFieldEditor extends AbstractFieldEditor {

    private static final long serialVersionUID = 3412932891331381590L;

	/** The check box where the user edits the boolean value. */
    private final transient JCheckBox check;

    /**
     * Constructs a new {@code BooleanFieldEditor}.
     *
     * @param theObject     the record being edited
     * @param theField      the field being edited
     * @param theValueIndex the index of the value being edited
     * @param theLabel      the label for the field
     */
    public BooleanFieldEditor(final Model theObject,
            final ModelField theField, final int theValueIndex,
            final JLabel theLabel) {

        super(theObject, theField, theValueIndex, theLabel);

        final Boolean initVal =
                theObject.get((Boolean) theField.getId(),
                        getValueIndex());
        this.check = new JCheckBox();
        // A null stored value shows unchecked, since Boolean.TRUE.equals is false for null.
        this.check.setSelected(Boolean.TRUE.equals(initVal));

        final JPanel flow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        flow.add(this.check);
        if (theField.getSuffix() != null) {
            flow.add(new JLabel(theField.getSuffix()));
        }
        // No feedback indicator is added, because this editor never reports an error.
        add(flow, BorderLayout.CENTER);
    }

    /**
     * Called to enable or disable the components.
     *
     * @param enabled true to enable, false to disable
     */
    @Override
    public void setEnabled(final boolean enabled) {

        this.check.setEnabled(enabled);
    }

    /**
     * Method to determine whether the value currently present in the component
     * is valid. A check box value is always valid.
     *
     * @return true
     */
    @Override
    public boolean isValueValid() {

        return true;
    }

    /**
     * Called to give the user component a chance to update the underlying
     * object.
     *
     * @return true if commit was successful; false if error occurred
     */
    @Override
    public boolean commit() {

        boolean done;
        try {
            // The check box has only two states, so committing always stores TRUE or FALSE. A null
            // stored value becomes FALSE after the first commit.
            getObject().set((Boolean) getField().getId(),
                    getValueIndex(),
                    this.check.isSelected() ? Boolean.TRUE : Boolean.FALSE);
            done = true;
        } catch (final IllegalArgumentException ex) {
            // Only IllegalArgumentException is turned into a false result; any other exception
            // from set propagates to the caller.
            done = false;
        }

        return done;
    }

    /**
     * Called to give the user component a chance to reset its state to the
     * value currently stored in the underlying object.
     */
    @Override
    public void revert() {

        final Boolean value = getObject().get(
                (Boolean) getField().getId(), getValueIndex());
        // No feedback is reset here, since this editor adds no feedback indicator.
        this.check.setSelected(Boolean.TRUE.equals(value));
    }
}
