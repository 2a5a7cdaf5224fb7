package com.quaberen.color;

import java.awt.Color;
import java.io.Serializable;

/**
 * A color with an associated name.
 */
public final class NamedColor implements Serializable {

  /** A generated serial version UID for object serialization. */
  private static final long serialVersionUID = 5083167694494255243L;

  /** The color name. */
  private String colorName;

  /** The RGB color. */
  private Color color;

  /**
   * Constructs a new colored object with a provided color.
   * 
   * @param theColorName
   *          the color name (such as "black")
   * @param theColor
   *          the color
   */
  public NamedColor(final String theColorName, final Color theColor) {

    // Neither argument is checked. A null name makes toString return null.
    this.colorName = theColorName;
    this.color = theColor;
  }

  /**
   * Gets the color name.
   * 
   * @return the color name
   */
  public String getColorName() {

    return this.colorName;
  }

  /**
   * Gets the color.
   * 
   * @return the color
   */
  public Color getColor() {

    return this.color;
  }

  /**
   * Sets the color name.
   * 
   * @param theColorName
   *          the color name
   */
  public void setColorName(final String theColorName) {

    this.colorName = theColorName;
  }

  /**
   * Sets the color.
   * 
   * @param theColor
   *          the color
   */
  public void setColor(final Color theColor) {

    this.color = theColor;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {

    // Returns the name, not the color, so anything that displays this object through toString
    // shows the name.
    return this.colorName;
  }
}
