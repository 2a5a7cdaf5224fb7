/*
 * Shows a triangulation in progress in a Swing window. The constructor runs the window setup on
 * the event dispatch thread and blocks until it finishes, so the panel and label exist before the
 * first update. Each update puts the phase text in the top label and passes the points and
 * triangulator to the centre panel.
 */
package com.quaberen.math.triangulate;

import com.quaberen.ui.UIUtilities;

import java.awt.BorderLayout;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class DelaunayViewer implements DelaunayVisualizerInt, Runnable {

    private static final boolean PAUSE = false;
    private DelaunayPanel panel;
    private JLabel label;

    public DelaunayViewer() throws InterruptedException, InvocationTargetException {
        SwingUtilities.invokeAndWait(this);
    }

    public void update(final Vertex[] points, final Delaunay sub, final String phase) {
        label.setText(phase);
        panel.update(points, sub);
    }

    public void run() {
        JFrame frame = new JFrame();
        // Closing the window disposes only this frame and leaves the program running.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        JPanel content = new JPanel(new BorderLayout());

        frame.setContentPane(content);

        this.panel = new DelaunayPanel();
        content.add(this.panel, BorderLayout.CENTER);

        this.label = new JLabel("Initializing...");
        content.add(this.label, BorderLayout.NORTH);

        UIUtilities.packAndCenter(frame);
    }
}
