package com.quaberen.server.ui;

import com.quaberen.log.LoggedObject;
import com.quaberen.ui.UIUtilities;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * The GUI for the server.
 */
public final class ServerGUI extends LoggedObject implements ActionListener, Runnable {

    /** The number of milliseconds between screen repaints. */
    private static final int REFRESH_INTERVAL = 250;

    /** A lock for access to "frame" and "finished". */
    private final transient Object synch = new Object();

    /** The set of servers managed by this GUI. */
    private final transient IInstrumentedServer[] servers;

    /** The main server window. */
    private transient JFrame frame;

    /** The panels describing the servers. */
    private final transient ServerPanel[] serverPanels;

    /** Set to {@code true} when {@code run()} has finished. */
    private transient boolean finished;

    /**
     * Constructs a new {@code ServerGUI}.
     *
     * @param theServers the {@code IInstrumentedServer} instances to manage with this GUI
     */
    public ServerGUI(final IInstrumentedServer[] theServers) {

        super();

        // A shallow copy, so later changes to the caller's array do not affect this GUI.
        this.servers = theServers.clone();
        this.serverPanels = new ServerPanel[theServers.length];
        this.finished = false;
    }

    /**
     * Method die - called to close the server window.
     */
    public void die() {

        synchronized (this.synch) {
            if (this.frame != null) {
                this.frame.setVisible(false);
                this.frame.dispose();
                this.frame = null;
            }
        }
    }

    /**
     * Method run.  To make sure we create the frame on an AWT thread, we have to create it ourselves in response to
     * an "invokeLater" call.
     */
    @Override
    public void run() {

        final JFrame theFrame;

        // In a headless environment no frame or panels are built, and theFrame stays null.
        if (!GraphicsEnvironment.isHeadless()) {
            theFrame = new JFrame();
            // Closing the window by the window system does nothing; only die disposes of it.
            theFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            theFrame.setUndecorated(true);

            // One grid row per server.
            final JPanel theContent = new JPanel(new GridLayout(this.servers.length, 1));
            theFrame.setContentPane(theContent);

            for (int i = 0; i < this.servers.length; ++i) {
                final ServerPanel thePanel = new ServerPanel(this.servers[i], this);
                theContent.add(thePanel);
                this.serverPanels[i] = thePanel;
            }
        } else {
            theFrame = null;
        }

        UIUtilities.packAndShow(theFrame, 1.0, 0.0);

        // finished is set only after frame is assigned. Until then resizeFrame, which panels call
        // while painting, does nothing.
        synchronized (this.synch) {
            this.frame = theFrame;
            this.finished = true;
        }

        // A Swing Timer fires actionPerformed on the event dispatch thread every 250 ms.
        if (theFrame != null) {
            final Timer swingTimer = new Timer(REFRESH_INTERVAL, this);
            swingTimer.start();
        }
    }

    /**
     * Method resizeFrame is called by the panels to resize the frame to convenient size.
     */
    public void resizeFrame() {

        if (isFinished()) {
            synchronized (this.synch) {
                int width = 0;
                int height = 0;

                // Panels are stacked top to bottom, and the widest panel sets the frame width.
                for (final ServerPanel panel : this.serverPanels) {
                    panel.setLocation(0, height);
                    height += panel.getHeight();
                    width = Math.max(width, panel.getWidth());
                }

                // Every panel is stretched to the widest width so the right-aligned icons line up.
                for (final ServerPanel panel : this.serverPanels) {
                    panel.setSize(width, panel.getHeight());
                }

                final Insets insets = this.frame.getInsets();
                width += insets.left + insets.right;
                height += insets.top + insets.bottom;

                final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

                this.frame.setSize(width, height);
                // The frame is placed in the top-right corner of the screen.
                this.frame.setLocation(screen.width - width, 0);
            }
        }
    }

    /**
     * Method isFinished tells whether initialization task has finished.
     *
     * @return true if finished; false if not
     */
    private boolean isFinished() {

        boolean retval;

        synchronized (this.synch) {
            retval = this.finished;
        }

        return retval;
    }

    /**
     * Method actionPerformed - called in response to a timer event - repaints the frame to reflect current data.
     *
     * @param theEvent the event that cause this method to be called
     */
    @Override
    public void actionPerformed(final ActionEvent theEvent) {

        // Each repaint redraws the current frame number reported by the server.
        for (final ServerPanel panel : this.serverPanels) {
            panel.repaint();
        }
    }
}
