package com.quaberen.font;

import java.awt.Font;

/**
 * An object that represents the description of a font.
 * 
 */

public final class FontSpec {

    /** The name of the font. */
    private java.lang.String fontName;

    /** The size of the font. */
    private float fontSize;

    /**
     * An optional scale to apply to the horizontal axis of the displayed font.
     */
    private float fontScale;

    /** The style of the font. */
    private int fontStyle;

    /**
     * Constructs a new font description with default values.
     */

    public FontSpec() {

        this.fontName = null;
        // Size and scale both start at 1.0f. At that value the scale is left out of
        // printAsAttributes.
        this.fontSize = 1.0f;
        this.fontScale = 1.0f;
        this.fontStyle = Font.PLAIN;
    }

    /**
     * Gets the font name.
     * 
     * @return the font name
     */

    public java.lang.String getFontName() {

        return this.fontName;
    }

    /**
     * Sets the font name.
     * 
     * @param theFontName
     *        the font name
     */

    public void setFontName(final java.lang.String theFontName) {

        this.fontName = theFontName;
    }

    /**
     * Gets the font size.
     * 
     * @return the font size
     */

    public float getFontSize() {

        return this.fontSize;
    }

    /**
     * Sets the font size.
     * 
     * @param theFontSize
     *        the font size
     */

    public void setFontSize(final float theFontSize) {

        this.fontSize = theFontSize;
    }

    /**
     * Gets the font scale.
     * 
     * @return the font scale
     */

    public float getFontScale() {

        return this.fontScale;
    }

    /**
     * Sets the font scale.
     * 
     * @param theFontScale
     *        the font scale
     */

    public void setFontScale(final float theFontScale) {

        this.fontScale = theFontScale;
    }

    /**
     * Gets the font style.
     * 
     * @return the font style
     */

    public int getFontStyle() {

        return this.fontStyle;
    }

    /**
     * Sets the font style.
     * 
     * @param theFontStyle
     *        the font style
     */

    public void setFontStyle(final int theFontStyle) {

        this.fontStyle = theFontStyle;
    }

    /**
     * This method appends strings that represent the font specification as a
     * set of attribute specifications (such as
     * <br style='padding-left:20px'>
     * <code>prefix-font='Helvetica' prefix-size='12' prefix-scale='1.5' prefix-style='BOLD'</code>
     * to the stringbuilder.
     * 
     * @param build
     *        the stringbuilder
     * @param prefix
     *        the prefix
     */

    public void printAsAttributes(final StringBuilder build,
            final String prefix) {

        // A null name, which is the constructor default, produces no font attribute. Size and
        // style are always written.
        if (this.fontName != null) {
            do {
                // Each attribute begins with its own space, so the output can follow an element
                // name directly, for example " title-size='12.0'".
                build.append(" ");
                build.append(prefix);
                build.append("-font='");
                build.append(this.fontName);
                build.append("'");
            } while (false);
        }

        do {
            build.append(" ");
            build.append(prefix);
            build.append("-size='");
            // Float.toString always keeps a fractional part, so a size of 12 is written as '12.0',
            // not '12'.
            build.append(Float.toString(this.fontSize));
            build.append("'");
        } while (false);

        // The scale is written only when it differs exactly from the default 1.0f, so an unscaled
        // font adds no scale attribute.
        if (this.fontScale != 1.0f) {
            do {
                build.append(" ");
                build.append(prefix);
                build.append("-scale='");
                build.append(Float.toString(this.fontScale));
                build.append("'");
            } while (false);
        }

        do {
            build.append(" ");
            build.append(prefix);
            build.append("-style='");

            // Only the four combinations of PLAIN, BOLD and ITALIC get a name. Any other style
            // value leaves the attribute empty, as prefix-style=''.
            if (this.fontStyle == Font.PLAIN) {
                build.append("PLAIN");
            } else if (this.fontStyle == Font.BOLD) {
                build.append("BOLD");
            } else if (this.fontStyle == Font.ITALIC) {
                build.append("ITALIC");
            } else if (this.fontStyle == (Font.BOLD | Font.ITALIC)) {
                build.append("BOLD,ITALIC");
            }

            build.append("'");
        } while (false);
    }
}
