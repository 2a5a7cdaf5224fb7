package com.quaberen.browser;

import com.quaberen.browser.enums.EnumBackgroundRepeat;
import com.quaberen.browser.enums.EnumBorderWidth;
import com.quaberen.browser.enums.EnumCssAttribute;
import com.quaberen.browser.enums.EnumCssUnit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

/**
 * An {@code AbstractLayoutComponent} is a layout component whose CSS attributes are stored in the attribute map it
 * extends.
 *
 * <ul> <li>The {@code marginBox}, {@code borderBox}, {@code paddingBox}, and {@code contentBox} properties should not
 * be changed - they are computed from the CSS attributes.</li> <li>To recompute these values, call the
 * {@code computeBoxes} method, which should only be necessary from within {@code render}.</li> </ul>
 */

public abstract class AbstractLayoutComponent extends CssAttributes {

    /** Margin rectangle. */
    private transient Rectangle2D marginBox;

    /** Border rectangle. */
    private transient Rectangle2D borderBox;

    /** Padding rectangle. */
    private transient Rectangle2D paddingBox;

    /** Contents rectangle. */
    private transient Rectangle2D contentBox;

    /** The component's preferred size. */
    private Dimension preferredSize;

    /** The component's minimum size. */
    private Dimension minimumSize;

    /**
     * Gets the {@code LayoutComponent}'s margin box (may be {@code null}, which would imply that the {@code
     * LayoutComponent} has not yet been laid out). This property should not be changed, as it is computed based on the
     * CSS properties.
     *
     * @return the margin box
     */

    public Rectangle2D getMarginBox() {

        return this.marginBox;
    }

    /**
     * Gets the {@code LayoutComponent}'s border box (may be {@code null}, which would imply that the {@code
     * LayoutComponent} has not yet been laid out). This property should not be changed, as it is computed based on the
     * CSS properties.
     *
     * @return the border box
     */

    public Rectangle2D getBorderBox() {

        return this.borderBox;
    }

    /**
     * Gets the {@code LayoutComponent}'s padding box (may be {@code null}, which would imply that the {@code
     * LayoutComponent} has not yet been laid out). This property should not be changed, as it is computed based on the
     * CSS properties.
     *
     * @return the padding box
     */

    public Rectangle2D getPaddingBox() {

        return this.paddingBox;
    }

    /**
     * Gets the {@code LayoutComponent}'s content box (may be {@code null}, which would imply that the {@code
     * LayoutComponent} has not yet been laid out). This property should not be changed, as it is computed based on the
     * CSS properties.
     *
     * @return the content box
     */

    public Rectangle2D getContentBox() {

        return this.contentBox;
    }

    /**
     * Gets the {@code LayoutComponent}'s preferred size.
     *
     * @return the preferred size
     */

    public Dimension getPreferredSize() {

        return this.preferredSize;
    }

    /**
     * Sets the {@code LayoutComponent}'s preferred size.
     *
     * @param theSize the new preferred size
     */

    public void setPreferredSize(final Dimension theSize) {

        this.preferredSize = theSize;
    }

    /**
     * Gets the {@code LayoutComponent}'s minimum size.
     *
     * @return the minimum size
     */

    public Dimension getMinimumSize() {

        return this.minimumSize;
    }

    /**
     * Sets the {@code LayoutComponent}'s minimum size.
     *
     * @param theSize the new minimum size
     */

    public void setMinimumSize(final Dimension theSize) {

        this.minimumSize = theSize;
    }

    /**
     * Renders the {@code LayoutComponent} (and all its contents).
     *
     * @param g2d     the graphics context
     * @param clipBox the clip box, in component coordinates
     */

    public abstract void render(Graphics2D g2d, Rectangle2D clipBox);

    /**
     * Re-computes the margin, border, padding, and contents rectangles so the {@code LayoutComponent} fits within the
     * specified {@code parentBox}. This method should only be called from within the {@code render} method.
     *
     * @param g2d       the graphics context
     * @param parentBox the parent box
     */

