package com.quaberen.model.ui;

import com.quaberen.model.Model;
import com.quaberen.model.ModelField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * An editor for a field that may contain an {@code URL}.
 */

public class URLFieldEditor extends AbstractFieldEditor {

    /** Serial version UID for serializable class. */
    private static final long serialVersionUID = -6561184155261527581L;

    /** The text field. */
    private final transient JTextField textField;

    /**
     * Constructs a new {@code URLFieldEditor}.
     *
     * @param theObject     the model to which the field belongs
     * @param theField      the field
     * @param theValueIndex the array index for the field value
     * @param theLabel      the descriptive label for the field
     */

    public URLFieldEditor(final Model theObject, final ModelField theField, final int theValueIndex,
                                 final JLabel theLabel) {

        super(theObject, theField, theValueIndex, theLabel);

        int max;
        final Integer maxLen = theField.getValidator().getMaxLength();

        // The column width is half the validator's maximum length, capped at 40 before halving. A
        // maximum of 30 gives 15 columns, while no maximum or one above 40 gives 20. This sets
        // width only; no length limit is enforced here.
        if (maxLen == null || maxLen.intValue() > 40) {
            max = 40;
        } else {
            max = maxLen.intValue();
        }

        final URL initVal = theObject.get((URL) theField.getId(), theValueIndex);

        this.textField = new JTextField(initVal == null ? "" : initVal.toExternalForm(), max / 2);

        final JPanel flow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        flow.add(this.textField);

        if (theField.getSuffix() != null) {
            flow.add(new JLabel(theField.getSuffix()));
        }
        flow.add(getFeedback());

        add(flow, BorderLayout.CENTER);
    }

    /**
     * Sets whether this editor is enabled or disabled.
     *
     * @param enabled {@code true} to enable; {@code false} to disable
     */

    @Override
    public void setEnabled(final boolean enabled) {

        this.textField.setEnabled(enabled);
    }

    /**
     * Tests whether the current value in the editor is valid (can be converted to a domain-specific type value).
     *
     * @return true if the value in the field is valid
     */

    @Override
    public boolean isValueValid() {

        String err;
        try {
            // An empty field is read as a null value, so the validator decides whether a blank is
            // allowed.
            final String text = this.textField.getText();
            final URL url = text.length() == 0 ? null : new URL(text);

            err = getField().getValidator().validate(url);
        } catch (final MalformedURLException ex) {
            err = "Invalid URL";
        }

        setFeedback(err == null, err);

        return err == null;
    }

    /**
     * Commits the current value to the domain object.
     *
     * @return true if the value was successfully committed to the object
     */

    @Override
    public boolean commit() {

        boolean done;

        try {
            // The URL is built before set is called, so malformed text returns false and leaves
            // the model unchanged.
            final String text = this.textField.getText();
            final URL url = text.length() == 0 ? null : new URL(text);

            getObject().set((URL) getField().getId(), getValueIndex(), url);
            done = true;
        } catch (final Exception ex) {
            done = false;
        }

        setFeedback(done, null);
        return done;
    }

    /**
     * Reverts to the domain object's current value of the field.
     */

    @Override
    public void revert() {

        final URL value = getObject().get((URL) getField().getId(), getValueIndex());

        this.textField.setText(value == null ? "" : value.toExternalForm());
        setFeedback(true, null);
    }
}
