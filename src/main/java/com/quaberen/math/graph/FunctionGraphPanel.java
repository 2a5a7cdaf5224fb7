package com.quaberen.math.graph;

import com.quaberen.browser.enums.EnumCssUnit;
import com.quaberen.log.LoggedPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A panel on which to draw a function graph.
 */
public class FunctionGraphPanel extends LoggedPanel {

   /** The serial version UID. */
   private static final long serialVersionUID = 2835881919983819022L;

   /** The graph component. */
   private final transient GraphAreaComponent component;

   /**
    * Construct a new {@code FunctionGraphPanel}.
    *
    * @param width    the width of the graph
    * @param height   the height of the graph
    * @param function the function to draw
    */
   public FunctionGraphPanel(final int width, final int height, final IGraphableFunction function) {

      super();

      // Only a preferred size; layout sets the real size, and paintComponent uses the actual width
      // and height.
      setPreferredSize(new Dimension(width, height));
      setBackground(Color.WHITE);

      this.component = new GraphAreaComponent(function);
      // A 3-pixel margin on every side keeps the graph off the panel edge.
      this.component.setMargin(EnumCssUnit.px, 3.0f, 3.0f, 3.0f, 3.0f);
   }

   /**
    * Get the graph area component.
    *
    * @return the component
    */
   public GraphAreaComponent getComponent() {

      return this.component;
   }

   /**
    * Set the domain of the horizontal axis.
    *
    * @param min the minimum
    * @param max the maximum
    */
   public void setDomain(final double min, final double max) {

      this.component.setDomain(min, max);
   }

   /**
    * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
    */
   @Override
   public void paintComponent(final Graphics grx) {

      // The superclass paints first so the graph is drawn over it.
      super.paintComponent(grx);

      final Rectangle2D rect = new Rectangle2D.Float(0.0f, 0.0f, this.getWidth(), this.getHeight());

      // Swing passes a Graphics2D here, so the cast holds; the rectangle covers the whole panel.
      this.component.render((Graphics2D) grx, rect);
   }
}
