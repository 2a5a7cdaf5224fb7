package com.quaberen.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quaberen.browser.enums.EnumBackgroundRepeat;
import com.quaberen.browser.enums.EnumBorderWidth;
import com.quaberen.browser.enums.EnumCssAttribute;
import com.quaberen.browser.enums.EnumCssUnit;

import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * Tests the typed CSS attribute map and the box layout with margins, borders and padding.
 */
public class CssLayoutTest {

    /**
     * Margin, border and padding boxes nest by their widths, given as lengths or keywords; overlapping insets
     * collapse to a centered empty box.
     */
    @Test
    public void testBoxes() {

        final AbstractLayoutComponent comp = new AbstractLayoutComponent() {

            @Override
            public void render(final Graphics2D theG2d, final Rectangle2D theClip) {
                computeBoxes(theG2d, theClip);
            }
        };
        comp.setMargin(EnumCssUnit.px, 10, 10, 10, 10);
        comp.setPadding(EnumCssUnit.px, 4, 4, 4, 4);
        final BorderWidth two = new BorderWidth();
        two.setWidth(new CssLength(EnumCssUnit.px, 2));
        final BorderWidth thin = new BorderWidth();
        thin.setWidth(EnumBorderWidth.thin);
        comp.put(EnumCssAttribute.border_top_width, two);
        comp.put(EnumCssAttribute.border_left_width, two);
        comp.put(EnumCssAttribute.border_bottom_width, thin);

        final Graphics2D g2d = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
        comp.render(g2d, new Rectangle2D.Double(0, 0, 200, 100));
        assertEquals(new Rectangle2D.Float(10, 10, 180, 80), comp.getBorderBox());
        assertEquals(new Rectangle2D.Float(12, 12, 178, 77), comp.getPaddingBox());
        assertEquals(new Rectangle2D.Float(16, 16, 170, 69), comp.getContentBox());

        comp.setMargin(EnumCssUnit.px, 0, 50, 0, 70);
        comp.render(g2d, new Rectangle2D.Double(0, 0, 100, 100));
        assertEquals(new Rectangle2D.Float(60, 0, 0, 100), comp.getBorderBox());
    }

    /**
     * A value of the wrong type is refused, an unset attribute reads its default, and a percentage background size
     * is kept.
     */
    @Test
    public void testAttributes() {

        final CssAttributes attrs = new CssAttributes();
        assertNull(attrs.put(EnumCssAttribute.margin_top, "10px"));
        assertEquals(0, attrs.size());
        assertEquals(CssLength.ZERO, attrs.get(EnumCssAttribute.margin_top));
        assertEquals(EnumBackgroundRepeat.repeat, attrs.get(EnumCssAttribute.background_repeat_x));

        attrs.put(EnumCssAttribute.margin_top, new CssLength(EnumCssUnit.pt, 3));
        assertEquals(EnumCssUnit.pt, ((CssLength) attrs.get(EnumCssAttribute.margin_top)).getUnits());

        final BackgroundSize size = new BackgroundSize();
        size.setXSize(Float.valueOf(50));
        size.setYSize(Float.valueOf(25));
        assertEquals(new CssLength(EnumCssUnit.percent, 50), size.getXSize());
        assertEquals(new CssLength(EnumCssUnit.percent, 25), size.getYSize());
    }

    /**
     * A background image that has not loaded (no size yet) is skipped instead of tiling forever.
     */
    @Test(timeout = 5000)
    public void testUnloadedBackgroundImage() {

        final AbstractLayoutComponent comp = new AbstractLayoutComponent() {

            @Override
            public void render(final Graphics2D theG2d, final Rectangle2D theClip) {
                computeBoxes(theG2d, theClip);
                renderBackground(theG2d);
            }
        };
        comp.put(EnumCssAttribute.background_image, Toolkit.getDefaultToolkit().createImage(new byte[0]));

        comp.render(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics(),
                new Rectangle2D.Double(0, 0, 200, 100));
    }
}
