package com.quaberen.model.ui;

import com.quaberen.geom.UnitVector2;
import com.quaberen.model.Model;
import com.quaberen.model.ModelField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * An editor for a field that may contain a UnitVector2 value.
 */

public class UnitVector2FieldEditor extends AbstractFieldEditor {

    /** Serial version UID for serializable class. */
    private static final long serialVersionUID = -3607642020435059044L;

    /** The text field to contain the x-coordinate. */
    private final transient JTextField xVec;

    /** The text field to contain the y-coordinate. */
    private final transient JTextField yVec;

    /**
     * Constructs a new {@code UnitVector2FieldEditor}.
     *
     * @param theObject     the model to which the field belongs
     * @param theField      the field
     * @param theValueIndex the array index for the field value
     * @param theLabel      the descriptive label for the field
     */

    public UnitVector2FieldEditor(final Model theObject, final ModelField theField, final int theValueIndex,
                                   final JLabel theLabel) {

        super(theObject, theField, theValueIndex, theLabel);

        // A null value shows as two empty fields; any other value shows its two coordinates.
        final UnitVector2 initVal = theObject.get((UnitVector2) theField.getId(), theValueIndex);

        String text = initVal == null ? "" : Double.toString(initVal.getVecX());
        this.xVec = new JTextField(text, 12);
        text = initVal == null ? "" : Double.toString(initVal.getVecY());
        this.yVec = new JTextField(text, 12);

        final JPanel flow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        JLabel lbl = new JLabel("[");
        lbl.setFont(BIG_FONT);
        flow.add(lbl);
        flow.add(this.xVec);
        lbl = new JLabel(", ");
        lbl.setFont(BIG_FONT);
        flow.add(lbl);
        flow.add(this.yVec);
        lbl = new JLabel("]");
        lbl.setFont(BIG_FONT);
        flow.add(lbl);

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

        this.xVec.setEnabled(enabled);
        this.yVec.setEnabled(enabled);
    }

    /**
     * Tests whether the current value in the editor is valid (can be converted to a domain-specific type value).
     *
     * @return true if the value in the field is valid
     */

    @Override
    public boolean isValueValid() {

        final String xVecText = this.xVec.getText();
        final String yVecText = this.yVec.getText();

        String err = null;

        // Zero stands in for a blank field only until the missing-coordinate checks below. A parse
        // failure in x still lets y be checked, and both give the same message.
        double xValue = 0.0;
        if (xVecText.length() > 0) {
            try {
                xValue = Double.parseDouble(xVecText);
            } catch (final NumberFormatException ex) {
                err = "Invalid floating point number";
                setFeedback(false, err);
            }
        }

        double yValue = 0.0;
        if (yVecText.length() > 0) {
            try {
                yValue = Double.parseDouble(yVecText);
            } catch (final NumberFormatException ex) {
                err = "Invalid floating point number";
                setFeedback(false, err);
            }
        }

        if (err == null) {
            if (xVecText.length() == 0 && yVecText.length() == 0) {
                // Both missing - field value must be null.
                err = getField().getValidator().validate(null);
                setFeedback(err == null, err);
            } else {
                // Only one coordinate can be blank at this point, because both blank is handled
                // above, so at most one of these messages applies.
                if (yVecText.length() == 0) {
                    err = "Missing Y coordinate";
                    setFeedback(false, err);
                }
                if (xVecText.length() == 0) {
                    err = "Missing X coordinate";
                    setFeedback(false, err);
                }
                if (err == null) {
                    // This editor does not check the length of the entered pair. It is passed as
                    // typed to the UnitVector2 constructor, and the validator decides whether it
                    // is acceptable.
                    final UnitVector2 vector = new UnitVector2(xValue, yValue);
                    err = getField().getValidator().validate(vector);
                    setFeedback(err == null, err);
                }
            }
        }

        return err == null;
    }

    /**
     * Commits the current value to the domain object.
     *
     * @return true if the value was successfully committed to the object
     */

    @Override
    public boolean commit() {

        final String xVecText = this.xVec.getText();
        final String yVecText = this.yVec.getText();

        boolean done;

        try {
            // Commit does not recheck for a blank coordinate, so with only x filled in the vector
            // is built with y = 0.0. Both values are parsed before the model is changed, so a
            // parse failure leaves the stored value as it was.
            final double xValue = xVecText.length() == 0 ? 0.0 : Double.parseDouble(xVecText);
            final double yValue = yVecText.length() == 0 ? 0.0 : Double.parseDouble(yVecText);

            if (xVecText.length() == 0 && yVecText.length() == 0) {
                getObject().set((UnitVector2) getField().getId(), getValueIndex(), null);
            } else {
                getObject().set((UnitVector2) getField().getId(), getValueIndex(),
                        new UnitVector2(xValue, yValue));
            }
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

        final UnitVector2 value = getObject().get((UnitVector2 ) getField().getId(), getValueIndex());

        this.xVec.setText(value == null ? "" : Double.toString(value.getVecX()));
        this.yVec.setText(value == null ? "" : Double.toString(value.getVecY()));

        // Feedback is reset to valid without running validation, because the text now mirrors the
        // stored value.
        setFeedback(true, null);
    }
}
