package com.quaberen.model.ui;

import com.quaberen.geom.UnitVector3;
import com.quaberen.model.Model;
import com.quaberen.model.ModelField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** A UI element for editing a UnitVector3 field of a Model. */
public class UnitVector3FieldEditor extends AbstractFieldEditor {

    /** A serial version UID for this class. */
    private static final long serialVersionUID = -5051169488940575696L;

    /** The text field for the X component. */
    private final transient JTextField xVec;

    /** The text field for the Y component. */
    private final transient JTextField yVec;

    /** The text field for the Z component. */
    private final transient JTextField zVec;

    /**
     * Constructs a new {@code UnitVector3FieldEditor}.
     *
     * @param theObject     the {@code Model} whose field will be edited
     * @param theField      the field to edit
     * @param theValueIndex the index of the value of the field to edit
     * @param theLabel      the corresponding field label
     */
    public UnitVector3FieldEditor(final Model theObject, final ModelField theField, final int theValueIndex,
                                  final JLabel theLabel) {

        super(theObject, theField, theValueIndex, theLabel);

        // The field id must be a UnitVector3 at run time, or this cast throws ClassCastException.
        // A null stored value leaves all three text fields empty.
        final UnitVector3 initVal = theObject.get((UnitVector3) theField.getId(), theValueIndex);

        // Double.toString produces text that Double.parseDouble reads back to the same double, so
        // an untouched field commits its original component exactly.
        String text = initVal == null ? "" : Double.toString(initVal.getVecX());
        final JTextField xPos = new JTextField(text, 12);
        text = initVal == null ? "" : Double.toString(initVal.getVecY());
        final JTextField yPos = new JTextField(text, 12);
        text = initVal == null ? "" : Double.toString(initVal.getVecZ());
        final JTextField zPos = new JTextField(text, 12);

        // Zero gaps keep the bracket and comma labels tight against the text fields, so the row
        // reads as "[x, y, z]".
        final JPanel flow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        JLabel lbl = new JLabel("[");
        lbl.setFont(BIG_FONT);
        flow.add(lbl);
        flow.add(xPos);
        lbl = new JLabel(", ");
        lbl.setFont(BIG_FONT);
        flow.add(lbl);
        flow.add(yPos);
        lbl = new JLabel(", ");
        lbl.setFont(BIG_FONT);
        flow.add(lbl);
        flow.add(zPos);
        lbl = new JLabel("]");
        lbl.setFont(BIG_FONT);
        flow.add(lbl);

        if (theField.getSuffix() != null) {
            flow.add(new JLabel(theField.getSuffix()));
        }

        xVec = xPos;
        yVec = yPos;
        zVec = zPos;

        // The feedback indicator goes last, after the optional suffix.
        flow.add(getFeedback());

        add(flow, BorderLayout.CENTER);
    }

    /** {@inheritDoc} */
    @Override
    public void setEnabled(final boolean enabled) {

        // Only the three text fields are toggled. super.setEnabled is not called, so the panel and
        // labels keep their own state.
        xVec.setEnabled(enabled);
        yVec.setEnabled(enabled);
        zVec.setEnabled(enabled);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isValueValid() {

        final String xVecText = xVec.getText();
        final String yVecText = yVec.getText();
        final String zVecText = zVec.getText();
        String err = null;

        // An empty component is not parsed and stays 0.0. A parse failure in any component sets
        // the same message, so the message does not say which component is bad.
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

        double zValue = 0.0;
        if (zVecText.length() > 0) {
            try {
                zValue = Double.parseDouble(zVecText);
            } catch (final NumberFormatException ex) {
                err = "Invalid floating point number";
                setFeedback(false, err);
            }
        }

        // The emptiness and validator checks run only when every non-empty component parsed.
        if (err == null) {
            // All three empty means no value. The validator is asked about null, so it decides
            // whether an absent value is allowed.
            if (xVecText.length() == 0 && yVecText.length() == 0 && zVecText.length() == 0) {
                err = getField().getValidator().validate(null);
                setFeedback(err == null, err);
            } else {

                // The checks run Z, Y, X, so the last setFeedback call, which stays showing, names
                // the leftmost missing component. For example, with X and Z empty, the message is
                // "Missing X coordinate".
                if (zVecText.length() == 0) {
                    err = "Missing Z coordinate";
                    setFeedback(false, err);
                }

                if (yVecText.length() == 0) {
                    err = "Missing Y coordinate";
                    setFeedback(false, err);
                }

                if (xVecText.length() == 0) {
                    err = "Missing X coordinate";
                    setFeedback(false, err);
                }

                if (err == null) {
                    final UnitVector3 vector = new UnitVector3(xValue, yValue, zValue);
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

        // Unlike isValueValid, blanks here become 0.0 without a missing-component check. A partly
        // filled row therefore commits zeros for its empty components.
        final String xPosText = xVec.getText();
        final String yPosText = yVec.getText();
        final String zPosText = zVec.getText();
        try {
            final double xValue = xPosText.length() == 0 ? 0.0 : Double.parseDouble(xPosText);
            final double yValue = yPosText.length() == 0 ? 0.0 : Double.parseDouble(yPosText);
            final double zValue = zPosText.length() == 0 ? 0.0 : Double.parseDouble(zPosText);
            // All three empty stores null at this index.
            if (xPosText.length() == 0 && yPosText.length() == 0 && zPosText.length() == 0) {
                getObject().set((UnitVector3) getField().getId(), getValueIndex(), null);
            } else {
                getObject().set((UnitVector3) getField().getId(), getValueIndex(),
                        new UnitVector3(xValue, yValue, zValue));
            }

            done = true;
        } catch (final Exception ex) {
            done = false;
        }

        // Only the success flag is passed to the feedback, with no message.
        setFeedback(done, null);

        return done;
    }

    /** {@inheritDoc} */
    @Override
    public void revert() {

        // This reloads the stored value, discarding uncommitted text, and clears any error shown.
        final UnitVector3 value = getObject().get((UnitVector3) getField().getId(), getValueIndex());
        xVec.setText(value == null ? "" : Double.toString(value.getVecX()));
        yVec.setText(value == null ? "" : Double.toString(value.getVecY()));
        zVec.setText(value == null ? "" : Double.toString(value.getVecZ()));
        setFeedback(true, null);
    }
}
