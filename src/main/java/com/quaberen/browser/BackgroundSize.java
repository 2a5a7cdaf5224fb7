package com.quaberen.browser;

import com.quaberen.browser.enums.EnumBackgroundSize;
import com.quaberen.browser.enums.EnumCssUnit;

/**
 * A encapsulation of a {@code background_size} CSS property. This property is defined by either absolute sizes or one of
 * the {@code auto}, {@code contain}, or {@code cover} keywords.
 */

public class BackgroundSize {

    /** The X size, as an enumeration (used when not null; otherwise {@code xLength} applies). */
    @SuppressWarnings("CanBeFinal")
    private transient EnumBackgroundSize xSize = EnumBackgroundSize.auto;

    /** The X size, as a value (used when {@code xSize} is null). */
    private transient CssLength xLength;

    /** The Y size, as an enumeration (used when not null; otherwise {@code yLength} applies). */
    @SuppressWarnings("CanBeFinal")
    private transient EnumBackgroundSize ySize = EnumBackgroundSize.auto;

    /** The Y size, as a value (used when {@code ySize} is null). */
    private transient CssLength yLength;

    /** Constructs new {@code BackgroundSize}. */

    public BackgroundSize() {

        // Both axes default to the auto keyword. The lengths stay unused until a length setter
        // clears the keyword.
        this.xLength = null;
        this.yLength = null;
    }

    /**
     * Gets the X size (either an {@code EnumBackgroundSize} or a {@code CssLength}).
     *
     * @return the X size
     */

    public Object getXSize() {

        // A keyword, when set, takes precedence over the length.
        return this.xSize == null ? this.xLength : this.xSize;
    }

    /**
     * Gets the Y size (either an {@code EnumBackgroundSize} or a {@code CssLength}).
     *
     * @return the Y size
     */

    public Object getYSize() {

        return this.ySize == null ? this.yLength : this.ySize;
    }

    /**
     * Sets the X size as a keyword; {@code contain} and {@code cover} apply to the Y size as well.
     *
     * @param size the new X size
     */

    public void setXSize(final EnumBackgroundSize size) {

        this.xSize = size;
        this.xLength = null;
        // contain and cover size both axes together, so either keyword is copied to Y and Y's
        // length is dropped. auto leaves Y as it is.
        if (size != EnumBackgroundSize.auto) {
            this.ySize = size;
            this.yLength = null;
        }
    }

    /**
     * Sets the X size as a percentage.
     *
     * @param percent the new X size
     */

    public void setXSize(final Float percent) {

        this.xSize = null;
        this.xLength = new CssLength(EnumCssUnit.percent, percent.floatValue());
        if (this.ySize == EnumBackgroundSize.contain || this.ySize == EnumBackgroundSize.cover) {
            this.ySize = EnumBackgroundSize.auto;
        }
    }

    /**
     * Sets the X size as a length.
     *
     * @param length the new X size
     */

    public void setXSize(final CssLength length) {

        this.xSize = null;
        this.xLength = length;
        // Giving X an explicit length breaks a shared contain or cover. Y therefore falls back to
        // auto rather than keeping a keyword that needs both axes.
        if (this.ySize == EnumBackgroundSize.contain || this.ySize == EnumBackgroundSize.cover) {
            this.ySize = EnumBackgroundSize.auto;
        }
    }

    /**
     * Sets the Y size as a keyword; {@code contain} and {@code cover} apply to the X size as well.
     *
     * @param size the new Y size
     */

    public void setYSize(final EnumBackgroundSize size) {

        this.ySize = size;
        this.yLength = null;
        // This mirrors the X keyword setter: contain or cover is copied to X, and X's length is
        // dropped.
        if (size != EnumBackgroundSize.auto) {
            this.xSize = size;
            this.xLength = null;
        }
    }

    /**
     * Sets the Y size as a percentage.
     *
     * @param percent the new Y size
     */

    public void setYSize(final Float percent) {

        this.ySize = null;
        this.yLength = new CssLength(EnumCssUnit.percent, percent.floatValue());
        if (this.xSize == EnumBackgroundSize.contain || this.xSize == EnumBackgroundSize.cover) {
            this.xSize = EnumBackgroundSize.auto;
        }
    }

    /**
     * Sets the Y size as a length.
     *
     * @param length the new Y size
     */

    public void setYSize(final CssLength length) {

        this.ySize = null;
        this.yLength = length;
        // This mirrors the X length setter: X drops a shared contain or cover to auto.
        if (this.xSize == EnumBackgroundSize.contain || this.xSize == EnumBackgroundSize.cover) {
            this.xSize = EnumBackgroundSize.auto;
        }
    }
}
