package com.quaberen.model.ui;

import com.quaberen.model.Model;
import com.quaberen.model.ModelField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A field editor for Rectangle fields (allows the specification of X and Y coordinates, width and height).
 */

public class RectangleFieldEditor extends AbstractFieldEditor {

  /** Generated serial version UID. */
  private static final long serialVersionUID = 4517709421683290215L;

  /** The entry fields for X, Y, width and height, in that order. */
  private final transient JTextField[] fields;

  /**
   * Construct a new RectangleFieldEditor.
   * 
   * @param theObject the model object to edit
   * @param theField the model field to edit
   * @param theValueIndex the value index for multi-valued fields
   * @param theLabel the field label
   */

  public RectangleFieldEditor(final Model theObject, final ModelField theField,
      final int theValueIndex, final JLabel theLabel) {

    super(theObject, theField, theValueIndex, theLabel);

    this.fields = new JTextField[4];

    final JPanel flow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    // Shown as "(x, y)  w x h".
    final String[] separators = {"(", ", ", ")  ", " x "};

    for (int i = 0; i < 4; ++i) {
      final JLabel lbl = new JLabel(separators[i]);
      lbl.setFont(AbstractFieldEditor.BIG_FONT);
      flow.add(lbl);

      this.fields[i] = new JTextField(6);
      flow.add(this.fields[i]);
    }

    if (theField.getSuffix() != null) {
      flow.add(new JLabel(theField.getSuffix()));
    }

    flow.add(getFeedback());
    add(flow, BorderLayout.CENTER);

    revert();
  }

  /**
   * Set whether the component is enabled.
   * 
   * @param enabled true to enable; false to disable
   */

  @Override
  public void setEnabled(final boolean enabled) {

    for (final JTextField field : this.fields) {
      field.setEnabled(enabled);
    }
  }

  /**
   * Test whether the value in the editor is valid.
   * 
   * @return true if the value is valid; false if it is invalid
   */

  @Override
  public boolean isValueValid() {

    String err = null;
    Rectangle rect = null;

    try {
      rect = parse();
    } catch (final NumberFormatException ex) {
      err = ex.getMessage();
    }

    if (err == null) {
      err = getField().getValidator().validate(rect);
    }

    setFeedback(err == null, err);

    return err == null;
  }

  /**
   * Commit the changes made in the editor.
   * 
   * @return true if committed successfully; false otherwise
   */

  @Override
  public boolean commit() {

    boolean done;

    try {
      getObject().set((Rectangle) getField().getId(), getValueIndex(), parse());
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

    final Rectangle value = getObject().get((Rectangle) getField().getId(), getValueIndex());
    final int[] values = value == null ? null : new int[] {value.x, value.y, value.width, value.height};

    for (int i = 0; i < 4; ++i) {
      this.fields[i].setText(values == null ? "" : Integer.toString(values[i]));
    }
    setFeedback(true, null);
  }

  /**
   * Reads the rectangle from the entry fields.
   * 
   * @return the rectangle, or null if all fields are empty
   * @throws NumberFormatException with a message for the user, if a field is empty or invalid
   */

  private Rectangle parse() throws NumberFormatException {

    final String[] names = {"X coordinate", "Y coordinate", "width", "height"};
    final int[] values = new int[4];
    int empty = 0;

    for (int i = 0; i < 4; ++i) {
      final String text = this.fields[i].getText();

      if (text.length() == 0) {
        ++empty;
      } else {
        try {
          values[i] = Integer.parseInt(text);
        } catch (final NumberFormatException ex) {
          throw new NumberFormatException("Invalid " + names[i]);
        }
      }
    }

    final Rectangle result;

    if (empty == 4) {
      result = null;
    } else if (empty > 0) {
      throw new NumberFormatException("Missing coordinate or size");
    } else {
      result = new Rectangle(values[0], values[1], values[2], values[3]);
    }

    return result;
  }
}
