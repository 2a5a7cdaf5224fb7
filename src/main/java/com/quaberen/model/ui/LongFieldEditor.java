package com.quaberen.model.ui;

import com.quaberen.model.Model;
import com.quaberen.model.ModelField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A control that can be used to edit an {@code Long} field of a {@code Model} object with a possible suffix and a
 * feedback (error messages) panel.
 */
public class LongFieldEditor extends AbstractFieldEditor {

    /** The serial version UID for this class. */
    private static final long serialVersionUID = 2128609800776347410L;

    /** The editable text field. */
    private final transient JTextField textField;

    /**
     * Constructs an {@code LongFieldEditor}.
     *
     * @param theObject     the {@code Model} object to edit
     * @param theField      the {@code ModelField} to edit
     * @param theValueIndex the field value index
     * @param theLabel      the label appearing next to the field
     */
    public LongFieldEditor(final Model theObject, final ModelField theField, final int theValueIndex,
                           final JLabel theLabel) {

        // The superclass must run first because getValueIndex() below reads the index it stores.
        super(theObject, theField, theValueIndex, theLabel);

        // A null stored value shows as an empty field, matching the way commit() stores an empty
        // field as null.
        final Long initVal = theObject.get((Long) theField.getId(), getValueIndex());
        final String text;
        if (initVal == null) {
            text = "";
        } else {
            text = initVal.toString();
        }

        // 13 is the width in columns, which leaves room for the longest long value with its sign.
        this.textField = new JTextField(text, 13);

        final JPanel flow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        flow.add(this.textField);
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
        this.textField.setEnabled(enabled);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValueValid() {

        String err;
        final String text = this.textField.getText();

        try {
            if (text.length() == 0) {
                // An empty field is passed to the validator as null, so the validator alone
                // decides whether a blank is allowed.
                err = getField().getValidator().validate(null);
            } else {
                // Decimals, spaces and values beyond the long range (for example
                // 9223372036854775808) all throw here and are reported as "Invalid integer".
                final Long value = Long.valueOf(text);
                err = getField().getValidator().validate(value);
            }
        } catch (final NumberFormatException ex) {
            err = "Invalid integer";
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

        final String text = this.textField.getText();

        boolean done;
        try {
            if (text.length() == 0) {
                // Any failure from parsing or from the model's setter is caught below and reported
                // only as false, with no message.
                getObject().set((Long) getField().getId(), getValueIndex(), null);
            } else {
                final Long value = Long.valueOf(text);
                getObject().set((Long) getField().getId(), getValueIndex(), value);
            }
            done = true;
        } catch (final Exception ex) {
            done = false;
        }

        setFeedback(done, null);

        return done;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void revert() {

        final Long value = getObject().get((Long) getField().getId(), getValueIndex());
        // Clears the error indicator so that the old feedback does not outlive the discarded edit.
        this.textField.setText(value == null ? "" : value.toString());
        setFeedback(true, null);
    }
}