    protected void computeBoxes(final Graphics2D g2d, final Rectangle2D parentBox) {

        // The parent rectangle is copied into a new Float, so later changes to parentBox do not
        // move this component's margin box.
        final Rectangle2D newBox = new Rectangle2D.Float();
        newBox.setFrame(parentBox.getX(), parentBox.getY(), parentBox.getWidth(), parentBox.getHeight());
        this.marginBox = newBox;

        // Each box nests inside the previous one: margin insets give the border box, border widths
        // give the padding box, and padding gives the content box. For example, a parent of 0,0
        // 200x100 with 10px margins, 2px borders and 4px padding gives border 10,10 180x80,
        // padding 12,12 176x76 and content 16,16 168x68.
        this.borderBox = nestBox(g2d, this.marginBox, EnumCssAttribute.margin_top, EnumCssAttribute.margin_left,
                EnumCssAttribute.margin_bottom, EnumCssAttribute.margin_right);
        this.paddingBox = nestBox(g2d, this.borderBox, EnumCssAttribute.border_top_width,
                EnumCssAttribute.border_left_width, EnumCssAttribute.border_bottom_width,
                EnumCssAttribute.border_right_width);
        this.contentBox = nestBox(g2d, this.paddingBox, EnumCssAttribute.padding_top,
                EnumCssAttribute.padding_left, EnumCssAttribute.padding_bottom,
                EnumCssAttribute.padding_right);
    }

    /**
     * Computes the size of a box based on the specified CSS attributes (for example {@code margin_left}, {@code
     * margin_top}, {@code margin_right}, and {@code margin_bottom}).
     *
     * @param g2d    the graphics context
     * @param outer  the outer rectangle
     * @param top    the CSS attribute defining the top inset
     * @param left   the CSS attribute defining the left inset
     * @param bottom the CSS attribute defining the bottom inset
     * @param right  the CSS attribute defining the right inset
     * @return the nested box
     */

    private Rectangle2D nestBox(final Graphics2D g2d, final Rectangle2D outer,
                                final EnumCssAttribute top, final EnumCssAttribute left,
                                final EnumCssAttribute bottom, final EnumCssAttribute right) {

        // Font-relative units (em, ex) are resolved against the graphics context's current font,
        // so that font must be set before boxes are computed.
        final FontRenderContext frc = g2d.getFontRenderContext();
        final Font font = g2d.getFont();

        // Values are read through get, so defaults apply. Each attribute holds a CssLength, a
        // BorderWidth or nothing.
        final CssLength topSize = toLength(get(top));
        final CssLength leftSize = toLength(get(left));
        final CssLength bottomSize = toLength(get(bottom));
        final CssLength rightSize = toLength(get(right));

        // An absent inset counts as zero.
        float topInset = topSize == null ? 0.0f : topSize.toPixels(frc, font);
        float leftInset = leftSize == null ? 0.0f : leftSize.toPixels(frc, font);
        final float bottomInset = bottomSize == null ? 0.0f : bottomSize.toPixels(frc, font);
        final float rightInset = rightSize == null ? 0.0f : rightSize.toPixels(frc, font);

        // If the insets overlap, collapse the box to zero size centered between them
        float width = (float) outer.getWidth() - leftInset - rightInset;
        // Example: an outer width of 100 with left 70 and right 50 gives width -20. The left inset
        // becomes 60, midway between the two inner edges at 50 and 70, and the width is clamped to
        // 0.
        if (width < 0.0f) {
            leftInset += width / 2.0f;
            width = 0.0f;
        }

        // The same collapse rule applies vertically, shifting the top inset by half the overlap.
        float height = (float) outer.getHeight() - topInset - bottomInset;
        if (height < 0.0f) {
            topInset += height / 2.0f;
            height = 0.0f;
        }

        return new Rectangle2D.Float((float) outer.getX() + leftInset, (float) outer.getY() + topInset, width,
                height);
    }

    /**
     * Gets the length of an inset attribute value. A border width given as a keyword counts as 1, 3 or 5 pixels for
     * thin, medium and thick.
     *
     * @param theValue the value (a {@code CssLength}, a {@code BorderWidth} or {@code null})
     * @return the length; {@code null} if there is none
     */

    private static CssLength toLength(final Object theValue) {

        final Object value = theValue instanceof BorderWidth ? ((BorderWidth) theValue).getWidth() : theValue;

        return value instanceof EnumBorderWidth
                ? new CssLength(EnumCssUnit.px, 1 + 2 * ((EnumBorderWidth) value).ordinal()) : (CssLength) value;
    }

