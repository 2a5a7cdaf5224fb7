package com.quaberen.math.triangulate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The Delaunay triangulation of a set of vertices, built on quad-edge records by divide and conquer (Guibas and
 * Stolfi): the vertices are sorted by x, then y; each half is triangulated and the two are merged along their
 * lower common tangent upwards, deleting the edges whose circumcircles the merge shows not to be empty. Each
 * phase is shown on a visualizer when one is given.
 */
public class Delaunay {

    /** Orders vertices by x, then by y. */
    private static final Comparator<Vertex> BY_X_THEN_Y = new Comparator<Vertex>() {

        /**
         * Compares two vertices by x, then by y.
         *
         * @param theA the first vertex
         * @param theB the second vertex
         * @return a negative number, zero or a positive number as the first comes before, with or after the second
         */
        @Override
        public int compare(final Vertex theA, final Vertex theB) {

            final int byX = Double.compare(theA.getPosX(), theB.getPosX());
            return byX != 0 ? byX : Double.compare(theA.getPosY(), theB.getPosY());
        }
    };

    /** The vertices as given. */
    private final Vertex[] points;

    /** The visualizer shown each phase, or null. */
    private final DelaunayVisualizerInt visualizer;

    /** One directed edge of each current quad edge. */
    private final Set<Edge> edges;

    /**
     * Constructs a new {@code Delaunay}, triangulating the given vertices. A vertex at the same place as another is
     * left out.
     *
     * @param thePoints     the vertices to triangulate
     * @param theVisualizer the visualizer to show each phase on, or null for none
     */
    public Delaunay(final Vertex[] thePoints, final DelaunayVisualizerInt theVisualizer) {

        this.points = thePoints;
        this.visualizer = theVisualizer;
        this.edges = new LinkedHashSet<Edge>();

        final Vertex[] sorted = thePoints.clone();
        Arrays.sort(sorted, BY_X_THEN_Y);

        int count = 0;
        for (final Vertex vert : sorted) {
            if (count == 0 || BY_X_THEN_Y.compare(vert, sorted[count - 1]) != 0) {
                sorted[count] = vert;
                ++count;
            }
        }

        showPhase("Sorted " + count + " points");

        if (count > 1) {
            triangulate(sorted, 0, count);
        }

        showPhase("Done: " + this.edges.size() + " edges");
    }

    /**
     * Gets the current edges, one direction of each.
     *
     * @return the edges
     */
    public List<Edge> getEdges() {

        return new ArrayList<Edge>(this.edges);
    }

    /**
     * Shows a phase on the visualizer, if there is one.
     *
     * @param thePhase the name of the phase
     */
    private void showPhase(final String thePhase) {

        if (this.visualizer != null) {
            this.visualizer.update(this.points, this, thePhase);
        }
    }

    /**
     * Triangulates a run of at least two sorted vertices.
     *
     * @param theSorted the vertices, sorted by x then y
     * @param theLow    the index of the first vertex of the run
     * @param theHigh   the index after the last vertex of the run
     * @return the counterclockwise hull edge out of the leftmost vertex and the clockwise hull edge out of the
     *         rightmost vertex
     */
    private Edge[] triangulate(final Vertex[] theSorted, final int theLow, final int theHigh) {

        final Edge[] result;
        final int size = theHigh - theLow;

        if (size == 2) {
            final Edge edge = makeEdge(theSorted[theLow], theSorted[theLow + 1]);
            result = new Edge[] {edge, edge.sym()};
        } else if (size == 3) {
            final Vertex first = theSorted[theLow];
            final Vertex second = theSorted[theLow + 1];
            final Vertex third = theSorted[theLow + 2];
            final Edge edgeA = makeEdge(first, second);
            final Edge edgeB = makeEdge(second, third);
            splice(edgeA.sym(), edgeB);

            if (ccw(first, second, third)) {
                connect(edgeB, edgeA);
                result = new Edge[] {edgeA, edgeB.sym()};
            } else if (ccw(first, third, second)) {
                final Edge edgeC = connect(edgeB, edgeA);
                result = new Edge[] {edgeC.sym(), edgeC};
            } else {
                // Three in a line stay a chain of two edges.
                result = new Edge[] {edgeA, edgeB.sym()};
            }
        } else {
            final int middle = theLow + size / 2;
            final Edge[] left = triangulate(theSorted, theLow, middle);
            final Edge[] right = triangulate(theSorted, middle, theHigh);
            result = merge(left[0], left[1], right[0], right[1]);
            showPhase("Merged points " + (theLow + 1) + " to " + theHigh + ": " + this.edges.size() + " edges");
        }

        return result;
    }

