package com.quaberen.model.ui;

import com.quaberen.geom.Vector3;
import com.quaberen.model.Model;
import com.quaberen.model.ModelField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** A UI element for editing a Vector3 field of a Model. */
public class Vector3FieldEditor extends AbstractFieldEditor {

    /** A serial version UID for this class. */
    private static final long serialVersionUID = -1009757386968698375L;

    /** The text field for the X component. */
    private final transient JTextField xVec;

    /** The text field for the Y component. */
    private final transient JTextField yVec;

    /** The text field for the Z component. */
    private final transient JTextField zVec;

    /**
     * Constructs a new {@code Vector3FieldEditor}.
     *
     * @param theObject     the {@code Model} whose field will be edited
     * @param theField      the field to edit
     * @param theValueIndex the index of the value of the field to edit
     * @param theLabel      the corresponding field label
     */
    public Vector3FieldEditor(final Model theObject, final ModelField theField, final int theValueIndex,
                              final JLabel theLabel) {

        super(theObject, theField, theValueIndex, theLabel);

        // The field id must be a Vector3 at run time, or this cast throws ClassCastException. A
        // null stored value leaves all three text fields empty.
        final Vector3 initVal = theObject.get((Vector3) theField.getId(), theValueIndex);

        // Double.toString text parses back to the same double, so an unedited field commits its
        // original component exactly.
        String text = initVal == null ? "" : Double.toString(initVal.getVecX());
        final JTextField xPos = new JTextField(text, 12);
        text = initVal == null ? "" : Double.toString(initVal.getVecY());
        final JTextField yPos = new JTextField(text, 12);
        text = initVal == null ? "" : Double.toString(initVal.getVecZ());
        final JTextField zPos = new JTextField(text, 12);

        // Zero gaps keep the bracket and comma labels against the text fields, so the row reads as
        // "[x, y, z]".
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

        // The feedback indicator is added after the optional suffix.
        flow.add(getFeedback());

        add(flow, BorderLayout.CENTER);
    }

    /** {@inheritDoc} */
    @Override
    public void setEnabled(final boolean enabled) {

        // Only the three text fields are toggled. super.setEnabled is not called, so the panel and
        // labels are unaffected.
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

        // An empty component is not parsed and stays 0.0. Every parse failure sets one shared
        // message that does not name the component.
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

        // The emptiness and validator checks run only if every non-empty component parsed.
        if (err == null) {
            // All empty means no value. The validator receives null and decides whether absence is
            // allowed.
            if (xVecText.length() == 0 && yVecText.length() == 0 && zVecText.length() == 0) {
                err = getField().getValidator().validate(null);
                setFeedback(err == null, err);
            } else {

                // The order Z, Y, X leaves the leftmost missing component's message showing, since
                // each setFeedback replaces the last. For example, with Y and Z empty, the message
                // is "Missing Y coordinate".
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
                    // This is reached only with all three components present and parsed.
                    final Vector3 vector = new Vector3(xValue, yValue, zValue);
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

        final String xPosText = xVec.getText();
        final String yPosText = yVec.getText();
        final String zPosText = zVec.getText();
        try {
            // Blanks become 0.0 without the missing-component check of isValueValid. For example,
            // "1", "", "2" commits (1.0, 0.0, 2.0).
            final double xValue = xPosText.length() == 0 ? 0.0 : Double.parseDouble(xPosText);
            final double yValue = yPosText.length() == 0 ? 0.0 : Double.parseDouble(yPosText);
            final double zValue = zPosText.length() == 0 ? 0.0 : Double.parseDouble(zPosText);
            // All three empty stores null at this index.
            if (xPosText.length() == 0 && yPosText.length() == 0 && zPosText.length() == 0) {
                getObject().set((Vector3) getField().getId(), getValueIndex(), null);
            } else {
                getObject().set((Vector3) getField().getId(), getValueIndex(), new Vector3(xValue, yValue, zValue));
            }

            done = true;
        } catch (final Exception ex) {
            done = false;
        }

        // Only the success flag reaches the feedback, with no message.
        setFeedback(done, null);

        return done;
    }

    /** {@inheritDoc} */
    @Override
    public void revert() {

        // This reloads the stored value, discarding uncommitted text, and clears any error shown.
        final Vector3 value = getObject().get((Vector3) getField().getId(), getValueIndex());
        xVec.setText(value == null ? "" : Double.toString(value.getVecX()));
        yVec.setText(value == null ? "" : Double.toString(value.getVecY()));
        zVec.setText(value == null ? "" : Double.toString(value.getVecZ()));
        setFeedback(true, null);
    }
}
