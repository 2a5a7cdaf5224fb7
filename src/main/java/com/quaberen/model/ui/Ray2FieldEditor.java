/*
 * Edits a two-dimensional ray, a position plus a direction, stored at one value index of a model
 * field, using four text fields laid out in two rows. The constructor fills the fields from the
 * model's current value. isValueValid parses and checks them and reports problems through two
 * feedback indicators, one per row. commit writes the parsed ray, or null, back to the model, and
 * revert reloads the fields from the model. Leaving all four fields blank means "no value";
 * leaving only some of them blank is an error.
 */
package com.quaberen.model.ui;

import com.quaberen.geom.Ray2;
import com.quaberen.model.Model;
import com.quaberen.model.ModelField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A field editor for Ray2 fields (allows the specification of X and Y coordinates and a
 * two-dimensional vector).
 */

public class Ray2FieldEditor extends AbstractFieldEditor {

  /** Generated serial version UID. */
  private static final long serialVersionUID = -153949447927367398L;

  /** The X coordinate entry field. */
  private final transient JTextField xPos;

  /** The Y coordinate entry field. */
  private final transient JTextField yPos;

  /** The X vector entry field. */
  private final transient JTextField xVec;

  /** The Y vector entry field. */
  private final transient JTextField yVec;

  /**
   * Construct a new Ray2FieldEditor.
   * 
   * @param theObject the model object to edit
   * @param theField the model field to edit
   * @param theValueIndex the value index for multi-valued fields
   * @param theLabel the field label
   */

  public Ray2FieldEditor(final Model theObject, final ModelField theField,
      final int theValueIndex, final JLabel theLabel) {

    super(theObject, theField, theValueIndex, theLabel);

    String text;

    // A null model value leaves all four fields empty, so an unset field shows as blank rather
    // than as zeros.
    final Ray2 initVal = theObject.get((Ray2) theField.getId(), getValueIndex());
    text = initVal == null ? "" : Double.toString(initVal.getPosX());
    this.xPos = new JTextField(text, 12);

    text = initVal == null ? "" : Double.toString(initVal.getPosY());
    this.yPos = new JTextField(text, 12);

    text = initVal == null ? "" : Double.toString(initVal.getVecX());
    this.xVec = new JTextField(text, 12);

    text = initVal == null ? "" : Double.toString(initVal.getVecY());
    this.yVec = new JTextField(text, 12);

    // The first row holds the position, the field suffix and the primary feedback indicator; the
    // second row holds the direction and the secondary indicator, so each message appears beside
    // the row it concerns.
    final JPanel grid = new JPanel(new GridLayout(2, 1));
    JPanel flow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

    flow.add(new JLabel("Position "));

    JLabel lbl = new JLabel("(");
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

    if (theField.getSuffix() != null) {
      flow.add(new JLabel(theField.getSuffix()));
    }

    flow.add(getFeedback());
    grid.add(flow);

    flow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

    flow.add(new JLabel("Direction "));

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
   * Set whether the component is enabled.
   * 
   * @param enabled true to enable; false to disable
   */

  @Override
  public void setEnabled(final boolean enabled) {

    this.xPos.setEnabled(enabled);
    this.yPos.setEnabled(enabled);
    this.xVec.setEnabled(enabled);
    this.yVec.setEnabled(enabled);
  }

  /**
   * Test whether the value in the editor is valid.
   * 
   * @return true if the value is valid, false if it is invalid
   */

  @Override
  public boolean isValueValid() {

    final String xPosText = this.xPos.getText();
    final String yPosText = this.yPos.getText();
    final String xVecText = this.xVec.getText();
    final String yVecText = this.yVec.getText();

    String err = null;
    // Both indicators start out as valid so that marks left by an earlier call are cleared; later
    // steps only set them to false or to the validator's verdict.
    setFeedback(true, null);
    setFeedback2(true, null);

    double xPosValue = 0.0;

    // A blank field is not parsed and keeps 0.0; the checks below decide whether blanks are
    // allowed. A position that fails to parse marks the first row, a direction that fails to parse
    // marks the second row, and err keeps the last message.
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

    // This branch is reached only when every non-blank field parsed as a double.
    if (err == null) {
      // When all four fields are blank, the validator receives null and its verdict goes to both
      // rows.
      if (xPosText.length() == 0 && yPosText.length() == 0 && xVecText.length() == 0
          && yVecText.length() == 0) {
        err = getField().getValidator().validate(null);
        setFeedback(err == null, err);
        setFeedback2(err == null, err);
      } else {
        // The missing-field checks run in reverse reading order, so err and each row end on the
        // earliest missing field. For example, with X position and Y vector blank, err ends as
        // "Missing X coordinate" while row two shows "Missing Y vector component".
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

        if (err == null) {
          // Only a fully entered ray reaches the field's validator. For example, entering "1",
          // "2", "0", "1" builds a ray at (1.0, 2.0) with direction [0.0, 1.0].
          final Ray2 ray = new Ray2(xPosValue, yPosValue, xVecValue, yVecValue);
          err = getField().getValidator().validate(ray);
          setFeedback(err == null, err);
          setFeedback2(err == null, err);
        }
      }
    }

    if (err == null) {
      return true;
    }

    return false;
  }

  /**
   * Commit the changes made in the editor.
   * 
   * @return true if committed successfully; false otherwise
   */

  @Override
  public boolean commit() {

    final String xPosText = this.xPos.getText();
    final String yPosText = this.yPos.getText();
    final String xVecText = this.xVec.getText();
    final String yVecText = this.yVec.getText();

    boolean done;

    // commit does not check for partly blank entries itself: blanks become 0.0, so an X position
    // of "3" with the other fields blank stores the ray (3.0, 0.0, 0.0, 0.0). Any exception,
    // whether from parsing or from the model's set, makes the result false.
    try {
      final double xPosValue = xPosText.length() == 0 ? 0.0 : Double.parseDouble(xPosText);
      final double yPosValue = yPosText.length() == 0 ? 0.0 : Double.parseDouble(yPosText);
      final double xVecValue = xVecText.length() == 0 ? 0.0 : Double.parseDouble(xVecText);
      final double yVecValue = yVecText.length() == 0 ? 0.0 : Double.parseDouble(yVecText);

      if (xPosText.length() == 0 && yPosText.length() == 0 && xVecText.length() == 0
          && yVecText.length() == 0) {
        getObject().set((Ray2) getField().getId(), getValueIndex(), null);
      } else {
        getObject().set((Ray2) getField().getId(), getValueIndex(),
            new Ray2(xPosValue, yPosValue, xVecValue, yVecValue));
      }

      done = true;
    } catch (final Exception ex) {
      done = false;
    }

    // Both rows show the commit result with no message, replacing any validation text.
    setFeedback(done, null);
    setFeedback2(done, null);

    return done;
  }

  /**
   * Revert the editor to its initial state.
   */

  @Override
  public void revert() {

    // The value is read from the model again, so the fields show the model's current value, which
    // may differ from the one the constructor loaded; both indicators are reset to valid.
    final Ray2 value = getObject().get((Ray2) getField().getId(), getValueIndex());
    this.xPos.setText(value == null ? "" : Double.toString(value.getPosX()));
    this.yPos.setText(value == null ? "" : Double.toString(value.getPosY()));
    this.xVec.setText(value == null ? "" : Double.toString(value.getVecX()));
    this.yVec.setText(value == null ? "" : Double.toString(value.getVecY()));
    setFeedback(true, null);
    setFeedback2(true, null);
  }
}
