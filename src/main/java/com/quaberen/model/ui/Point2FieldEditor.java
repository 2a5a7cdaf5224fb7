/*
 * Edits a Point2 value through two text fields, one for X and one for Y, laid out between large
 * parenthesis and comma labels followed by an optional suffix and the feedback panel. Both fields
 * empty stands for a null point, exactly one empty field is an error, and any non-empty text has
 * to parse as a double. isValueValid runs these checks and then the field's validator, updating
 * the feedback as it goes; commit parses the text and writes the point or null; revert rewrites
 * both fields from the stored value.
 */
package com.quaberen.model.ui;

import com.quaberen.geom.Point2;
import com.quaberen.model.Model;
import com.quaberen.model.ModelField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A control that can be used to edit the value of a {@code Point2} field of a {@code Model} object with a possible suffix and a
 * feedback (error messages) panel.
 */
public class Point2FieldEditor extends AbstractFieldEditor {

    /** The serial version UID for this class. */
    private static final long serialVersionUID = -5099382143842863988L;

    /** The editable text field for the X coordinate. */
    private final transient JTextField xPos;

    /** The editable text field for the Y coordinate. */
    private final transient JTextField yPos;

    /**
     * Constructs an {@code Point2FieldEditor}.
     *
     * @param theObject     the {@code Model} object to edit
     * @param theField      the {@code ModelField} to edit
     * @param theValueIndex the field value index
     * @param theLabel      the label appearing next to the field
     */
    public Point2FieldEditor(final Model theObject, final ModelField theField, final int theValueIndex,
            final JLabel theLabel) {

        super(theObject, theField, theValueIndex, theLabel);

        final Point2 initVal = theObject.get((Point2) theField.getId(), getValueIndex());
        String text;

        if (initVal == null) {
            text = "";
        } else {
            text = Double.toString(initVal.getPosX());
        }

        this.xPos = new JTextField(text, 12);

        if (initVal == null) {
            text = "";
        } else {
            text = Double.toString(initVal.getPosY());
        }

        this.yPos = new JTextField(text, 12);

        final JPanel flow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

        JLabel lbl = new JLabel("(");
        lbl.setFont(BIG_FONT);
        flow.add(lbl);

        flow.add(this.xPos);

        lbl = new JLabel(", ");
        lbl.setFont(BIG_FONT);
        flow.add(lbl);

        flow.add(this.yPos);

        lbl = new JLabel(")");
        lbl.setFont(BIG_FONT);
        flow.add(lbl);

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

        this.xPos.setEnabled(enabled);
        this.yPos.setEnabled(enabled);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValueValid() {

        final String xPosText = this.xPos.getText();
        final String yPosText = this.yPos.getText();
        String err = null;

        // The defaults of 0.0 are never passed on with an empty field, because the checks below
        // stop before a point is built unless both fields hold text.
        double xValue = 0.0;
        double yValue;

        if (xPosText.length() > 0) {
            try {
                xValue = Double.parseDouble(xPosText);
            } catch (final NumberFormatException ex) {
                err = "Invalid floating point number";
                // A bad X does not stop Y from being parsed; when both are bad the same message is
                // shown once more.
                setFeedback(false, err);
            }
        }

        yValue = 0.0;
        if (yPosText.length() > 0) {
            try {
                yValue = Double.parseDouble(yPosText);
            } catch (final NumberFormatException ex) {
                err = "Invalid floating point number";
                setFeedback(false, err);
            }
        }

        // Any parse error skips the missing-coordinate and validator checks, so the parse message
        // stays in the feedback.
        if (err == null) {
            if (xPosText.length() == 0 && yPosText.length() == 0) {
                err = getField().getValidator().validate(null);
                setFeedback(err == null, err);
            } else {
                // At most one of these two checks can fire, since the case with both fields empty
                // was handled above.
                if (yPosText.length() == 0) {
                    err = "Missing Y coordinate";
                    setFeedback(false, err);
                }
                if (xPosText.length() == 0) {
                    err = "Missing X coordinate";
                    setFeedback(false, err);
                }
                if (err == null) {
                    // For example, the texts "1.5" and "-2" give the point (1.5, -2.0), which is
                    // then passed to the validator.
                    final Point2 point = new Point2(xValue, yValue);
                    err = getField().getValidator().validate(point);
                    setFeedback(err == null, err);
                }
            }
        }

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

        final String xPosText = this.xPos.getText();
        final String yPosText = this.yPos.getText();

        boolean done;
        try {
            // An empty field becomes 0.0 here, and text that does not parse throws into the catch,
            // so the commit reports failure without writing anything.
            final double xValue = xPosText.length() == 0 ? 0.0 : Double.parseDouble(xPosText);
            final double yValue = yPosText.length() == 0 ? 0.0 : Double.parseDouble(yPosText);

            if (xPosText.length() == 0 && yPosText.length() == 0) {
                getObject().set((Point2) getField().getId(), getValueIndex(), null);
            } else {
                getObject().set((Point2) getField().getId(), getValueIndex(), new Point2(xValue, yValue));
            }

            done = true;
        } catch (final Exception ex) {
            done = false;
        }

        // Success clears the feedback; a failure marks it without any message.
        setFeedback(done, null);

        return done;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void revert() {

        final Point2 value = getObject().get((Point2) getField().getId(), getValueIndex());
        // Double.toString always writes a decimal point, so a coordinate typed as "3" reads back
        // as "3.0" after a revert.
        this.xPos.setText(value == null ? "" : Double.toString(value.getPosX()));
        this.yPos.setText(value == null ? "" : Double.toString(value.getPosY()));
        setFeedback(true, null);
    }
}
