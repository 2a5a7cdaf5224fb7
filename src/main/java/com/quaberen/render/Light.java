package com.quaberen.render;

import com.quaberen.geom.Point3;

import java.awt.Color;

/**
 * A point light source.
 */

public class Light extends Point3 {

    /** The serial version UID for serialization. */
    private static final long serialVersionUID = 6535206620573474083L;

    /** The color of this light source. */
    private final Color color;

    /**
     * Construct a new light source.
     *
     * @param x X coordinate
     * @param y Y coordinate
     * @param z Z coordinate
     * @param col light color
     */

    public Light(final double x, final double y, final double z,
            final Color col) {

        // Point3 holds the position; lightFaces measures the direction to the light from it.
        super(x, y, z);

        // Not checked for null; lightFaces reads its red, green and blue values.
        this.color = col;
    }

    /**
     * Gets the light color.
     *
     * @return the light color
     */

    public Color getColor() {

        return this.color;
    }
}
