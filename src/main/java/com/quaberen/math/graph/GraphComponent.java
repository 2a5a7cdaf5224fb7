package com.quaberen.math.graph;

import com.quaberen.browser.AbstractLayoutComponent;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A layout component that draws a graph's area and background.
 */
public class GraphComponent extends AbstractLayoutComponent {

   /**
    * Render the component.
    *
    * @param grx  the graphics context to use
    * @param rect the rectangle within which the graphic should be drawn
    */
   @Override
   public void render(final Graphics2D grx, final Rectangle2D rect) {

      // Boxes are recomputed from rect on every render before the background is drawn, so a new
      // rect takes effect at once.
      computeBoxes(grx, rect);
      renderBackground(grx);
   }
}
