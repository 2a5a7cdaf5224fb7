package com.quaberen.math.triangulate;

import com.quaberen.geom.Point2;

/**
 * A site to be triangulated: a {@code Point2} that the quad-edge structure names as an edge origin.
 */
public class Vertex extends Point2 {

    /** Class serialization ID. */
    private static final long serialVersionUID = 4385937266150478531L;

    /**
     * Constructs a new {@code Vertex} at the given coordinates.
     *
     * @param theX the x-position
     * @param theY the y-position
     */
    public Vertex(final double theX, final double theY) {

        super(theX, theY);
    }
}
