package com.quaberen.type;

import javax.swing.JSpinner;

/**
 * A spinner that lets the user pick from a sequence of rational values.
 */
public class RationalNumberSpinner extends JSpinner {

  /** A class version identifier (to avoid serialization warning). */
  private static final long serialVersionUID = 2568272505507017929L;

  /**
   * Constructs a new {@code RationalNumberSpinner} that will pick from a potentially unbounded range of values in
   * step-size intervals starting from an initial value.
   *
   * @param stepSize         the minimum step size between valid values
   * @param initialValue     the initial value
   * @param displayAsDecimal if true and if the denominator can be represented using a fixed-width decimal
   *                         representation, the value will be displayed as a decimal
   * @param displayVulgar    whether to display common vulgar fractions with unicode
   */
  public RationalNumberSpinner(final RationalNumber stepSize, final RationalNumber initialValue,
                               final boolean displayAsDecimal, final boolean displayVulgar) {

    // The model is installed by the superclass constructor before the editor is built, because the
    // editor reads the spinner's value while it is constructed.
    super(new RationalNumberSpinnerModel(stepSize, initialValue));

    // The editor replaces the default one and registers itself as a change listener on this
    // spinner, so it follows later value changes.
    setEditor(new RationalNumberSpinnerEditor(this, displayAsDecimal, displayVulgar));
  }

  /**
   * Constructs a new {@code RationalNumberSpinner} that will pick from a bounded range of values in step-size
   * intervals starting from an initial value.
   *
   * @param minimumValue     the minimum allowed value
   * @param maximumValue     the maximum allowed value
   * @param stepSize         the minimum step size between valid values
   * @param initialValue     the initial value
   * @param displayAsDecimal if true and if the denominator can be represented using a fixed-width decimal
   *                         representation, the value will be displayed as a decimal
   * @param displayVulgar    whether to display common vulgar fractions with unicode
   */
  public RationalNumberSpinner(final RationalNumber minimumValue, final RationalNumber maximumValue,
                               final RationalNumber stepSize, final RationalNumber initialValue,
                               final boolean displayAsDecimal, final boolean displayVulgar) {

    // As in the unbounded constructor, the model must be installed before the editor is created.
    super(new RationalNumberSpinnerModel(minimumValue, maximumValue, stepSize, initialValue));

    setEditor(new RationalNumberSpinnerEditor(this, displayAsDecimal, displayVulgar));
  }
}
