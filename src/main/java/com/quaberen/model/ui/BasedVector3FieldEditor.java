/*
 * Edits a stored value made of a position triple and a direction triple through six text fields
 * laid out in two rows, each row with its own feedback component. The constructor and revert fill
 * the fields from the model, with empty text standing for a missing value. isValueValid parses the
 * text, reports parse and missing-component errors against the row that holds them, and passes
 * either null or a built BasedVector3 to the field's validator. commit parses again and writes
 * null or the new value back at the same value index.
 */
package com.quaberen.model.ui;

import com.quaberen.geom.BasedVector3;
import com.quaberen.model.Model;
import com.quaberen.model.ModelField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Class to handle edits for model fields of type based vectors.
 */

public class BasedVector3FieldEditor extends AbstractFieldEditor {

    private static final long serialVersionUID = 5630289425964450539L;

	/** The position X coordinate text field. */
    private final transient JTextField xPos;

    /** The position Y coordinate text field. */
    private final transient JTextField yPos;

    /** The position Z coordinate text field. */
    private final transient JTextField zPos;

    /** The direction X component text field. */
    private final transient JTextField xVec;

    /** The direction Y component text field. */
    private final transient JTextField yVec;

    /** The direction Z component text field. */
    private final transient JTextField zVec;

    /**
     * Constructs a new {@code BasedVector3FieldEditor}.
     *
     * @param theObject     the record being edited
     * @param theField      the field being edited
     * @param theValueIndex the index of the value being edited
     * @param theLabel      the label for the field
     */
    public BasedVector3FieldEditor(final Model theObject,
            final ModelField theField, final int theValueIndex,
            final JLabel theLabel) {

        // getValueIndex and getFeedback, used further down, are inherited and so come after this
        // call, which Java requires to be first anyway.
        super(theObject, theField, theValueIndex, theLabel);

        // Casting the field id to BasedVector3 picks the typed get overload. A null result means
        // nothing is stored, and every field below then starts empty.
        final BasedVector3 initVal =
                theObject.get((BasedVector3) theField.getId(),
                        getValueIndex());
        
        // One variable is reused for all six initial texts. Double.toString turns a stored 1.5
        // into "1.5", and 12 is the column width of each field.
        String text;

        text = initVal == null ? "" : Double.toString(initVal.getPosX());
        this.xPos = new JTextField(text, 12);
        text = initVal == null ? "" : Double.toString(initVal.getPosY());
        this.yPos = new JTextField(text, 12);
        text = initVal == null ? "" : Double.toString(initVal.getPosZ());
        this.zPos = new JTextField(text, 12);
        text = initVal == null ? "" : Double.toString(initVal.getVecX());
        this.xVec = new JTextField(text, 12);
        text = initVal == null ? "" : Double.toString(initVal.getVecY());
        this.yVec = new JTextField(text, 12);
        text = initVal == null ? "" : Double.toString(initVal.getVecZ());
        this.zVec = new JTextField(text, 12);

        // Two grid rows, position above direction, each a left-aligned flow with zero gaps so the
        // bracket and comma labels sit right against the fields.
        final JPanel grid = new JPanel(new GridLayout(2, 1));
        JPanel flow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        flow.add(new JLabel("Position "));
        JLabel lbl = new JLabel("(");
        lbl.setFont(BIG_FONT);
        flow.add(lbl);
        flow.add(this.xPos);
        lbl = new JLabel(", ");
        lbl.setFont(BIG_FONT);
        flow.add(lbl);
        flow.add(this.yPos);
        lbl = new JLabel(", ");
        lbl.setFont(BIG_FONT);
        flow.add(lbl);
        flow.add(this.zPos);
        lbl = new JLabel(")");
        lbl.setFont(BIG_FONT);
        flow.add(lbl);
        // The suffix is added only to the position row.
        if (theField.getSuffix() != null) {
            flow.add(new JLabel(theField.getSuffix()));
        }
        // The position row shows the first feedback component and the direction row shows the
        // second, so each error can appear beside the row that caused it.
        flow.add(getFeedback());
        grid.add(flow);

        flow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        flow.add(new JLabel("Direction "));
        lbl = new JLabel("[");
        lbl.setFont(BIG_FONT);
        flow.add(lbl);
        flow.add(this.xVec);
        lbl = new JLabel(", ");
        lbl.setFont(BIG_FONT);
        flow.add(lbl);
        flow.add(this.yVec);
        lbl = new JLabel(", ");
        lbl.setFont(BIG_FONT);
        flow.add(lbl);
        flow.add(this.zVec);
        lbl = new JLabel("]");
        lbl.setFont(BIG_FONT);
        flow.add(lbl);
        flow.add(getFeedback2());
        grid.add(flow);

        // The grid goes into the center region of this editor.
        add(grid, BorderLayout.CENTER);
    }

