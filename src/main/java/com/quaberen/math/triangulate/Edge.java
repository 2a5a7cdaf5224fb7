package com.quaberen.math.triangulate;

/**
 * One of the four directed edges of a quad-edge record: a primal edge, its reverse, or one of the two dual
 * edges between them. {@code QuadEdge} links the four through {@code rotEdge} and {@code invrotEdge}; {@code next}
 * is the next edge counterclockwise around the same origin.
 */
public class Edge {

    /** This edge rotated a quarter turn counterclockwise. */
    Edge rotEdge;

    /** This edge rotated a quarter turn clockwise. */
    Edge invrotEdge;

    /** The next edge counterclockwise with the same origin. */
    Edge next;

    /** The vertex this edge starts from (null on a dual edge). */
    Vertex origin;

    /**
     * Gets the vertex this edge starts from.
     *
     * @return the origin
     */
    public Vertex getOrigin() {

        return this.origin;
    }

    /**
     * Gets the vertex this edge ends at.
     *
     * @return the destination
     */
    public Vertex getDest() {

        return sym().origin;
    }

    /**
     * Gets the same edge in the opposite direction.
     *
     * @return the reversed edge
     */
    public Edge sym() {

        return this.rotEdge.rotEdge;
    }

    /**
     * Gets the next edge clockwise with the same origin.
     *
     * @return the previous edge around the origin
     */
    public Edge oPrev() {

        return this.rotEdge.next.rotEdge;
    }

    /**
     * Gets the next edge counterclockwise around the face on the left of this edge.
     *
     * @return the next edge of the left face
     */
    public Edge lNext() {

        return this.invrotEdge.next.rotEdge;
    }

    /**
     * Gets the previous edge around the face on the right of this edge, which is the next edge counterclockwise
     * around its destination.
     *
     * @return the previous edge of the right face
     */
    public Edge rPrev() {

        return sym().next;
    }
}
