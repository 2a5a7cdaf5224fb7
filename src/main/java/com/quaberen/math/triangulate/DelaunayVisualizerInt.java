package com.quaberen.math.triangulate;

/**
 * Receives snapshots of a triangulation as it runs, each labeled with the name of its phase.
 */
public interface DelaunayVisualizerInt {

    /**
     * Updates the visualization with the current state of a triangulation phase.
     *
     * @param points       The input set of points.
     * @param triangulator Triangulator instance.
     * @param phase        The triangulation phase being shown.
     */
    void update(Vertex[] points, Delaunay triangulator, String phase);
}
