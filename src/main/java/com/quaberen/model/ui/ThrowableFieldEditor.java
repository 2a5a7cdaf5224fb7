package com.quaberen.model.ui;

import com.quaberen.model.Model;
import com.quaberen.model.ModelField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A control that shows a {@code Throwable} field of a {@code Model} object. A throwable cannot be typed, so the
 * message is shown read-only, with the stack trace as its tool tip, and the stored value is never changed here.
 */
public class ThrowableFieldEditor extends AbstractFieldEditor {

    /** The serial version UID for this class. */
    private static final long serialVersionUID = 6914420185436113925L;

    /** The read-only text field showing the message. */
    private final transient JTextField textField;

    /**
     * Constructs a {@code ThrowableFieldEditor}.
     *
     * @param theObject     the {@code Model} object to edit
     * @param theField      the {@code ModelField} to edit
     * @param theValueIndex the field value index
     * @param theLabel      the label appearing next to the field
     */
    public ThrowableFieldEditor(final Model theObject, final ModelField theField, final int theValueIndex,
                                final JLabel theLabel) {

        super(theObject, theField, theValueIndex, theLabel);

        this.textField = new JTextField(20);
        this.textField.setEditable(false);

        final JPanel flow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        flow.add(this.textField);
        if (theField.getSuffix() != null) {
            flow.add(new JLabel(theField.getSuffix()));
        }
        flow.add(getFeedback());

        add(flow, BorderLayout.CENTER);

        revert();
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

        final String err = getField().getValidator().validate(
                getObject().get((Throwable) getField().getId(), getValueIndex()));

        setFeedback(err == null, err);

        return err == null;
    }

    /**
     * Commits nothing, since the value cannot be edited.
     *
     * @return true
     */
    @Override
    public boolean commit() {

        setFeedback(true, null);

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void revert() {

        final Throwable value = getObject().get((Throwable) getField().getId(), getValueIndex());

        if (value == null) {
            this.textField.setText("");
            this.textField.setToolTipText(null);
        } else {
            this.textField.setText(String.valueOf(value.getMessage()));
            final StringWriter trace = new StringWriter();
            value.printStackTrace(new PrintWriter(trace));
            this.textField.setToolTipText(trace.toString());
        }
        setFeedback(true, null);
    }
}
