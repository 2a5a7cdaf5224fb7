package com.quaberen.browser.enums;

import com.quaberen.browser.BackgroundPosition;
import com.quaberen.browser.BackgroundSize;
import com.quaberen.browser.BorderWidth;
import com.quaberen.browser.BoxShadow;
import com.quaberen.browser.CssLength;

/**
 * Each attribute lists the Java types a value attached to it may have. Attributes that can take
 * several values also accept an array of the element type, as with background_image.
 */
public enum EnumCssAttribute {

    // Box model and related attributes

    margin_left(CssLength.class),

    margin_right(CssLength.class),

    margin_top(CssLength.class),

    margin_bottom(CssLength.class),

    padding_left(CssLength.class),

    padding_right(CssLength.class),

    padding_top(CssLength.class),

    padding_bottom(CssLength.class),

    // Background and Border attributes

    background_color(java.awt.Color.class),

    /**
     * Accepts either a single Image or an Image array; a subclass such as a BufferedImage array
     * also passes, because Java arrays are covariant.
     */
    background_image(java.awt.Image.class, java.awt.Image[].class),

    background_repeat_x(EnumBackgroundRepeat.class, EnumBackgroundRepeat[].class),

    background_repeat_y(EnumBackgroundRepeat.class, EnumBackgroundRepeat[].class),

    background_attachment(EnumBackgroundAttachment.class, EnumBackgroundAttachment[].class),

    background_position(BackgroundPosition.class, BackgroundPosition[].class),

    background_clip(EnumBackgroundBox.class, EnumBackgroundBox[].class),

    background_origin(EnumBackgroundBox.class, EnumBackgroundBox[].class),

    background_size(BackgroundSize.class, BackgroundSize[].class),

    border_left_width(BorderWidth.class),

    border_right_width(BorderWidth.class),

    border_top_width(BorderWidth.class),

    border_bottom_width(BorderWidth.class),

    border_left_color(java.awt.Color.class),

    border_right_color(java.awt.Color.class),

    border_top_color(java.awt.Color.class),

    border_bottom_color(java.awt.Color.class),

    border_left_style(EnumBorderStyle.class),

    border_right_style(EnumBorderStyle.class),

    border_top_style(EnumBorderStyle.class),

    border_bottom_style(EnumBorderStyle.class),

    border_top_right_radius_horizontal(CssLength.class),

    border_top_right_radius_vertical(CssLength.class),

    border_bottom_right_radius_horizontal(CssLength.class),

    border_bottom_right_radius_vertical(CssLength.class),

    border_top_left_radius_horizontal(CssLength.class),

    border_top_left_radius_vertical(CssLength.class),

    border_bottom_left_radius_horizontal(CssLength.class),

    border_bottom_left_radius_vertical(CssLength.class),

    border_image(java.awt.Image.class),

    border_image_slice_top(CssLength.class),

    border_image_slice_bottom(CssLength.class),

    border_image_slice_left(CssLength.class),

    border_image_slice_right(CssLength.class),

    /**
     * A primitive boolean passed as an Object is autoboxed to Boolean, so it is accepted.
     */
    border_image_slice_fill(Boolean.class),

    border_image_width_top(CssLength.class),

    border_image_width_bottom(CssLength.class),

    border_image_width_left(CssLength.class),

    border_image_width_right(CssLength.class),

    border_image_outset_top(CssLength.class),

    border_image_outset_bottom(CssLength.class),

    border_image_outset_left(CssLength.class),

    border_image_outset_right(CssLength.class),

    border_image_repeat_horizontal(EnumBorderRepeat.class),

    border_image_repeat_vertical(EnumBorderRepeat.class),

    box_decoration_break(EnumBoxDecorationBreak.class),

    box_shadow(BoxShadow.class, BoxShadow[].class),

    // Custom properties

    graph_subtype(EnumGraphSubtype.class);

    /** The Java classes that are acceptable to attach to this attribute. */
    private java.lang.Class<?>[] dataClasses;

    /**
     * Creates a new {@code EnumCssAttribute} enum constant with the provided data classes.
     *
     * @param theDataClasses the Java types against which the data attached to the attribute can
     *                       be checked
     */
    EnumCssAttribute(final java.lang.Class<?>... theDataClasses) {

        // The varargs array is kept as passed. A constant declared with no classes would accept
        // nothing.
        this.dataClasses = theDataClasses;
    }

    /**
     * Checks whether a given object is acceptable to attach to this attribute.
     *
     * @param test the object to test
     * @return {@code true} if the object is acceptable; {@code false} if it is not
     */
    public boolean isObjectAcceptable(final java.lang.Object test) {

        // The test must not be null, because test.getClass() would throw. Subclasses of a listed
        // class are accepted because isAssignableFrom is used rather than an exact match.
        boolean acceptable = false;

        for (final java.lang.Class<?> cls : this.dataClasses) {
            // The first matching class ends the search, so the order of the listed classes does
            // not matter.
            if (cls.isAssignableFrom(test.getClass())) {
                acceptable = true;
                break;
            }
        }

        return acceptable;
    }
}
