package com.quaberen.model.ui;

import com.quaberen.model.Model;
import com.quaberen.model.ModelField;
import com.quaberen.type.Complex;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * An editor for {@code Field}'s of type {@link com.quaberen.type.Complex}.
 */

public class ComplexFieldEditor extends AbstractFieldEditor {

    /** Generated serial version UID. */
    private static final long serialVersionUID = -5736840834488480192L;

    /** The data entry field for the real part. */
    private final transient JTextField realPart;

    /** The data entry field for the imaginary part. */
    private final transient JTextField imagPart;

    /**
     * Constructs a new instance.
     *
     * @param theObject     the object whose field is edited
     * @param theField      the field to edit
     * @param theValueIndex the index of the value to edit
     * @param theLabel      the label to apply to the field
     */
    public ComplexFieldEditor(final Model theObject, final ModelField theField, final int theValueIndex,
                              final JLabel theLabel) {

        super(theObject, theField, theValueIndex, theLabel);

        final Complex initVal = theObject.get((Complex) theField.getId(), getValueIndex());
        // A null model value shows both fields empty, which commit turns back into null.
        // Double.toString text parses back with Double.parseDouble.
        final String realText = initVal == null ? "" : Double.toString(initVal.real); //$NON-NLS-1$
        final String imagText = initVal == null ? "" : Double.toString(initVal.imag); //$NON-NLS-1$

        this.realPart = new JTextField(realText, 12);
        this.imagPart = new JTextField(imagText, 12);

        final JPanel flow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        flow.add(this.realPart);

        final JLabel lbl = new JLabel("+i"); //$NON-NLS-1$
        lbl.setFont(BIG_FONT);
        flow.add(lbl);

        flow.add(this.imagPart);

        if (theField.getSuffix() != null) {
            flow.add(new JLabel(theField.getSuffix()));
        }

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

        this.realPart.setEnabled(enabled);
        this.imagPart.setEnabled(enabled);
    }

    /**
     * Tests whether the current field value (the value in the field editor) is valid (allowed by the validator). If it
     * is not valid, an error message is shown as feedback.
     *
     * @return true if the current value of the field is valid
     */
    @Override
    public boolean isValueValid() {

        final String realText = this.realPart.getText();
        final String imagText = this.imagPart.getText();

        String err = null;
        double real = 0.0;
        double imag = 0.0;

        // Empty text is not parsed. Below, it is read as zero or, when both fields are empty, as
        // no value.
        if (realText.length() > 0) {
            try {
                real = Double.parseDouble(realText);
            } catch (final NumberFormatException ex) {
                // Both parts use the same message, so if both fail, the second call only repeats
                // it.
                err = "Invalid floating point number"; //$NON-NLS-1$
                setFeedback(false, err);
            }
        }

        if (imagText.length() > 0) {
            try {
                imag = Double.parseDouble(imagText);
            } catch (final NumberFormatException ex) {
                err = "Invalid floating point number"; //$NON-NLS-1$
                setFeedback(false, err);
            }
        }

        // The validator is consulted only when both parts parse. A parse error has already been
        // shown as feedback.
        if (err == null) {
            if (realText.length() == 0) {
                if (imagText.length() == 0) {
                    // Both fields empty means no value, so the validator sees null, matching what
                    // commit stores.
                    err = getField().getValidator().validate(null);
                } else {
                    // One empty part counts as zero. For example, an empty real part and "2.5"
                    // validate as 0.0 + 2.5i.
                    final Complex value = new Complex(0.0, imag);
                    err = getField().getValidator().validate(value);
                }
            } else if (imagText.length() == 0) {
                final Complex value = new Complex(real, 0.0);
                err = getField().getValidator().validate(value);
            } else {
                final Complex value = new Complex(real, imag);
                err = getField().getValidator().validate(value);
            }

            setFeedback(err == null, err);
        }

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

        final String realText = this.realPart.getText();
        final String imagText = this.imagPart.getText();
        boolean done;

        try {
            // The text is parsed again here rather than reusing isValueValid's result. Unparsable
            // text throws and ends as done = false.
            final double real = realText.length() == 0 ? 0.0 : Double.parseDouble(realText);
            final double imag = imagText.length() == 0 ? 0.0 : Double.parseDouble(imagText);

            // Both fields empty stores null, not 0.0 + 0.0i.
            if (realText.length() == 0 && imagText.length() == 0) {
                getObject().set((Complex) getField().getId(), getValueIndex(), null);
            } else {
                getObject().set((Complex) getField().getId(), getValueIndex(), new Complex(real, imag));
            }
            done = true;
        } catch (final Exception ex) {
            done = false;
        }

        setFeedback(done, null);
        return done;
    }

    /**
     * Reverts any edits made to the field, restoring the editor display to correspond to the current value of the field
     * in the model.
     */
    @Override
    public void revert() {

        final Complex value = getObject().get((Complex) getField().getId(), getValueIndex());

        // Edits are discarded and the text comes from the model, with empty fields for null.
        this.realPart.setText(value == null ? "" : Double.toString(value.real)); //$NON-NLS-1$
        this.imagPart.setText(value == null ? "" : Double.toString(value.imag)); //$NON-NLS-1$
        setFeedback(true, null);
    }
}
