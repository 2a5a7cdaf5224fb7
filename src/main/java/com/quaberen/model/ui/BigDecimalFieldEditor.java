package com.quaberen.model.ui;

import com.quaberen.model.Model;
import com.quaberen.model.ModelField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.math.BigDecimal;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Class to handle edits for model fields of type arbitrary precision decimal.
 */

public class BigDecimalFieldEditor extends AbstractFieldEditor {

    private static final long serialVersionUID = -6465669015091472810L;

	/** The text field. */
    private final transient JTextField textField;

    /**
     * Constructs a new {@code BigDecimalFieldEditor}.
     *
     * @param theObject     the record being edited
     * @param theField      the field being edited
     * @param theValueIndex the index of the value being edited
     * @param theLabel      the label for the field
     */
    public BigDecimalFieldEditor(final Model theObject,
            final ModelField theField, final int theValueIndex,
            final JLabel theLabel) {

        super(theObject, theField, theValueIndex, theLabel);

        final BigDecimal initVal =
                theObject.get((BigDecimal) theField.getId(),
                		getValueIndex());
        // A null stored value gives an empty field, which isValueValid and commit both treat as
        // null.
        if (initVal == null) {
            this.textField = new JTextField(12);
        } else {
            // toString may use exponent notation: 1000 with scale -3 prints as "1E+3". The
            // constructor accepts that form, so reverting and committing keep the same value and
            // scale.
            this.textField = new JTextField(initVal.toString(), 12);
        }

        final JPanel flow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        flow.add(this.textField);
        if (theField.getSuffix() != null) {
            flow.add(new JLabel(theField.getSuffix()));
        }
        flow.add(getFeedback());
        add(flow, BorderLayout.CENTER);
    }

    /**
     * Called to enable or disable the components.
     *
     * @param enabled true to enable, false to disable
     */
    @Override
    public void setEnabled(final boolean enabled) {

        this.textField.setEnabled(enabled);
    }

    /**
     * Method to determine whether the value currently present in the component
     * is valid. If it is not valid, some explanatory text is presented to the
     * user. This can get called as the user types, so it should be written with
     * that frequency in mind.
     *
     * @return true if the value is valid; false otherwise
     */
    @Override
    public boolean isValueValid() {

        String err = null;
        
        final String text = this.textField.getText();

        // The constructor rejects surrounding spaces and grouping commas, so "1,000" or " 5"
        // report "Invalid decimal number".
        try {
            if (text.length() == 0) {
                err = getField().getValidator().validate(null);
            } else {
                final BigDecimal value = new BigDecimal(text);
                err = getField().getValidator().validate(value);
            }
        } catch (final NumberFormatException ex) {
            err = "Invalid decimal number";
        }

        setFeedback(err == null, err);
        return err == null;
    }

    /**
     * Called to give the user component a chance to update the underlying
     * object.
     *
     * @return true if commit was successful; false if error occurred
     */
    @Override
    public boolean commit() {

        final String text = this.textField.getText();

        boolean done;
        try {
            // Empty text stores null, not zero.
            if (text.length() == 0) {
                getObject().set((BigDecimal) getField().getId(),
                        getValueIndex(), null);
            } else {
                final BigDecimal value = new BigDecimal(text);
                getObject().set((BigDecimal) getField().getId(),
                        getValueIndex(), value);
            }
            done = true;
        } catch (final Exception ex) {
            // Any exception, including one from set, reports false, and the feedback is then
            // cleared without a message.
            done = false;
        }

        setFeedback(done, null);
        return done;
    }

    /**
     * Called to give the user component a chance to reset its state to the
     * value currently stored in the underlying object.
     */
    @Override
    public void revert() {

        final BigDecimal value = getObject().get(
                (BigDecimal) getField().getId(), getValueIndex());

        if (value == null) {
            this.textField.setText("");
        } else {
            this.textField.setText(value.toString());
        }
        setFeedback(true, null);
    }
}
