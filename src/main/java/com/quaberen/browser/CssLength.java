package com.quaberen.browser;

import com.quaberen.browser.enums.EnumCssUnit;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;

/**
 * A {@code CssLength} is a distance measurement used in CSS.
 */

public class CssLength {

    /** The zero length. */
    public static final CssLength ZERO = new CssLength(null, 0.0f);

    /** The units. */
    private final transient EnumCssUnit units;

    /** The length. */
    private final transient float length;

    /**
     * Constructs a new {@code CssLength}.
     *
     * @param theUnits  the units
     * @param theLength the length
     */

    public CssLength(final EnumCssUnit theUnits, final float theLength) {

        // A unit may be omitted only for a zero length, which is how ZERO is built. toPixels
        // depends on this rule.
        if (theUnits == null && theLength != 0.0f) {
            throw new IllegalArgumentException("Units must be provided for nonzero lengths");
        }

        this.units = theUnits;
        this.length = theLength;
    }

    /**
     * Gets the units.
     *
     * @return the units
     */

    public EnumCssUnit getUnits() {

        return this.units;
    }

    /**
     * Gets the length.
     *
     * @return the length
     */

    public float getLength() {

        return this.length;
    }

    /**
     * Computes the length in pixels
     *
     * @param frc  the font render context
     * @param font the current font
     * @return the length in pixels
     */

    public float toPixels(final FontRenderContext frc, final Font font) {

        final float pixels;

        // A zero length converts to 0 in any unit. This check also keeps a null unit from reaching
        // the switch.
        if (this.length == 0.0f) {
            pixels = 0.0f;
        } else {
            // Absolute units use 96 pixels per inch: 1pt is 96/72 px, 1mm is 96/25.4 px, 1cm is
            // ten times that, and 1pc is 12pt, or 16px. For example, 2cm gives 75.59 px.
            switch (this.units) {
                case em:
                    // The font size is taken in points and scaled by 96/72, so 2em with a 12pt
                    // font gives 32 px.
                    pixels = font.getSize2D() * this.length * 1.3333334f;
                    break;

                case ex:
                    // This uses the height of the logical bounds of a rendered "x" in the current
                    // font.
                    final GlyphVector vec = font.createGlyphVector(frc, "x");
                    pixels = (float) vec.getLogicalBounds().getHeight() * this.length;
                    break;

                case pt:
                    pixels = this.length * 1.3333334f;
                    break;

                case px:
                    pixels = this.length;
                    break;

                case in:
                    pixels = this.length * 96.0f;
                    break;

                case mm:
                    pixels = this.length * 3.7795277f;
                    break;

                case cm:
                    pixels = this.length * 37.795277f;
                    break;

                case pc:
                    pixels = this.length * 16.0f;
                    break;

                default:
                    // Units not listed above are scaled the same way as em.
                    pixels = font.getSize2D() * this.length * 1.3333334f;
                    break;
            }
        }

        return pixels;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {

        final StringBuilder builder = new StringBuilder(20);
        // This prints the float text followed by the unit label, so ZERO prints just 0.0.
        builder.append(Float.toString(this.length));
        if (this.units != null) {
            builder.append(this.units.getLabel());
        }

        return builder.toString();
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {

        return Float.floatToIntBits(this.length) + (this.units == null ? 0 : this.units.ordinal());
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(final Object obj) {

        boolean result = false;
        if (obj instanceof CssLength) {
            final CssLength len = (CssLength) obj;
            // Lengths must match exactly and units must be the same. So 0px and ZERO are not
            // equal, although both convert to 0 pixels.
            result = len.getLength() == this.length & len.getUnits() == this.units;
        }

        return result;
    }
}