    /**
     * Renders the background of the component.
     *
     * @param grx the graphics context
     */

    protected void renderBackground(final Graphics2D grx) {

        // Background color (if any) is applied across padding, border, and margin

        final Color bgColor = (Color) get(EnumCssAttribute.background_color);
        // This needs a prior computeBoxes, since the fill uses the margin box, which is null until
        // layout.
        if (bgColor != null) {
            grx.setColor(bgColor);
            grx.fill(this.marginBox);
        }

        // Background image, if present, is drawn over the color

        final Image bgImage = (Image) get(EnumCssAttribute.background_image);
        if (bgImage != null) {
            int xPix = 0;
            int yPix = 0;

            final int width = bgImage.getWidth(null);
            final int height = bgImage.getHeight(null);
            if (width <= 0 || height <= 0) {
                return;
            }

            LOG.info("xPix: ", Integer.toString(xPix), " yPix: ", Integer.toString(yPix));

            final EnumBackgroundRepeat repeatX = (EnumBackgroundRepeat) get(EnumCssAttribute.background_repeat_x);
            final EnumBackgroundRepeat repeatY = (EnumBackgroundRepeat) get(EnumCssAttribute.background_repeat_y);

            // Without repeat, a single tile is drawn starting at xPix. With repeat, left steps
            // back by whole image widths until it is at or before the margin box's left edge, and
            // right grows until it reaches the box's right edge. Example: width 40 and a margin
            // box spanning x 10 to 130 give left 0 and right 160, so tiles are drawn at 0, 40, 80
            // and 120.
            int left = xPix;
            int right = xPix + width;
            if (repeatX == EnumBackgroundRepeat.repeat) {
                while (left > this.marginBox.getX()) {
                    left -= width;
                }
                while (right < this.marginBox.getX() + this.marginBox.getWidth()) {
                    right += width;
                }
            }

            // Vertical tiling follows the same rule, using the image height and the margin box's
            // top and bottom.
            int top = yPix;
            int bottom = yPix + height;
            if (repeatY == EnumBackgroundRepeat.repeat) {
                while (top > this.marginBox.getY()) {
                    top -= height;
                }
                while (bottom < this.marginBox.getY() + this.marginBox.getHeight()) {
                    bottom += height;
                }
            }

            // Tiles are drawn at their natural size on a grid anchored at xPix, yPix. This method
            // sets no clip to the margin box.
            for (int x = left; x < right; x += width) {
                for (int y = top; y < bottom; y += height) {
                    grx.drawImage(bgImage, x, y, null);
                }
            }
        }
    }

    /**
     * Sets the four margin sizes.
     *
     * @param units  the units
     * @param top    the top margin
     * @param right  the right margin
     * @param bottom the bottom margin
     * @param left   the left margin
     */

    public void setMargin(final EnumCssUnit units, final float top, final float right,
                          final float bottom, final float left) {

        // Arguments follow CSS shorthand order (top, right, bottom, left), all in one unit. Each
        // value passes through put, so a value the attribute rejects is logged and the old value
        // is kept.
        put(EnumCssAttribute.margin_top, new CssLength(units, top));
        put(EnumCssAttribute.margin_right, new CssLength(units, right));
        put(EnumCssAttribute.margin_bottom, new CssLength(units, bottom));
        put(EnumCssAttribute.margin_left, new CssLength(units, left));
    }

    /**
     * Sets the four padding sizes.
     *
     * @param units  the units
     * @param top    the top padding
     * @param right  the right padding
     * @param bottom the bottom padding
     * @param left   the left padding
     */

    public void setPadding(final EnumCssUnit units, final float top, final float right,
                           final float bottom, final float left) {

        // The same order and put rules apply as in setMargin.
        put(EnumCssAttribute.padding_top, new CssLength(units, top));
        put(EnumCssAttribute.padding_right, new CssLength(units, right));
        put(EnumCssAttribute.padding_bottom, new CssLength(units, bottom));
        put(EnumCssAttribute.padding_left, new CssLength(units, left));
    }
}
