package com.quaberen.model.ui;

import com.quaberen.model.Model;
import com.quaberen.model.ModelField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A control that can be used to edit a {@code String} field of a {@code Model} object with a possible suffix and a
 * feedback (error messages) panel.
 */
public class StringFieldEditor extends AbstractFieldEditor {

    /** The serial version UID for this class. */
    private static final long serialVersionUID = -3194558810529834641L;

    /** The editable text field. */
    private final transient JTextField textField;

    /**
     * Constructs a {@code StringFieldEditor}.
     *
     * @param theObject     the {@code Model} object to edit
     * @param theField      the {@code ModelField} to edit
     * @param theValueIndex the field value index
     * @param theLabel      the label appearing next to the field
     */
    public StringFieldEditor(final Model theObject, final ModelField theField, final int theValueIndex,
                             final JLabel theLabel) {

        super(theObject, theField, theValueIndex, theLabel);

        // The column width is half the validator's maximum length, capped at 40 before halving.
        final Integer maxLen = theField.getValidator().getMaxLength();
        final int max = maxLen == null || maxLen.intValue() > 40 ? 40 : maxLen.intValue();

        // A null stored value shows as an empty field, matching the way commit() stores an empty
        // field as null.
        final String initVal = theObject.get((String) theField.getId(), getValueIndex());
        this.textField = new JTextField(initVal == null ? "" : initVal, max / 2);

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

        final String text = this.textField.getText();

        // An empty field is passed to the validator as null, so the validator alone decides
        // whether a blank is allowed.
        final String err = getField().getValidator().validate(text.length() == 0 ? null : text);

        setFeedback(err == null, err);

        return err == null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean commit() {

        final String text = this.textField.getText();

        boolean done;
        try {
            getObject().set((String) getField().getId(), getValueIndex(), text.length() == 0 ? null : text);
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

        final String value = getObject().get((String) getField().getId(), getValueIndex());
        this.textField.setText(value == null ? "" : value);
        setFeedback(true, null);
    }
}
