package com.quaberen.filter.items;

/**
 * A point in an ImageTable (a feature point). In addition to the (x,y) coordinate pair, the point
 * also holds the point's current velocity, and the local (ambient) velocity.
 */

public class ImagePoint {

  /** The X-position of the point. */
  private final transient int xPos;

  /** The Y-position of the point. */
  private final transient int yPos;

  /** The X velocity of the point. */
  private transient int xVel;

  /** The Y velocity of the point. */
  private transient int yVel;
  
  /** The ambient (local) X velocity of the point. */
  private transient int xAmbientVel;

  /** The ambient (local) Y velocity of the point. */
  private transient int yAmbientVel;

  /**
   * Constructs a new ImagePoint. The velocity and ambient velocity are set to zero.
   * 
   * @param xCoord the initial X position
   * @param yCoord the initial Y position
   */
  public ImagePoint(final int xCoord, final int yCoord) {
    // The position is final. Only the velocity and ambient velocity pairs change after
    // construction, through setVel and setAmbientVel.
    this.xPos = xCoord;
    this.yPos = yCoord;
    this.xVel = 0;
    this.yVel = 0;
    this.xAmbientVel = 0;
    this.yAmbientVel = 0;
  }

  /**
   * Constructs a new ImagePoint with the given velocity and ambient velocity.
   * 
   * @param xCoord the initial X position
   * @param yCoord the initial Y position
   * @param xVelocity the X velocity
   * @param yVelocity the Y velocity
   * @param xAmbientVelocity the ambient (local) X velocity
   * @param yAmbientVelocity the ambient (local) Y velocity
   */
  public ImagePoint(final int xCoord, final int yCoord, final int xVelocity, final int yVelocity,
      final int xAmbientVelocity, final int yAmbientVelocity) {
    // No range checks are made; any int, including a negative one, is accepted for the position
    // and both velocities.
    this.xPos = xCoord;
    this.yPos = yCoord;
    this.xVel = xVelocity;
    this.yVel = yVelocity;
    this.xAmbientVel = xAmbientVelocity;
    this.yAmbientVel = yAmbientVelocity;
  }
  
  /**
   * Gets the X position.
   * 
   * @return the X position
   */
  public int getXPos() {
    return this.xPos;
  }

  /**
   * Gets the Y position.
   * 
   * @return the Y position
   */
  public int getYPos() {
    return this.yPos;
  }

  /**
   * Gets the X velocity.
   * 
   * @return the X velocity
   */
  public int getXVel() {
    return this.xVel;
  }

  /**
   * Gets the Y velocity.
   * 
   * @return the Y velocity
   */
  public int getYVel() {
    return this.yVel;
  }

  /**
   * Gets the ambient (local) X velocity.
   * 
   * @return the ambient (local) X velocity
   */
  public int getXAmbientVel() {
    return this.xAmbientVel;
  }

  /**
   * Gets the ambient (local) Y velocity.
   * 
   * @return the ambient (local) Y velocity
   */
  public int getYAmbientVel() {
    return this.yAmbientVel;
  }

  /**
   * Sets the velocity of this point.
   * 
   * @param newXVel the new X velocity
   * @param newYVel the new Y velocity
   */
  public void setVel(final int newXVel, final int newYVel) {
    // Both components are replaced together; there is no way to change one axis alone.
    this.xVel = newXVel;
    this.yVel = newYVel;
  }

  /**
   * Sets the ambient velocity of this point.
   * 
   * @param newXVel the new ambient (local) X velocity
   * @param newYVel the new ambient (local) Y velocity
   */
  public void setAmbientVel(final int newXVel, final int newYVel) {
    // The ambient velocity is stored apart from the point's own velocity, and setting one never
    // alters the other.
    this.xAmbientVel = newXVel;
    this.yAmbientVel = newYVel;
  }
}
