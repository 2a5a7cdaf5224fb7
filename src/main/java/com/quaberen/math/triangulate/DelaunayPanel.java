package com.quaberen.math.triangulate;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.List;

import javax.swing.JPanel;

/**
 * A panel that draws a set of points and the current edges of their triangulation, scaled to fit, with y upwards.
 */
public class DelaunayPanel extends JPanel {

    /** A serial version UID for serialization. */
    private static final long serialVersionUID = -2305810917442317644L;

    /** The preferred width and height in pixels. */
    private static final int SIZE = 400;

    /** The space kept clear around the drawing, in pixels. */
    private static final int MARGIN = 12;

    /** The diameter of a drawn point, in pixels. */
    private static final int DOT = 6;

    /** The point coordinates as x, y pairs, copied at the last update. */
    private transient double[] sites;

    /** The edge end coordinates as x1, y1, x2, y2 quadruples, copied at the last update. */
    private transient double[] segments;

    /**
     * Constructs a new {@code DelaunayPanel} with nothing to draw.
     */
    public DelaunayPanel() {

        super();

        this.sites = new double[0];
        this.segments = new double[0];
        setBackground(Color.WHITE);
        setPreferredSize(new Dimension(SIZE, SIZE));
    }

    /**
     * Copies the points and the current edges of a triangulation, then repaints.
     *
     * @param thePoints the points
     * @param theSub    the triangulation
     */
    public void update(final Vertex[] thePoints, final Delaunay theSub) {

        final double[] newSites = new double[thePoints.length * 2];
        for (int i = 0; i < thePoints.length; ++i) {
            newSites[2 * i] = thePoints[i].getPosX();
            newSites[2 * i + 1] = thePoints[i].getPosY();
        }

        final List<Edge> edges = theSub.getEdges();
        final double[] newSegments = new double[edges.size() * 4];
        int index = 0;
        for (final Edge edge : edges) {
            newSegments[index++] = edge.getOrigin().getPosX();
            newSegments[index++] = edge.getOrigin().getPosY();
            newSegments[index++] = edge.getDest().getPosX();
            newSegments[index++] = edge.getDest().getPosY();
        }

        synchronized (this) {
            this.sites = newSites;
            this.segments = newSegments;
        }

        repaint();
    }

    /**
     * Paints the edges and points.
     *
     * @param grx the graphics context to which to draw
     */
    @Override
    public void paintComponent(final Graphics grx) {

        super.paintComponent(grx);

        final double[] pts;
        final double[] segs;
        synchronized (this) {
            pts = this.sites;
            segs = this.segments;
        }

        if (pts.length == 0) {
            return;
        }

        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        for (int i = 0; i < pts.length; i += 2) {
            minX = Math.min(minX, pts[i]);
            maxX = Math.max(maxX, pts[i]);
            minY = Math.min(minY, pts[i + 1]);
            maxY = Math.max(maxY, pts[i + 1]);
        }

        // One scale for both axes keeps angles true; a single point or a line gets a span of 1.
        final double scale = Math.min((getWidth() - 2 * MARGIN) / Math.max(maxX - minX, 1.0e-9),
            (getHeight() - 2 * MARGIN) / Math.max(maxY - minY, 1.0e-9));
        final double originX = MARGIN - minX * scale;
        final double originY = getHeight() - MARGIN + minY * scale;

        grx.setColor(Color.BLUE);
        for (int i = 0; i < segs.length; i += 4) {
            grx.drawLine((int) Math.round(originX + segs[i] * scale), (int) Math.round(originY - segs[i + 1] * scale),
                (int) Math.round(originX + segs[i + 2] * scale), (int) Math.round(originY - segs[i + 3] * scale));
        }

        grx.setColor(Color.BLACK);
        for (int i = 0; i < pts.length; i += 2) {
            grx.fillOval((int) Math.round(originX + pts[i] * scale) - DOT / 2,
                (int) Math.round(originY - pts[i + 1] * scale) - DOT / 2, DOT, DOT);
        }
    }
}
