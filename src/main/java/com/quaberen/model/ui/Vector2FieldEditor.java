package com.quaberen.model.ui;

import com.quaberen.geom.Vector2;
import com.quaberen.model.Model;
import com.quaberen.model.ModelField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** A UI element for editing a Vector2 field of a Model. */
public class Vector2FieldEditor extends AbstractFieldEditor {

    /** A serial version UID for this class. */
    private static final long serialVersionUID = 2307635237867494596L;

    /** The text field for the X component. */
    private final transient JTextField xVec;

    /** The text field for the Y component. */
    private final transient JTextField yVec;

    /**
     * Constructs a new {@code Vector2FieldEditor}.
     *
     * @param theObject     the {@code Model} whose field will be edited
     * @param theField      the field to edit
     * @param theValueIndex the index of the value of the field to edit
     * @param theLabel      the corresponding field label
     */
    public Vector2FieldEditor(final Model theObject, final ModelField theField, final int theValueIndex,
                              final JLabel theLabel) {

        super(theObject, theField, theValueIndex, theLabel);

        // The field id must be a Vector2 at run time, or this cast throws ClassCastException. A
        // null stored value leaves both text fields empty.
        final Vector2 initVal = theObject.get((Vector2) theField.getId(), theValueIndex);

        // Double.toString text parses back to the same double, so an unedited field commits its
        // original component exactly.
        String text = initVal == null ? "" : Double.toString(initVal.getVecX());
        final JTextField xPos = new JTextField(text, 12);
        text = initVal == null ? "" : Double.toString(initVal.getVecY());
        final JTextField yPos = new JTextField(text, 12);

        // Zero gaps keep the bracket and comma labels against the text fields, so the row reads as
        // "[x, y]".
        final JPanel flow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        JLabel lbl = new JLabel("[");
        lbl.setFont(BIG_FONT);
        flow.add(lbl);
        flow.add(xPos);
        lbl = new JLabel(", ");
        lbl.setFont(BIG_FONT);
        flow.add(lbl);
        flow.add(yPos);
        lbl = new JLabel("]");
        lbl.setFont(BIG_FONT);
        flow.add(lbl);

        if (theField.getSuffix() != null) {
            flow.add(new JLabel(theField.getSuffix()));
        }

        xVec = xPos;
        yVec = yPos;

        // The feedback indicator follows the optional suffix.
        flow.add(getFeedback());

        add(flow, BorderLayout.CENTER);
    }

    /** {@inheritDoc} */
    @Override
    public void setEnabled(final boolean enabled) {

        // Only the text fields are toggled. super.setEnabled is not called.
        xVec.setEnabled(enabled);
        yVec.setEnabled(enabled);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isValueValid() {

        final String xVecText = xVec.getText();
        final String yVecText = yVec.getText();
        String err = null;

        // An empty component is not parsed and stays 0.0. Either parse failure gives the same
        // message.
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
            // Both empty means no value, and the validator decides whether null is acceptable.
            if (xVecText.length() == 0 && yVecText.length() == 0) {
                err = getField().getValidator().validate(null);
                setFeedback(err == null, err);
            } else {

                // Y is checked before X so that the X message, set last, is the one left showing
                // when both could apply.
                if (yVecText.length() == 0) {
                    err = "Missing Y coordinate";
                    setFeedback(false, err);
                }

                if (xVecText.length() == 0) {
                    err = "Missing X coordinate";
                    setFeedback(false, err);
                }

                if (err == null) {
                    // This is reached only with both components present and parsed.
                    final Vector2 vector = new Vector2(xValue, yValue);
                    err = getField().getValidator().validate(vector);
                    setFeedback(err == null, err);
                }
            }
        }

        return err == null;
    }

    /**
     * Attempts to commit changes made to the value associated with this editor, if any. If the change is committed
     * without error, the field's error indicator will be cleared.
     *
     * @return {@code true} if the change was committed without error; {@code false} if an error occurred
     */
    @Override
    public boolean commit() {

        boolean done;

        final String xVecText = xVec.getText();
        final String yVecText = yVec.getText();
        try {
            // Blanks become 0.0 here with no missing-component check. For example, "3" and ""
            // commits (3.0, 0.0).
            final double xValue = xVecText.length() == 0 ? 0.0 : Double.parseDouble(xVecText);
            final double yValue = yVecText.length() == 0 ? 0.0 : Double.parseDouble(yVecText);
            // Both empty stores null at this index.
            if (xVecText.length() == 0 && yVecText.length() == 0) {
                getObject().set((Vector2) getField().getId(), getValueIndex(), null);
            } else {
                getObject().set((Vector2) getField().getId(), getValueIndex(), new Vector2(xValue, yValue));
            }

            done = true;
        } catch (final Exception ex) {
            done = false;
        }

        // The feedback gets only the success flag, with no message.
        setFeedback(done, null);

        return done;
    }

    /** {@inheritDoc} */
    @Override
    public void revert() {

        // This reloads the stored value, discarding uncommitted text, and clears any error shown.
        final Vector2 value = getObject().get((Vector2) getField().getId(), getValueIndex());
        xVec.setText(value == null ? "" : Double.toString(value.getVecX()));
        yVec.setText(value == null ? "" : Double.toString(value.getVecY()));
        setFeedback(true, null);
    }
}