    /**
     * Merges the triangulations of two runs, the left lying wholly before the right.
     *
     * @param theLdo the counterclockwise hull edge out of the leftmost vertex of the left run
     * @param theLdi the clockwise hull edge out of the rightmost vertex of the left run
     * @param theRdi the counterclockwise hull edge out of the leftmost vertex of the right run
     * @param theRdo the clockwise hull edge out of the rightmost vertex of the right run
     * @return the counterclockwise hull edge out of the leftmost vertex and the clockwise hull edge out of the
     *         rightmost vertex of the merged triangulation
     */
    private Edge[] merge(final Edge theLdo, final Edge theLdi, final Edge theRdi, final Edge theRdo) {

        Edge ldo = theLdo;
        Edge ldi = theLdi;
        Edge rdi = theRdi;
        Edge rdo = theRdo;

        // Walk both inner hull edges down to the lower common tangent.
        while (true) {
            if (leftOf(rdi.origin, ldi)) {
                ldi = ldi.lNext();
            } else if (rightOf(ldi.origin, rdi)) {
                rdi = rdi.rPrev();
            } else {
                break;
            }
        }

        Edge base = connect(rdi.sym(), ldi);
        if (ldi.origin == ldo.origin) {
            ldo = base.sym();
        }
        if (rdi.origin == rdo.origin) {
            rdo = base;
        }

        // Zip upwards, each time joining the base to the candidate whose circle holds no other candidate.
        while (true) {
            Edge lcand = base.sym().next;
            if (rightOf(lcand.getDest(), base)) {
                while (inCircle(base.getDest(), base.origin, lcand.getDest(), lcand.next.getDest())) {
                    final Edge following = lcand.next;
                    deleteEdge(lcand);
                    lcand = following;
                }
            }

            Edge rcand = base.oPrev();
            if (rightOf(rcand.getDest(), base)) {
                while (inCircle(base.getDest(), base.origin, rcand.getDest(), rcand.oPrev().getDest())) {
                    final Edge following = rcand.oPrev();
                    deleteEdge(rcand);
                    rcand = following;
                }
            }

            final boolean leftValid = rightOf(lcand.getDest(), base);
            final boolean rightValid = rightOf(rcand.getDest(), base);
            if (!leftValid && !rightValid) {
                break;
            }

            if (!leftValid
                || (rightValid && inCircle(lcand.getDest(), lcand.origin, rcand.origin, rcand.getDest()))) {
                base = connect(rcand, base.sym());
            } else {
                base = connect(base.sym(), lcand.sym());
            }
        }

        return new Edge[] {ldo, rdo};
    }

    /**
     * Makes a new quad edge between two vertices and counts it among the current edges.
     *
     * @param theOrigin the vertex the edge starts from
     * @param theDest   the vertex the edge ends at
     * @return the edge
     */
    private Edge makeEdge(final Vertex theOrigin, final Vertex theDest) {

        final Edge edge = new QuadEdge().edge;
        edge.origin = theOrigin;
        edge.sym().origin = theDest;
        this.edges.add(edge);

        return edge;
    }

    /**
     * Joins or parts the rings of edges around the origins of two edges, and the rings of their left faces.
     *
     * @param theA the first edge
     * @param theB the second edge
     */
    private static void splice(final Edge theA, final Edge theB) {

        final Edge alpha = theA.next.rotEdge;
        final Edge beta = theB.next.rotEdge;

        final Edge aNext = theA.next;
        theA.next = theB.next;
        theB.next = aNext;

        final Edge alphaNext = alpha.next;
        alpha.next = beta.next;
        beta.next = alphaNext;
    }

    /**
     * Adds an edge from the destination of one edge to the origin of another, in the face left of both.
     *
     * @param theA the edge whose destination the new edge starts from
     * @param theB the edge whose origin the new edge ends at
     * @return the new edge
     */
    private Edge connect(final Edge theA, final Edge theB) {

        final Edge edge = makeEdge(theA.getDest(), theB.origin);
        splice(edge, theA.lNext());
        splice(edge.sym(), theB);

        return edge;
    }

    /**
     * Removes an edge from the structure and from the current edges.
     *
     * @param theEdge the edge to remove
     */
    private void deleteEdge(final Edge theEdge) {

        splice(theEdge, theEdge.oPrev());
        splice(theEdge.sym(), theEdge.sym().oPrev());
        this.edges.remove(theEdge);
        this.edges.remove(theEdge.sym());
    }

    /**
     * Tests whether three vertices turn counterclockwise.
     *
     * @param theA the first vertex
     * @param theB the second vertex
     * @param theC the third vertex
     * @return true if a, b, c run counterclockwise (false if they lie on a line)
     */
    static boolean ccw(final Vertex theA, final Vertex theB, final Vertex theC) {

        return (theB.getPosX() - theA.getPosX()) * (theC.getPosY() - theA.getPosY())
            - (theB.getPosY() - theA.getPosY()) * (theC.getPosX() - theA.getPosX()) > 0.0;
    }

    /**
     * Tests whether a vertex lies strictly right of an edge.
     *
     * @param theVert the vertex
     * @param theEdge the edge
     * @return true if the vertex lies right of the edge
     */
    private static boolean rightOf(final Vertex theVert, final Edge theEdge) {

        return ccw(theVert, theEdge.getDest(), theEdge.origin);
    }

    /**
     * Tests whether a vertex lies strictly left of an edge.
     *
     * @param theVert the vertex
     * @param theEdge the edge
     * @return true if the vertex lies left of the edge
     */
    private static boolean leftOf(final Vertex theVert, final Edge theEdge) {

        return ccw(theVert, theEdge.origin, theEdge.getDest());
    }

    /**
     * Tests whether a vertex lies strictly inside the circle through three counterclockwise vertices.
     *
     * @param theA the first vertex on the circle
     * @param theB the second vertex on the circle
     * @param theC the third vertex on the circle
     * @param theD the vertex to test
     * @return true if d lies inside the circle (false on it)
     */
    static boolean inCircle(final Vertex theA, final Vertex theB, final Vertex theC, final Vertex theD) {

        final double adx = theA.getPosX() - theD.getPosX();
        final double ady = theA.getPosY() - theD.getPosY();
        final double bdx = theB.getPosX() - theD.getPosX();
        final double bdy = theB.getPosY() - theD.getPosY();
        final double cdx = theC.getPosX() - theD.getPosX();
        final double cdy = theC.getPosY() - theD.getPosY();

        return (adx * adx + ady * ady) * (bdx * cdy - cdx * bdy)
            + (bdx * bdx + bdy * bdy) * (cdx * ady - adx * cdy)
            + (cdx * cdx + cdy * cdy) * (adx * bdy - bdx * ady) > 0.0;
    }
}
