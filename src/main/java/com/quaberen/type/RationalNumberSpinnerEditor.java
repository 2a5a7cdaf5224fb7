package com.quaberen.type;

import com.quaberen.log.ObjLogger;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Caret;

/**
 * The spinner editor which handles text entry of a rational number value and direct setting of the model value.
 */
public class RationalNumberSpinnerEditor extends JFormattedTextField implements ChangeListener, PropertyChangeListener,
        FocusListener {

  /** A class version identifier (to avoid serialization warning). */
  private static final long serialVersionUID = 7950345300994080220L;

  /** The preferred width of the editor. */
  private static final int PREF_WIDTH = 70;

  /** The preferred height of the editor. */
  private static final int PREF_HEIGHT = 26;

  /** The spinner that housed the editor. */
  private final transient RationalNumberSpinner spinner;

  /** The last valid rational number value. */
  private transient RationalNumber curValue;

  /** Logger for this class. */
  protected static final ObjLogger LOG = new ObjLogger();

  /**
   * Constructs a new {@code RationalNumberSpinnerEditor}.
   *
   * @param theSpinner       the spinner
   * @param displayAsDecimal if true and if the denominator can be represented using a fixed-width decimal
   *                         representation, the value will be displayed as a decimal
   * @param displayVulgar    whether to display common vulgar fractions with unicode
   */
  RationalNumberSpinnerEditor(final RationalNumberSpinner theSpinner, final boolean displayAsDecimal,
                              final boolean displayVulgar) {

    // Each editor has its own formatter, separate from the static one RationalNumber shares.
    super(new RationalNumberFormatter(displayAsDecimal, displayVulgar));

    // On focus loss, valid text is committed and invalid text is reverted.
    setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);

    this.spinner = theSpinner;
    setPreferredSize(new Dimension(PREF_WIDTH, PREF_HEIGHT));

    // The text is filled before the listeners are added, so the first fill does not reach
    // propertyChange().
    update(theSpinner.getValue());
    theSpinner.addChangeListener(this);
    addPropertyChangeListener(this);
    addFocusListener(this);
  }

  /**
   * Processes a state changed event from the model.
   *
   * @param evt the change event
   */
  @Override
  public void stateChanged(final ChangeEvent evt) {

    update(((JSpinner) evt.getSource()).getValue());
  }

  /**
   * Sets the new text value of this editor.
   *
   * @param text the new text value
   */
  @Override
  public void setText(final String text) {

    // All text changes go through setTextValue(), which keeps only text matching the spinner's
    // formatted value.
    setTextValue(text);
  }

  /**
   * Sets the new text value of this editor.
   *
   * @param text the new text value
   */
  private void setTextValue(final String text) {

    // Only allow modifications that result in a valid value.
    String shouldBe;
    try {
      // The spinner is null until this constructor assigns it, and its value may be null; in those
      // cases any text is accepted.
      if (this.spinner == null || this.spinner.getValue() == null) {
        shouldBe = text;
      } else {
        shouldBe = getFormatter().valueToString(this.spinner.getValue());
      }
    } catch (final ParseException err) {
      shouldBe = text;
    }

    // Text that differs from the formatted spinner value is ignored.
    if (text.equals(shouldBe)) {
      super.setText(text);
    }
  }

  /**
   * Updates the value of this editor.
   *
   * @param value the updated value
   */
  private void update(final Object value) {

    if (value instanceof RationalNumber) {
      final RationalNumber newValue = (RationalNumber) value;
      // curValue starts null, so the first call always formats; an unchanged value skips
      // formatting.
      if (!newValue.equals(this.curValue)) {
        try {
          setTextValue(getFormatter().valueToString(value));
        } catch (final ParseException err) {
          // If formatting fails, the plain "n/d" form is shown.
          setTextValue(value.toString());
        }
        this.curValue = newValue;
      }
    }
  }

  /**
   * Handle property change events on this editor.  This updates the value in the model if the current text is
   * parsable.
   *
   * @param evt the property change event
   */
  @Override
  public void propertyChange(final PropertyChangeEvent evt) {

    // "value" changes on commit. The text is parsed and pushed to the spinner, then rewritten from
    // the spinner's value, so the field shows what the spinner holds.
    if ("value".equals(evt.getPropertyName())) {
      try {
        final RationalNumber value = (RationalNumber) getFormatter().stringToValue(getText());
        this.spinner.setValue(value);
      } catch (final ParseException err) {
        LOG.warning("Failed to parse rational number from ", getText(), err);
      }

      final RationalNumber value = (RationalNumber) this.spinner.getValue();
      try {
        setText(getFormatter().valueToString(value));
      } catch (final ParseException err) {
        LOG.warning("Failed to format string: ", value, err);
      }
    } else if ("editValid".equals(evt.getPropertyName()) && Boolean.FALSE.equals(evt.getNewValue())) {
      final RationalNumber value = (RationalNumber) this.spinner.getValue();
      try {
        setText(getFormatter().valueToString(value));
        try {
          getFormatter().stringToValue(getText());
        } catch (final ParseException err) {
          LOG.warning("Failed to format string: ", getText(), err);
        }
      } catch (final ParseException err) {
        LOG.warning("Failed to format string: ", value, err);
      }
    }
  }

  /**
   * Triggered when the text field gains focus to select all of its text.
   *
   * @param evt the event
   */
  @Override
  public void focusGained(final FocusEvent evt) {

    final String text = getText();
    final Caret caret = getCaret();
    // The caret goes to the end and then back to 0, which selects all the text with the caret at
    // the start.
    caret.setDot(text.length());
    caret.moveDot(0);
  }

  /**
   * Do nothing when focus is lost, but focus listener needs this implementation.
   *
   * @param evt the event
   */
  @Override
  public void focusLost(final FocusEvent evt) {
    // Ignored, focus listener needs this implementation
  }
}
