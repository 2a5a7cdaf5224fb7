package com.quaberen.color;

import java.awt.Color;

/**
 * An object that generates a color gradient.
 */
public class Gradient {

    /** Number of degrees in a circle. */
    private static final int DEG_IN_CIRCLE = 360;

    /** Starting hue, in degrees. */
    private static final int HUE_START = 90;

    /** The colors. */
    private final transient Color[] colors;

    /**
     * Constructs a new {@code Gradient}.
     *
     * @param count the number of colors in the gradient
     * @param cycle the number of times the color should cycle around the hue circle as the gradient is generated
     */
    public Gradient(final int count, final int cycle) {

        // A count of 0 gives an empty gradient.
        this.colors = new Color[count];

        for (int i = 0; i < count; ++i) {

            // Hue starts at 90 degrees, advances cycle full turns over count colors, and is
            // wrapped into (0, 360]. For count 4 and cycle 2, i = 3 gives 90 + 540 = 630, wrapped
            // to 270.
            float hue = (HUE_START + (float) DEG_IN_CIRCLE * i * cycle / count);
            while (hue > DEG_IN_CIRCLE) {
                hue -= DEG_IN_CIRCLE;
            }

            // Full saturation; lightness rises from dark to light along an inverse-logistic curve
            final float fraction = i / (float) count;
            final float lightness;

            // Index 0 would take the log of infinity, so it is pinned to black.
            if (i == 0) {
                lightness = 0.0f;
            } else {
                // Lightness reaches 0.5 at fraction 0.5, and fraction 0.25 gives 0.5 - ln(3)/12,
                // about 0.41. Near either end the value can pass 0 or 1; computeColor clamps each
                // channel.
                lightness = (float) (0.5 - Math.log((1.0f / fraction) - 1.0f) / 12.0);
            }

            this.colors[i] = colorFromHSL(hue, 1.0f, lightness);
        }
    }

    /**
     * Gets the number of colors in the gradient.
     *
     * @return the number of colors in the gradient
     */
    public final int getNumColors() {

        return this.colors.length;
    }

    /**
     * Gets a color in the gradient.
     *
     * @param index the index of the color
     * @return the color
     */
    public final Color getColor(final int index) {

        return this.colors[index];
    }

    /**
     * Convert hsl values to an rgb Color.
     *
     * @param hue        hue component of color, in degrees from red
     * @param saturation the saturation, between 0.0 and 1.0
     * @param lightness  the lightness, between 0.0 and 1.0
     * @return the Color object that represents the hsl value
     */
    private static Color colorFromHSL(final float hue, final float saturation, final float lightness) {

        final float[] color;

        if (saturation == 0) {
            // Achromatic case (saturation = 0, so the color is any hue with red = green = blue = lightness)
            color = new float[]{lightness, lightness, lightness};
        } else {
            // Chromatic case
            final float temp2;
            if (lightness < 0.5) {
                temp2 = lightness * (1.0f + saturation);
            } else {
                temp2 = lightness + saturation - lightness * saturation;
            }
            final float temp1 = 2.0f * lightness - temp2;

            // Compute red, green, and blue from hues offset by +120, 0, and -120 degrees
            color = new float[]{computeColor(temp1, temp2, hue + 120.0f), computeColor(temp1, temp2, hue),
                    computeColor(temp1, temp2, hue - 120.0f)};
        }

        return new Color(color[0], color[1], color[2]);
    }

    /**
     * Calculate an rgb component from the temporary variables and return the resulting value.
     *
     * @param temp1 the first temporary value computed from lightness and saturation
     * @param temp2 the second temporary value computed from lightness and saturation
     * @param hue   the "hue" component for this color
     * @return the resulting color component, as a float value between 0.0 and 1.0
     */
    private static float computeColor(final float temp1, final float temp2, final float hue) {

        final float hue2;

        // Normalize hue to fall in range 0.0 <= hue <= DEG_IN_CIRCLE
        if (hue < 0) {
            // Inputs lie within (-120, 480] because hue is in (0, 360] and is offset by at most
            // 120, so a single wrap reaches the range.
            hue2 = hue + DEG_IN_CIRCLE;
        } else if (hue > DEG_IN_CIRCLE) {
            hue2 = hue - DEG_IN_CIRCLE;
        } else {
            hue2 = hue;
        }

        float color;

        // Compute the RGB component from the position of the hue on the circle
        if (hue2 < 60) {
            color = temp1 + (temp2 - temp1) * hue2 / 60.0f;
        } else if (hue2 < 180) {
            color = temp2;
        } else if (hue2 < 240) {
            color = temp1 + (temp2 - temp1) * (240.0f - hue2) / 60.0f;
        } else {
            color = temp1;
        }

        // Clamp to range 0.0 <= color <= 1.0
        if (color > 1.0f) {
            // Needed because lightness can fall outside 0..1, and Color rejects float components
            // outside that range.
            color = 1.0f;
        } else if (color < 0.0f) {
            color = 0.0f;
        }

        return color;
    }
}