    /**
     * Called to enable or disable the components.
     *
     * @param enabled true to enable, false to disable
     */
    @Override
    public void setEnabled(final boolean enabled) {

        // All six fields are toggled together so that no single component stays editable while the
        // editor is disabled.
        this.xPos.setEnabled(enabled);
        this.yPos.setEnabled(enabled);
        this.zPos.setEnabled(enabled);
        this.xVec.setEnabled(enabled);
        this.yVec.setEnabled(enabled);
        this.zVec.setEnabled(enabled);
    }

    /**
     * Method to determine whether the value currently present in the component
     * is valid. If it is not valid, some explanatory text is presented to the
     * user. This can get called as the user types, so it should be written with
     * that frequency in mind.
     *
     * @return true if the value is valid; false otherwise
     */
    @Override
    public boolean isValueValid() {

        // err holds the most recent error message and decides the result: any assignment of a
        // message makes the method return false.
        String err = null;

        final String xPosText = this.xPos.getText();
        final String yPosText = this.yPos.getText();
        final String zPosText = this.zPos.getText();
        final String xVecText = this.xVec.getText();
        final String yVecText = this.yVec.getText();
        final String zVecText = this.zVec.getText();

        // Both rows are cleared first, so a row marked bad by an earlier call shows clean unless
        // this call finds a problem in it again.
        setFeedback(true, null);
        setFeedback2(true, null);
        
        // An empty field keeps the 0.0 placeholder, and its emptiness is judged later.
        // Double.parseDouble also accepts forms such as "1e3" or "NaN", while text like "abc"
        // throws and is reported on the position row.
        double xPosValue = 0.0;
        if (xPosText.length() > 0) {
            try {
                xPosValue = Double.parseDouble(xPosText);
            } catch (final NumberFormatException ex) {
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
        
        double zPosValue = 0.0;
        if (zPosText.length() > 0) {
            try {
                zPosValue = Double.parseDouble(zPosText);
            } catch (final NumberFormatException ex) {
                err = "Invalid floating point number";
                setFeedback(false, err);
            }
        }
        
        // Parse errors in the direction components go to the second feedback component.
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
        
        double zVecValue = 0.0;
        if (zVecText.length() > 0) {
            try {
                zVecValue = Double.parseDouble(zVecText);
            } catch (final NumberFormatException ex) {
                err = "Invalid floating point number";
                setFeedback2(false, err);
            }
        }
        
        // This is reached only when every non-empty text parsed.
        if (err == null) {
            // When all six are empty the value counts as absent. The validator decides whether
            // null is allowed, and its message is shown on both rows.
            if (xPosText.length() == 0 && yPosText.length() == 0
                    && zPosText.length() == 0 && xVecText.length() == 0
                    && yVecText.length() == 0 && zVecText.length() == 0) {
                err = getField().getValidator().validate(null);
                setFeedback(err == null, err);
                setFeedback2(err == null, err);
            } else {
                // Some but not all text is present, so each empty component is an error. The
                // checks run from Z back to X, so the last message set for a row is for its
                // earliest missing component. For example, with the Y and Z coordinates empty,
                // "Missing Y coordinate" is set last.
                if (zVecText.length() == 0) {
                    err = "Missing Z vector component";
                    setFeedback2(false, err);
                }
                if (yVecText.length() == 0) {
                    err = "Missing Y vector component";
                    setFeedback2(false, err);
                }
                if (xVecText.length() == 0) {
                    err = "Missing X vector component";
                    setFeedback2(false, err);
                }
                if (zPosText.length() == 0) {
                    err = "Missing Z coordinate";
                    setFeedback(false, err);
                }
                if (yPosText.length() == 0) {
                    err = "Missing Y coordinate";
                    setFeedback(false, err);
                }
                if (xPosText.length() == 0) {
                    err = "Missing X coordinate";
                    setFeedback(false, err);
                }
                
                // The validator sees a value only when all six components are present and parsed.
                if (err == null) {
	                final BasedVector3 based = new BasedVector3(xPosValue, yPosValue, zPosValue, xVecValue, yVecValue, zVecValue);
	                
	                err = getField().getValidator().validate(based);
	                setFeedback(err == null, err);
	                setFeedback2(err == null, err);
                }
            }
        }

        // A null err here means every parse, presence check and validator call passed.
        return err == null;
    }

    /**
     * Called to give the user component a chance to update the underlying
     * object.
     *
     * @return true if commit was successful; false if error occurred
     */
    @Override
    public boolean commit() {

        // commit does not call isValueValid and reads the texts afresh.
        final String xPosText = this.xPos.getText();
        final String yPosText = this.yPos.getText();
        final String zPosText = this.zPos.getText();
        final String xVecText = this.xVec.getText();
        final String yVecText = this.yVec.getText();
        final String zVecText = this.zVec.getText();

        boolean done;
        try {
        	// All six parses run before any set call, so a text that fails to parse throws before
        	// the model is touched, and the model is left unchanged.
        	final double xPosValue = xPosText.length() == 0 ? 0.0 : Double.parseDouble(xPosText);
        	final double yPosValue = yPosText.length() == 0 ? 0.0 : Double.parseDouble(yPosText);
        	final double zPosValue = zPosText.length() == 0 ? 0.0 : Double.parseDouble(zPosText);
        	final double xVecValue = xVecText.length() == 0 ? 0.0 : Double.parseDouble(xVecText);
        	final double yVecValue = yVecText.length() == 0 ? 0.0 : Double.parseDouble(yVecText);
        	final double zVecValue = zVecText.length() == 0 ? 0.0 : Double.parseDouble(zVecText);
        	
            // All empty stores null, as in isValueValid. If only some fields are empty, those
            // components are written as 0.0, because the missing-component errors come only from
            // isValueValid.
            if (xPosText.length() == 0 && yPosText.length() == 0
                    && zPosText.length() == 0 && xVecText.length() == 0
                    && yVecText.length() == 0 && zVecText.length() == 0) {
                getObject().set((BasedVector3) getField().getId(),
                        getValueIndex(), null);
            } else {
                getObject().set((BasedVector3) getField().getId(),
                        getValueIndex(),
                        new BasedVector3(xPosValue, yPosValue, zPosValue,
                        		xVecValue, yVecValue, zVecValue));
            }
            done = true;
        } catch (final Exception ex) {
            done = false;
        }

        // A null message with true clears both rows, and with false marks them as failed without
        // any text.
        setFeedback(done, null);
        setFeedback2(done, null);
        return done;
    }

    /**
     * Called to give the user component a chance to reset its state to the
     * value currently stored in the underlying object.
     */
    @Override
    public void revert() {

        // revert reads the model again, so any unsaved typing is discarded.
        final BasedVector3 value = getObject().get((BasedVector3) getField().getId(),
                getValueIndex());

        // The same format and empty-for-null rule as the constructor are used, so a revert right
        // after construction leaves the texts as they were.
        this.xPos.setText(value == null ? "" : Double.toString(value.getPosX()));
        this.yPos.setText(value == null ? "" : Double.toString(value.getPosY()));
        this.zPos.setText(value == null ? "" : Double.toString(value.getPosZ()));
        this.xVec.setText(value == null ? "" : Double.toString(value.getVecX()));
        this.yVec.setText(value == null ? "" : Double.toString(value.getVecY()));
        this.zVec.setText(value == null ? "" : Double.toString(value.getVecZ()));
        // Both feedback rows are reset because the texts now mirror the stored value.
        setFeedback(true, null);
        setFeedback2(true, null);
    }
}
