/*
 * Edits a value made of four numbers, a position x and y and a vector x and y, in four text fields
 * set out in two rows. Each row ends with one of the base class's two feedback labels.
 * isValueValid parses and checks the text, marking the position row through the primary label and
 * the vector row through the secondary one. commit writes a new BasedVector2 or null back to the
 * model at the value index, and revert reloads the text from the model. When all four fields are
 * empty, the value is null.
 */
package com.quaberen.model.ui;

import com.quaberen.geom.BasedVector2;
import com.quaberen.model.Model;
import com.quaberen.model.ModelField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A panel that displays an input field for editing a model field that holds a BasedVector2 type value.
 */
public class BasedVector2FieldEditor extends AbstractFieldEditor {

    /** A serial version UID. */
    private static final long serialVersionUID = 2702498822851300654L;

    /** The position's x coordinate field. */
    private final transient JTextField xPos;

    /** The position's y coordinate field. */
    private final transient JTextField yPos;

    /** The vector's x component field. */
    private final transient JTextField xVec;

    /** The vector's y component field. */
    private final transient JTextField yVec;

    /**
     * Constructs a new BasedVector2FieldEditor.
     * 
     * @param theObject the object to which the field belongs
     * @param theField the field
     * @param theValueIndex the value index (unused unless the field is a container)
     * @param theLabel the label to display
     */
    public BasedVector2FieldEditor(final Model theObject, final ModelField theField, final int theValueIndex,
            final JLabel theLabel) {

        super(theObject, theField, theValueIndex, theLabel);

        // A null stored value leaves all four fields empty, which is the same state that
        // isValueValid and commit read as null.
        final BasedVector2 initVal = theObject.get((BasedVector2) theField.getId(),
                getValueIndex());

        // Double.toString gives text such as "1.5" or "-0.0" that Double.parseDouble reads back
        // exactly, so a value that is never edited commits unchanged.
        String text = initVal == null ? "" : Double.toString(initVal.getPosX());
        this.xPos = new JTextField(text, 12);

        text = initVal == null ? "" : Double.toString(initVal.getPosY());
        this.yPos = new JTextField(text, 12);

        text = initVal == null ? "" : Double.toString(initVal.getVecX());
        this.xVec = new JTextField(text, 12);

        text = initVal == null ? "" : Double.toString(initVal.getVecY());
        this.yVec = new JTextField(text, 12);

        JLabel lbl;
        // The first row holds the position and the primary feedback label, and the second holds
        // the vector and the secondary label. This keeps each error icon beside the pair of
        // numbers it judges.
        final JPanel grid = new JPanel(new GridLayout(2, 1));

        JPanel flow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        flow.add(new JLabel("Position "));
        lbl = new JLabel("(");
        lbl.setFont(AbstractFieldEditor.BIG_FONT);
        flow.add(lbl);
        flow.add(this.xPos);
        lbl = new JLabel(", ");
        lbl.setFont(AbstractFieldEditor.BIG_FONT);
        flow.add(lbl);
        flow.add(this.yPos);
        lbl = new JLabel(")");
        lbl.setFont(AbstractFieldEditor.BIG_FONT);
        flow.add(lbl);

        // The field's suffix, when there is one, is shown only on the position row.
        if (theField.getSuffix() != null) {
            flow.add(new JLabel(theField.getSuffix()));
        }

        flow.add(getFeedback());
        grid.add(flow);

        flow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        flow.add(new JLabel("Vector "));
        lbl = new JLabel("[");
        lbl.setFont(AbstractFieldEditor.BIG_FONT);
        flow.add(lbl);
        flow.add(this.xVec);
        lbl = new JLabel(", ");
        lbl.setFont(AbstractFieldEditor.BIG_FONT);
        flow.add(lbl);
        flow.add(this.yVec);
        lbl = new JLabel("]");
        lbl.setFont(AbstractFieldEditor.BIG_FONT);
        flow.add(lbl);

        flow.add(getFeedback2());
        grid.add(flow);

        add(grid, BorderLayout.CENTER);
    }

