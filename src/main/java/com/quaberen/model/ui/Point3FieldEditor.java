package com.quaberen.model.ui;

import com.quaberen.geom.Point3;
import com.quaberen.model.Model;
import com.quaberen.model.ModelField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A field editor for Point3 fields (allows the specification of X, Y, and Z coordinates).
 */

public class Point3FieldEditor extends AbstractFieldEditor {

  /** Generated serial version UID. */
  private static final long serialVersionUID = 5472418815307997030L;

  /** The X coordinate entry field. */
  private final transient JTextField xPos;

  /** The Y coordinate entry field. */
  private final transient JTextField yPos;

  /** The Z coordinate entry field. */
  private final transient JTextField zPos;

  /**
   * Construct a new Point3FieldEditor.
   * 
   * @param theObject the model object to edit
   * @param theField the model field to edit
   * @param theValueIndex the value index for multi-valued fields
   * @param theLabel the field label
   */

  public Point3FieldEditor(final Model theObject, final ModelField theField,
      final int theValueIndex, final JLabel theLabel) {

    super(theObject, theField, theValueIndex, theLabel);

    String text;

    final Point3 initVal = theObject.get((Point3) theField.getId(), getValueIndex());
    text = initVal == null ? "" : Double.toString(initVal.getPosX());
    this.xPos = new JTextField(text, 12);

    text = initVal == null ? "" : Double.toString(initVal.getPosY());
    this.yPos = new JTextField(text, 12);

    text = initVal == null ? "" : Double.toString(initVal.getPosZ());
    this.zPos = new JTextField(text, 12);

    final JPanel flow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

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

    flow.add(getFeedback());
    add(flow, BorderLayout.CENTER);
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
    this.zPos.setEnabled(enabled);
  }

  /**
   * Test whether the value in the editor is valid.
   * 
   * @return true if the value is valid; false if it is invalid
   */

  @Override
  public boolean isValueValid() {

    final String xPosText = this.xPos.getText();
    final String yPosText = this.yPos.getText();
    final String zPosText = this.zPos.getText();

    String err = null;

    double xValue = 0.0;

    if (xPosText.length() > 0) {
      try {
        xValue = Double.parseDouble(xPosText);
      } catch (final NumberFormatException ex) {
        err = "Invalid floating point number";
        setFeedback(false, err);
      }
    }

    double yValue = 0.0;

    if (yPosText.length() > 0) {
      try {
        yValue = Double.parseDouble(yPosText);
      } catch (final NumberFormatException ex) {
        err = "Invalid floating point number";
        setFeedback(false, err);
      }
    }

    double zValue = 0.0;

    if (zPosText.length() > 0) {
      try {
        zValue = Double.parseDouble(zPosText);
      } catch (final NumberFormatException ex) {
        err = "Invalid floating point number";
        setFeedback(false, err);
      }
    }

    if (err == null) {
      if (xPosText.length() == 0 && yPosText.length() == 0 && zPosText.length() == 0) {
        err = getField().getValidator().validate(null);
        setFeedback(err == null, err);
      } else {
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

        if (err == null) {
          final Point3 point = new Point3(xValue, yValue, zValue);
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
   * Commit the changes made in the editor.
   * 
   * @return true if committed successfully; false otherwise
   */

  @Override
  public boolean commit() {

    final String xPosText = this.xPos.getText();
    final String yPosText = this.yPos.getText();
    final String zPosText = this.zPos.getText();

    boolean done;

    try {
      final double xValue = xPosText.length() == 0 ? 0.0 : Double.parseDouble(xPosText);
      final double yValue = yPosText.length() == 0 ? 0.0 : Double.parseDouble(yPosText);
      final double zValue = zPosText.length() == 0 ? 0.0 : Double.parseDouble(zPosText);

      if (xPosText.length() == 0 && yPosText.length() == 0 && zPosText.length() == 0) {
        getObject().set((Point3) getField().getId(), getValueIndex(), null);
      } else {
        getObject().set((Point3) getField().getId(), getValueIndex(),
            new Point3(xValue, yValue, zValue));
      }

      done = true;
    } catch (final Exception ex) {
      done = false;
    }

    setFeedback(done, null);

    return done;
  }

  /**
   * Revert the editor to its initial state.
   */

  @Override
  public void revert() {

    final Point3 value = getObject().get((Point3) getField().getId(), getValueIndex());
    this.xPos.setText(value == null ? "" : Double.toString(value.getPosX()));
    this.yPos.setText(value == null ? "" : Double.toString(value.getPosY()));
    this.zPos.setText(value == null ? "" : Double.toString(value.getPosZ()));
    setFeedback(true, null);
  }
}
