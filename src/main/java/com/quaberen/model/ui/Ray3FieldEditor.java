/*
 * Edits one ray value of a model (a position and a direction, three numbers each) as six text
 * fields laid out in two rows, the position row showing the first feedback marker and the
 * direction row the second. The constructor and revert fill the fields from the model's current
 * value, with all six left blank when that value is null. isValueValid checks the text and runs
 * the field's validator without touching the model, and commit writes the parsed ray, or null when
 * every field is blank, back through the model's set method.
 */
package com.quaberen.model.ui;

import com.quaberen.geom.Ray3;
import com.quaberen.model.Model;
import com.quaberen.model.ModelField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A field editor for Ray3 fields (allows the specification of X, Y and Z coordinates and a
 * three-dimensional vector).
 */

public class Ray3FieldEditor extends AbstractFieldEditor {

  /** Generated serial version UID. */
  private static final long serialVersionUID = -6327013592048115386L;

  /** The X coordinate entry field. */
  private final transient JTextField xPos;

  /** The Y coordinate entry field. */
  private final transient JTextField yPos;

  /** The Z coordinate entry field. */
  private final transient JTextField zPos;

  /** The X vector entry field. */
  private final transient JTextField xVec;

  /** The Y vector entry field. */
  private final transient JTextField yVec;

  /** The Z vector entry field. */
  private final transient JTextField zVec;

  /**
   * Construct a new Ray3FieldEditor.
   * 
   * @param theObject the model object to edit
   * @param theField the model field to edit
   * @param theValueIndex the value index for multi-valued fields
   * @param theLabel the field label
   */

  public Ray3FieldEditor(final Model theObject, final ModelField theField,
      final int theValueIndex, final JLabel theLabel) {

    super(theObject, theField, theValueIndex, theLabel);

    String text;

    // The field ID is cast to Ray3 because the model's typed get and set take the key as that
    // type; the same lookup is repeated in revert.
    final Ray3 initVal = theObject.get((Ray3) theField.getId(), getValueIndex());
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

    // Two rows: row 0 holds the position fields and row 1 the direction fields, so each row can
    // show its own error marker.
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

    lbl = new JLabel(", ");
    lbl.setFont(AbstractFieldEditor.BIG_FONT);
    flow.add(lbl);

    flow.add(this.zPos);

    lbl = new JLabel(")");
    lbl.setFont(AbstractFieldEditor.BIG_FONT);
    flow.add(lbl);

    if (theField.getSuffix() != null) {
      flow.add(new JLabel(theField.getSuffix()));
    }

    // Position errors go to the first feedback marker and direction errors to the second, and
    // isValueValid keeps that split.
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

    lbl = new JLabel(", ");
    lbl.setFont(AbstractFieldEditor.BIG_FONT);
    flow.add(lbl);

    flow.add(this.zVec);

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
    this.zPos.setEnabled(enabled);
    this.zVec.setEnabled(enabled);
  }

  /**
   * Test whether the value in the editor is valid.
   * 
   * @return true if the value is valid, false if it is invalid
   */

  @Override
  public boolean isValueValid() {

    final JTextField[] pos = {this.xPos, this.yPos, this.zPos};
    final JTextField[] vec = {this.xVec, this.yVec, this.zVec};
    final String[] names = {"X", "Y", "Z"};
    final double[] values = new double[6];
    int empty = 0;

    String err = null;
    // Both markers are cleared first so that a mistake fixed since the last check no longer shows.
    setFeedback(true, null);
    setFeedback2(true, null);

    // Indexes 0 to 2 are the position fields and 3 to 5 the direction fields; values follows the
    // same order that the Ray3 constructor takes.
    for (int i = 0; i < 6; ++i) {
      final String text = i < 3 ? pos[i].getText() : vec[i - 3].getText();

      if (text.length() == 0) {
        ++empty;
      } else {
        try {
          values[i] = Double.parseDouble(text);
        } catch (final NumberFormatException ex) {
          // The loop goes on after a bad number, so a bad entry in each row flags both rows at
          // once.
          err = "Invalid floating point number";
          if (i < 3) {
            setFeedback(false, err);
          } else {
            setFeedback2(false, err);
          }
        }
      }
    }

    if (err == null) {
      // An entirely blank editor means "no value", so the validator decides whether null is
      // allowed and its message is shown on both rows.
      if (empty == 6) {
        err = getField().getValidator().validate(null);
        setFeedback(err == null, err);
        setFeedback2(err == null, err);
      } else {
        // Counting down from Z to X leaves err holding the first missing component; with Y and Z
        // blank the message is "Missing Y vector component".
        for (int i = 2; i >= 0; --i) {
          if (vec[i].getText().length() == 0) {
            err = "Missing " + names[i] + " vector component";
            setFeedback2(false, err);
          }
        }

        // This runs after the vector check, so when both rows have gaps the returned err describes
        // the position row, while each row still shows its own message.
        for (int i = 2; i >= 0; --i) {
          if (pos[i].getText().length() == 0) {
            err = "Missing " + names[i] + " coordinate";
            setFeedback(false, err);
          }
        }

        if (err == null) {
          // Only a complete set of six numbers reaches the validator; its message, if any, is
          // shown on both rows because a rule may involve either part.
          final Ray3 ray = new Ray3(values[0], values[1], values[2], values[3], values[4], values[5]);
          err = getField().getValidator().validate(ray);
          setFeedback(err == null, err);
          setFeedback2(err == null, err);
        }
      }
    }

    return err == null;
  }

  /**
   * Commit the changes made in the editor.
   * 
   * @return true if committed successfully; false otherwise
   */

  @Override
  public boolean commit() {

    final JTextField[] all = {this.xPos, this.yPos, this.zPos, this.xVec, this.yVec, this.zVec};
    final double[] values = new double[6];
    boolean empty = true;

    boolean done;

    try {
      for (int i = 0; i < 6; ++i) {
        final String text = all[i].getText();
        // A blank field reads as 0.0 here; only the case where all six are blank stores null, and
        // isValueValid is the method that reports a partly blank ray.
        values[i] = text.length() == 0 ? 0.0 : Double.parseDouble(text);
        empty = empty && text.length() == 0;
      }

      if (empty) {
        getObject().set((Ray3) getField().getId(), getValueIndex(), null);
      } else {
        getObject().set((Ray3) getField().getId(), getValueIndex(),
            new Ray3(values[0], values[1], values[2], values[3], values[4], values[5]));
      }

      done = true;
    } catch (final Exception ex) {
      done = false;
    }

    setFeedback(done, null);
    setFeedback2(done, null);

    return done;
  }

  /**
   * Revert the editor to its initial state.
   */

  @Override
  public void revert() {

    // The model is read again rather than a stored copy being used, so revert shows whatever the
    // model holds now, including a value committed earlier.
    final Ray3 value = getObject().get((Ray3) getField().getId(), getValueIndex());
    this.xPos.setText(value == null ? "" : Double.toString(value.getPosX()));
    this.yPos.setText(value == null ? "" : Double.toString(value.getPosY()));
    this.zPos.setText(value == null ? "" : Double.toString(value.getPosZ()));
    this.xVec.setText(value == null ? "" : Double.toString(value.getVecX()));
    this.yVec.setText(value == null ? "" : Double.toString(value.getVecY()));
    this.zVec.setText(value == null ? "" : Double.toString(value.getVecZ()));
    setFeedback(true, null);
    setFeedback2(true, null);
  }
}
