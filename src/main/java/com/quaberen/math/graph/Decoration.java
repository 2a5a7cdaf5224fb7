package com.quaberen.math.graph;

import java.awt.Color;
import java.awt.Shape;

/**
 * A decoration for a data point in a graph.
 */
public class Decoration {

   /** The stroke color for the decoration. */
   public final transient Color strokeColor;

   /** The fill color for the decoration. */
   public final transient Color fillColor;

   /** The shape for the decoration. */
   public final transient Shape shape;

   /** The label for the decoration. */
   public final transient String label;

   /** The X position at which to place the label. */
   public final transient float labelX;

   /** The Y position at which to place the label. */
   public final transient float labelY;

   /**
    * Construct a new {@code Decoration}.
    *
    * @param theStrokeColor the stroke color to apply
    * @param theFillColor the fill color to apply
    * @param theShape the shape for the decoration
    * @param theLabel the label for the decoration
    * @param theLabelX the X position at which to place the label
    * @param theLabelY the Y position at which to place the label
    */
   public Decoration(final Color theStrokeColor, final Color theFillColor, final Shape theShape,
                     final String theLabel, final float theLabelX, final float theLabelY) {

      // All six fields are public and final, so a decoration cannot change after construction;
      // values are stored as given, nulls included, with no checks.
      strokeColor = theStrokeColor;
      fillColor = theFillColor;
      shape = theShape;
      label = theLabel;
      labelX = theLabelX;
      labelY = theLabelY;
   }
}
