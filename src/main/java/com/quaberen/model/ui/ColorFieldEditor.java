package com.quaberen.model.ui;

import com.quaberen.color.ColorControl;
import com.quaberen.model.Model;
import com.quaberen.model.ModelField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The field editor for {@code Field}'s of type {@link java.awt.Color}.
 */

public class ColorFieldEditor extends AbstractFieldEditor {

    /** Generated serial version UID. */
    private static final long serialVersionUID = 6375578658102011186L;

    /** The ColorControl displaying and editing the value. */
    private final transient ColorControl colors;

    /**
     * Constructs a new {@code ColorFieldEditor}.
     *
     * @param theObject     the object whose field is edited
     * @param theField      the field to edit
     * @param theValueIndex the index of the value to edit
     * @param theLabel      the label to apply to the field
     */
    public ColorFieldEditor(final Model theObject, final ModelField theField, final int theValueIndex,
                            final JLabel theLabel) {

        super(theObject, theField, theValueIndex, theLabel);

        // The model's value seeds the control, which then holds the edited color until commit or
        // revert.
        final Color initVal = theObject.get((Color) theField.getId(), theValueIndex);
        this.colors = new ColorControl(initVal);

        final JPanel flow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        flow.add(this.colors);

        if (theField.getSuffix() != null) {
            flow.add(new JLabel(theField.getSuffix()));
        }

        // Feedback goes last in the row, after the optional suffix.
        flow.add(getFeedback());

        add(flow, BorderLayout.CENTER);
    }

    /**
     * Enables or disables the control.
     *
     * @param enabled {@code true} to enable the field editor, {@code false} to disable it
     */
    @Override
    public void setEnabled(final boolean enabled) {

        // The ColorControl is the only input widget, so it alone is toggled.
        this.colors.setEnabled(enabled);
    }

    /**
     * Tests whether the current field value (the value in the field editor) is valid (allowed by the validator). If it
     * is not valid, the validator's error message is shown as feedback.
     *
     * @return true if the current value of the field is valid
     */
    @Override
    public boolean isValueValid() {

        // The value checked is the color currently selected in the control, not the value in the
        // model.
        final String err = getField().getValidator().validate(this.colors.getSelectedColor());
        setFeedback(err == null, err);

        final boolean good;
        if (err == null) {
            good = true;
        } else {
            good = false;
        }

        return good;
    }

    /**
     * Commits the current contents of the field being edited to the model. This method should be called only after a
     * call to {@code isValueValid()} has returned {@code true}.
     *
     * @return {@code true} if the commit was successful; {@code false} if there was an error committing the value
     */
    @SuppressWarnings("boxing")
    @Override
    public boolean commit() {

        boolean done;

        try {
            // An IllegalArgumentException from the model becomes a failed commit instead of
            // propagating.
            getObject().set((Color) getField().getId(), getValueIndex(), this.colors.getSelectedColor());
            done = true;
        } catch (final IllegalArgumentException e) {
            done = false;
        }

        // On success this clears any earlier error text. On failure it shows the error state
        // without a message.
        setFeedback(done, null);
        return done;
    }

    /**
     * Reverts any edits made to the field, restoring the editor display to correspond to the current value of the field
     * in the model.
     */
    @Override
    public void revert() {

        // The model's value is pushed back into the control, discarding unsaved edits.
        final Color value = getObject().get((Color) getField().getId(), getValueIndex());
        this.colors.setSelectedColor(value);

        setFeedback(true, null);
    }
}