    /**
     * Overridden to set the 'enabled' state on the text fields.
     * 
     * @param enabled true to enable the text fields; false to disable them
     */
    @Override
    public void setEnabled(final boolean enabled) {

        // Does not call super, so only the four text fields change state; the panel's own enabled
        // flag and its labels stay as they were.
        this.xPos.setEnabled(enabled);
        this.yPos.setEnabled(enabled);
        this.xVec.setEnabled(enabled);
        this.yVec.setEnabled(enabled);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValueValid() {

        final String xPosText = this.xPos.getText();
        final String yPosText = this.yPos.getText();
        final String xVecText = this.xVec.getText();
        final String yVecText = this.yVec.getText();

        String err = null;
        // Both labels are reset to good first, so only the problems found in this call are shown.
        setFeedback(true, null);
        setFeedback2(true, null);

        // An empty field keeps 0.0 here; empty fields are checked further down.
        double xPosValue = 0.0;
        if (xPosText.length() > 0) {
            try {
                xPosValue = Double.parseDouble(xPosText);
            } catch (final NumberFormatException ex) {
                // Every parse failure uses the same message, and any one of them makes err
                // non-null, which skips the missing-field and validator checks below.
                err = "Invalid floating point number";
                setFeedback(false, err);
            }
        }

        double yPosValue = 0.0;
        if (yPosText.length() > 0) {
            try {
                yPosValue = Double.parseDouble(yPosText);
            } catch (final NumberFormatException ex) {
                err = "Invalid floating point number";
                setFeedback(false, err);
            }
        }

        double xVecValue = 0.0;
        if (xVecText.length() > 0) {
            try {
                xVecValue = Double.parseDouble(xVecText);
            } catch (final NumberFormatException ex) {
                err = "Invalid floating point number";
                setFeedback2(false, err);
            }
        }

        double yVecValue = 0.0;
        if (yVecText.length() > 0) {
            try {
                yVecValue = Double.parseDouble(yVecText);
            } catch (final NumberFormatException ex) {
                err = "Invalid floating point number";
                setFeedback2(false, err);
            }
        }

        if (err == null) {
            // When every field is blank, the validator is asked whether null is allowed, and its
            // answer is shown on both labels.
            if (xPosText.length() == 0 && yPosText.length() == 0 && xVecText.length() == 0 && yVecText.length() == 0) {
                // Reverting to null...
                err = getField().getValidator().validate(null);
                setFeedback(err == null, err);
                setFeedback2(err == null, err);
            } else {
                // The checks run from the Y vector back to the X coordinate, so err ends up
                // holding the message for the first gap in reading order. For example, a blank X
                // coordinate and a blank Y vector give "Missing X coordinate", while both rows
                // still show the error icon.
                if (yVecText.length() == 0) {
                    err = "Missing Y vector component";
                    setFeedback2(false, err);
                }

                if (xVecText.length() == 0) {
                    err = "Missing X vector component";
                    setFeedback2(false, err);
                }

                if (yPosText.length() == 0) {
                    err = "Missing Y coordinate";
                    setFeedback(false, err);
                }

                if (xPosText.length() == 0) {
                    err = "Missing X coordinate";
                    setFeedback(false, err);
                }

                // The validator sees a BasedVector2 only once all four fields have parsed and are
                // present. Its message, if any, is put on both rows.
                if (err == null) {
                    final BasedVector2 based = new BasedVector2(xPosValue, yPosValue, xVecValue, yVecValue);

                    err = getField().getValidator().validate(based);
                    setFeedback(err == null, err);
                    setFeedback2(err == null, err);
                }
            }
        }

        return err == null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean commit() {

        final String xPosText = this.xPos.getText();
        final String yPosText = this.yPos.getText();
        final String xVecText = this.xVec.getText();
        final String yVecText = this.yVec.getText();

        boolean done;
        try {
            // Empty fields become 0.0 here. So committing "1", "", "3", "4" stores (1, 0, 3, 4)
            // and does not report the missing-field error that isValueValid gives.
            final double xPosValue = xPosText.length() == 0 ? 0.0 : Double.parseDouble(xPosText);
            final double yPosValue = yPosText.length() == 0 ? 0.0 : Double.parseDouble(yPosText);
            final double xVecValue = xVecText.length() == 0 ? 0.0 : Double.parseDouble(xVecText);
            final double yVecValue = yVecText.length() == 0 ? 0.0 : Double.parseDouble(yVecText);

            // Only when all four fields are blank is null stored instead of a zero vector.
            if (xPosText.length() == 0 && yPosText.length() == 0 && xVecText.length() == 0 && yVecText.length() == 0) {
                // Treat this case as reverting to null...
                getObject().set((BasedVector2) getField().getId(),
                        getValueIndex(), null);
            } else {
                getObject().set((BasedVector2) getField().getId(),
                        getValueIndex(),
                        new BasedVector2(xPosValue, yPosValue, xVecValue, yVecValue));
            }
            done = true;
        } catch (Exception ex) {
            // A parse failure is thrown before set is reached, so the model is not written. Any
            // exception sets both labels to the error icon with no tool tip.
            done = false;
        }

        // On success both labels return to blank and their tool tips are cleared, which also
        // removes any earlier validation message.
        setFeedback(done, null);
        setFeedback2(done, null);

        return done;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void revert() {

        // Reloads the stored value at the same value index, using the same null-to-empty rule as
        // the constructor. Both labels are then cleared because the text now matches the model.
        final BasedVector2 value = getObject().get((BasedVector2) getField().getId(), getValueIndex());

        this.xPos.setText(value == null ? "" : Double.toString(value.getPosX()));
        this.yPos.setText(value == null ? "" : Double.toString(value.getPosY()));
        this.xVec.setText(value == null ? "" : Double.toString(value.getVecX()));
        this.yVec.setText(value == null ? "" : Double.toString(value.getVecY()));
        setFeedback(true, null);
        setFeedback2(true, null);
    }
}
