package com.quaberen.math.triangulate;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Assert;
import org.junit.Test;

/** Tests of the Delaunay triangulation and its viewer. */
public class DelaunayTest {

    /**
     * Three points on one line (x = 0, also the first run of the split) and four on one circle (centre (3, 2)):
     * 7 points, 5 of them on the hull, give 3 * 7 - 3 - 5 = 13 edges and 2 * 7 - 2 - 5 = 7 triangles.
     */
    private static final Vertex[] POINTS = {new Vertex(0, 4), new Vertex(2, 1), new Vertex(4, 3), new Vertex(0, 0),
        new Vertex(2, 3), new Vertex(4, 1), new Vertex(0, 2)};

    /** Every triangle's circumcircle holds none of the other points; the counts fit the hull. */
    @Test
    public void triangulation() {

        final Delaunay delaunay = new Delaunay(POINTS, null);
        final List<Edge> edges = delaunay.getEdges();
        Assert.assertEquals(13, edges.size());

        final Set<Set<Vertex>> triangles = new HashSet<Set<Vertex>>();
        for (final Edge edge : edges) {
            for (final Edge side : new Edge[] {edge, edge.sym()}) {
                final Vertex a = side.getOrigin();
                final Vertex b = side.getDest();
                final Vertex c = side.lNext().getDest();
                if (side.lNext().lNext().lNext() == side && Delaunay.ccw(a, b, c)) {
                    triangles.add(new HashSet<Vertex>(List.of(a, b, c)));
                    for (final Vertex other : POINTS) {
                        Assert.assertFalse(a + " " + b + " " + c + " holds " + other,
                            Delaunay.inCircle(a, b, c, other));
                    }
                }
            }
        }
        Assert.assertEquals(7, triangles.size());
    }

    /**
     * The viewer, given to the triangulator, is shown each phase and draws the points and edges.
     *
     * @throws Exception if the viewer cannot be built or painted
     */
    @Test
    public void viewerShowsPhases() throws Exception {

        final DelaunayViewer viewer = new DelaunayViewer();
        final List<String> phases = new ArrayList<String>();
        new Delaunay(POINTS, (thePoints, theSub, thePhase) -> {
            phases.add(thePhase);
            viewer.update(thePoints, theSub, thePhase);
        });
        Assert.assertEquals(List.of("Sorted 7 points", "Merged points 4 to 7: 7 edges",
            "Merged points 1 to 7: 13 edges", "Done: 13 edges"), phases);

        final BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        final String[] label = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            for (final Frame frame : Frame.getFrames()) {
                final Component panel = find(frame, DelaunayPanel.class);
                if (panel != null && frame.isShowing()) {
                    label[0] = ((JLabel) find(frame, JLabel.class)).getText();
                    panel.setSize(400, 400);
                    panel.paint(image.getGraphics());
                    frame.dispose();
                }
            }
        });
        Assert.assertEquals("Done: 13 edges", label[0]);

        int blue = 0;
        int black = 0;
        for (int y = 0; y < 400; ++y) {
            for (int x = 0; x < 400; ++x) {
                blue += image.getRGB(x, y) == Color.BLUE.getRGB() ? 1 : 0;
                black += image.getRGB(x, y) == Color.BLACK.getRGB() ? 1 : 0;
            }
        }
        Assert.assertTrue("edges drawn: " + blue, blue > 1000);
        Assert.assertTrue("points drawn: " + black, black > 7 * 10);
    }

    /**
     * Finds the first component of a type in a container's tree.
     *
     * @param theParent the container to search
     * @param theType   the type to find
     * @return the component, or null if there is none
     */
    private static Component find(final Container theParent, final Class<?> theType) {

        Component result = null;
        for (final Component child : theParent.getComponents()) {
            if (theType.isInstance(child)) {
                result = child;
            } else if (child instanceof Container) {
                result = find((Container) child, theType);
            }
            if (result != null) {
                break;
            }
        }

        return result;
    }
}
