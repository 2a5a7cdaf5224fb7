package com.quaberen.model.ui;

import com.quaberen.model.Model;
import com.quaberen.model.ModelField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Point;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A field editor for Point fields (allows the specification of X and Y coordinates).
 */

public class PointFieldEditor extends AbstractFieldEditor {

  /** Generated serial version UID. */
  private static final long serialVersionUID = -8770149937528129756L;

  /** The X coordinate entry field. */
  private final transient JTextField xCoord;

  /** The Y coordinate entry field. */
  private final transient JTextField yCoord;

  /**
   * Construct a new PointFieldEditor.
   * 
   * @param theObject the model object to edit
   * @param theField the model field to edit
   * @param theValueIndex the value index for multi-valued fields
   * @param theLabel the field label
   */

  public PointFieldEditor(final Model theObject, final ModelField theField,
      final int theValueIndex, final JLabel theLabel) {

    super(theObject, theField, theValueIndex, theLabel);

    String text;

    final Point initVal = theObject.get((java.awt.Point) theField.getId(), getValueIndex());
    text = initVal == null ? "" : Integer.toString(initVal.x);
    this.xCoord = new JTextField(text, 12);

    text = initVal == null ? "" : Integer.toString(initVal.y);
    this.yCoord = new JTextField(text, 12);

    final JPanel flow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

    JLabel lbl = new JLabel("(");
    lbl.setFont(AbstractFieldEditor.BIG_FONT);
    flow.add(lbl);

    flow.add(this.xCoord);

    lbl = new JLabel(",");
    lbl.setFont(AbstractFieldEditor.BIG_FONT);
    flow.add(lbl);

    flow.add(this.yCoord);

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

    this.xCoord.setEnabled(enabled);
    this.yCoord.setEnabled(enabled);
  }

  /**
   * Test whether the value in the editor is valid.
   * 
   * @return true if the value is valid; false if it is invalid
   */

  @Override
  public boolean isValueValid() {

    final String xText = this.xCoord.getText();
    final String yText = this.yCoord.getText();

    String err = null;
    int xValue = 0;

    if (xText.length() > 0) {
      try {
        xValue = Integer.parseInt(xText);
      } catch (final NumberFormatException ex) {
        err = "Invalid X coordinate";
        setFeedback(false, err);
      }
    }

    int yValue = 0;

    if (yText.length() > 0) {
      try {
        yValue = Integer.parseInt(yText);
      } catch (final NumberFormatException ex) {
        err = "Invalid Y coordinate";
        setFeedback(false, err);
      }
    }

    if (err == null) {
      if (xText.length() == 0 && yText.length() == 0) {
        err = getField().getValidator().validate(null);
        setFeedback(err == null, err);
      } else {
        if (yText.length() == 0) {
          err = "Missing Y coordinate";
          setFeedback(false, err);
        }

        if (xText.length() == 0) {
          err = "Missing X coordinate";
          setFeedback(false, err);
        }

        if (err == null) {
          final Point point = new Point(xValue, yValue);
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

    final String xText = this.xCoord.getText();
    final String yText = this.yCoord.getText();

    boolean done;

    try {
      final int xValue = xText.length() == 0 ? 0 : Integer.parseInt(xText);
      final int yValue = yText.length() == 0 ? 0 : Integer.parseInt(yText);

      if (xText.length() == 0 && yText.length() == 0) {
        getObject().set((java.awt.Point) getField().getId(), getValueIndex(), null);
      } else {
        getObject().set((java.awt.Point) getField().getId(), getValueIndex(),
            new Point(xValue, yValue));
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

    final Point value = getObject().get((java.awt.Point) getField().getId(), getValueIndex());
    this.xCoord.setText(value == null ? "" : Integer.toString(value.x));
    this.yCoord.setText(value == null ? "" : Integer.toString(value.y));
    setFeedback(true, null);
  }
}
