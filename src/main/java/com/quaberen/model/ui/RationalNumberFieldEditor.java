package com.quaberen.model.ui;

import com.quaberen.model.Model;
import com.quaberen.model.ModelField;
import com.quaberen.type.RationalNumber;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A field editor for RationalNumber fields (allows the specification of numerator and denominator).
 */

public class RationalNumberFieldEditor extends AbstractFieldEditor {

  /** Generated serial version UID. */
  private static final long serialVersionUID = -5099382143842863988L;

  /** The numerator entry field. */
  private final transient JTextField numer;

  /** The denominator entry field. */
  private final transient JTextField denom;

  /**
   * Construct a new RationalNumberFieldEditor.
   * 
   * @param theObject the model object to edit
   * @param theField the model field to edit
   * @param theValueIndex the value index for multi-valued fields
   * @param theLabel the field label
   */

  public RationalNumberFieldEditor(final Model theObject, final ModelField theField,
      final int theValueIndex, final JLabel theLabel) {

    super(theObject, theField, theValueIndex, theLabel);

    String text;

    final RationalNumber initVal = theObject.get((RationalNumber) theField.getId(),
        getValueIndex());
    text = initVal == null ? "" : Long.toString(initVal.getNumerator());
    this.numer = new JTextField(text, 12);

    text = initVal == null ? "" : Long.toString(initVal.getDenominator());
    this.denom = new JTextField(text, 12);

    final JPanel flow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

    final JLabel lbl = new JLabel(" / ");
    lbl.setFont(AbstractFieldEditor.BIG_FONT);

    flow.add(this.numer);
    flow.add(lbl);
    flow.add(this.denom);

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

    this.numer.setEnabled(enabled);
    this.denom.setEnabled(enabled);
  }

  /**
   * Test whether the value in the editor is valid.
   * 
   * @return true if the value is valid; false if it is invalid
   */

  @Override
  public boolean isValueValid() {

    final String numerText = this.numer.getText();
    final String denomText = this.denom.getText();

    String err = null;

    long numerValue = 0;

    if (numerText.length() > 0) {
      try {
        numerValue = Long.parseLong(numerText);
      } catch (final NumberFormatException ex) {
        err = "Invalid numerator";
        setFeedback(false, err);
      }
    }

    long denomValue = 0;

    if (denomText.length() > 0) {
      try {
        denomValue = Long.parseLong(denomText);
      } catch (final NumberFormatException ex) {
        err = "Invalid denominator";
        setFeedback(false, err);
      }
    }

    if (err == null) {
      if (numerText.length() == 0 && denomText.length() == 0) {
        err = getField().getValidator().validate(null);
        setFeedback(err == null, err);
      } else {
        if (denomText.length() == 0) {
          err = "Missing denominator";
          setFeedback(false, err);
        }

        if (numerText.length() == 0) {
          err = "Missing numerator";
          setFeedback(false, err);
        }

        if (err == null) {
          final RationalNumber rat = new RationalNumber(numerValue, denomValue);
          err = getField().getValidator().validate(rat);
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

    final String numerText = this.numer.getText();
    final String denomText = this.denom.getText();

    boolean done;

    try {
      final long numerValue = numerText.length() == 0 ? 0 : Long.parseLong(numerText);
      final long denomValue = denomText.length() == 0 ? 0 : Long.parseLong(denomText);

      if (numerText.length() == 0 && denomText.length() == 0) {
        getObject().set((RationalNumber) getField().getId(), getValueIndex(), null);
      } else {
        getObject().set((RationalNumber) getField().getId(), getValueIndex(),
            new RationalNumber(numerValue, denomValue));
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

    final RationalNumber value = getObject().get((RationalNumber) getField().getId(),
        getValueIndex());
    this.numer.setText(value == null ? "" : Long.toString(value.getNumerator()));
    this.denom.setText(value == null ? "" : Long.toString(value.getDenominator()));
    setFeedback(true, null);
  }
}
