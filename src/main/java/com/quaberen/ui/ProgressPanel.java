package com.quaberen.ui;

import com.quaberen.log.LoggedObject;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A class to display progress to the user.
 */
public class ProgressPanel extends LoggedObject implements Runnable {

    /**
     * Object on which to synchronize for access to the progress and status values.
     */
    private final transient Object synch = new Object();

    /**
     * The dialog title to present.
     */
    private final transient String title;

    /**
     * The total progress extent (current with this number will always be shown as 100%).
     */
    private final transient int extent;

    /**
     * The current progress value.
     */
    private transient int current;

    /**
     * The current status to present (next to progress bar).
     */
    private transient String status;

    /**
     * Reference to the frame that contains progress content.
     */
    private transient JFrame frame;

    /**
     * The graphical progress bar.
     */
    private transient JProgressBar progress;

    /**
     * The status label.
     */
    private transient JLabel statusLbl;

    /**
     * Flag set to true when window should be closed.
     */
    private transient boolean shouldClose;

    /**
     * Constructs a new {@code ProgressPanel}.
     *
     * @param theTitle      the title to present
     * @param theExtent     the extend at 100% completion
     * @param initialStatus the initial status item
     */
    public ProgressPanel(final String theTitle, final int theExtent, final String initialStatus) {

        super();

        this.title = theTitle;
        this.extent = theExtent;
        this.status = initialStatus;

        this.frame = null;
        this.progress = null;
        this.statusLbl = null;
        this.shouldClose = false;

        // Frame construction is queued onto the event dispatch thread. This first queued run
        // always builds the frame, so later queued runs find it non-null.
        SwingUtilities.invokeLater(this);
    }

    /**
     * Sets the current status.
     *
     * @param theCurrent the current extend
     * @param theStatus  the status to display
     */
    public void setStatus(final int theCurrent, final String theStatus) {

        synchronized (synch) {

            this.current = theCurrent;
            this.status = theStatus;
        }

        // Values are written under the lock, then a run is queued to copy them into the widgets on
        // the event dispatch thread. Several quick calls may queue several runs, and each one
        // shows the latest values.
        SwingUtilities.invokeLater(this);
    }

    /**
     * Closes the dialog.
     */
    public void close() {

        synchronized (synch) {

            this.shouldClose = true;
        }

        try {

            // Blocks the caller until the frame is hidden and disposed. An interrupt or a failure
            // inside run is logged, not rethrown.
            SwingUtilities.invokeAndWait(this);
        } catch (final Exception ex) {

            LOG.warning("Exception while closing dialog", ex);
        }
    }

    /**
     * Updates the progress bar.
     */
    public void run() {

        // A null frame means this is the run queued by the constructor. Every later run either
        // closes or refreshes.
        if (this.frame == null) {

            this.frame = new JFrame(this.title);
            this.frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);


            final JPanel content = new JPanel(new GridLayout(2, 1, 5, 5));
            content.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
            this.frame.setContentPane(content);

            this.progress = new JProgressBar(0, this.extent);
            final Dimension size = this.progress.getPreferredSize();
            // Only the preferred width is doubled, so the bar is wider than its default but keeps
            // the look-and-feel height.
            this.progress.setPreferredSize(
                    new Dimension(size.width * 2, size.height));
            this.statusLbl = new JLabel(this.status);

            this.frame.add(this.progress);
            this.frame.add(this.statusLbl);

            UIUtilities.packAndCenter(this.frame);
        } else {

            final boolean close;
            synchronized (this.synch) {

                close = this.shouldClose;
            }

            if (close) {

                this.frame.setVisible(false);
                this.frame.dispose();
            } else {

                // Reads current and status under the same lock as setStatus, so the bar value and
                // the text come from one update.
                synchronized (this.synch) {

                    this.progress.setValue(this.current);
                    this.statusLbl.setText(this.status);
                }
            }
        }
    }


    /**
     * Demonstrates the progress panel with a simulated task.
     *
     * @param args command-line arguments (unused)
     */
    public static void main(final String... args) {

        ChangeUI.changeUI();

        final ProgressPanel panel =
                new ProgressPanel("Your Title", 100, "Initializing");

        for (int i = 0; i < 100; ++i) {

            try {
                Thread.sleep(100L);
            } catch (final InterruptedException ex) {
                break;
            }
            // Passing i + 1 makes the last call reach the extent of 100, shown as 100%.
            panel.setStatus(i + 1, "Performing task " + i);
        }

        panel.close();
    }
}
