package com.quaberen.ui;

import com.quaberen.log.LoggedThread;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A panel that displays memory status, and a thread to update it.
 */

public class MemoryStatusPanel extends LoggedThread {

    /** The panel in which to place the memory-related widgets. */
    private final transient JPanel panel;

    /** The memory progress bar. */
    private final transient JProgressBar memory;

    /**
     * Constructs a new {@code MemoryStatusPanel}.
     */

    public MemoryStatusPanel() {

        super("MemoryStatusPanel Updater"); //$NON-NLS-1$

        this.panel = new JPanel(new BorderLayout());

        this.memory = new JProgressBar();
        this.memory.setBackground(new Color(180, 180, 200));
        this.memory.setForeground(new Color(70, 70, 110));
        this.memory.setFont(new Font("Dialog", Font.PLAIN, 11));
        // A range of 0-500 gives 0.2% steps, and the Updater scales used memory into that range.
        this.memory.setMaximum(500);
        this.memory.setStringPainted(true);
        this.memory.setString("Memory Usage");
        this.panel.add(this.memory, BorderLayout.CENTER);
    }

    /**
     * Gets the panel.
     *
     * @return the panel
     */

    public JPanel getPanel() {

        return this.panel;
    }

    /**
     * Runs the background thread that updates the memory progress bar once a second while the panel is visible.
     */

    @Override
    public void run() {

        final Updater updater = new Updater(this.memory);

        // The loop ends only once the panel is hidden, which is checked at most once a second.
        while (this.panel.isVisible()) {
            try {
                // The same Updater instance is queued each time, so its last-seen fields carry
                // across ticks. All its runs happen on the event thread.
                SwingUtilities.invokeLater(updater);
            } catch (final Exception exc) {
                LOG.warning("Failed to invoke memory status panel updater");
            }
            try {
                // An interrupt is swallowed and the loop continues. Only hiding the panel stops
                // it.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                // No action
            }
        }

        SwingUtilities.invokeLater(new Runnable() {

            /**
             * Hides the memory progress bar.
             */
            @Override
            public void run() {

                MemoryStatusPanel.this.memory.setVisible(false);
            }
        });
    }

    /**
     * A class that runs from the AWT thread to update the panel showing memory usage.
     */

    static class Updater implements Runnable {

        /** The progress bar being updated. */
        private final transient JProgressBar bar;

        /** The last observed fill within the progress bar. */
        private transient long lastScaled = 0L;

        /** The last observed used memory. */
        private transient long lastUsed = 0L;

        /** The last observed total memory. */
        private transient long lastTotal = 0L;

        /**
         * Constructs a new {@code MemoryStatusPanel.Updater}.
         *
         * @param barToUpdate the progress bar to update
         */

        public Updater(final JProgressBar barToUpdate) {

            this.bar = barToUpdate;
        }

        /**
         * Updates the memory progress bar.
         *
         * {@inheritDoc}
         */

        @Override
        public void run() {

            final Runtime runtime = Runtime.getRuntime();

            final long total = runtime.totalMemory();
            final long free = runtime.freeMemory();
            final long used = total - free;
            // Multiplying before dividing keeps precision; 30 MB used of 120 MB gives 125, a
            // quarter of the bar.
            final long scaled = 500L * used / total;

            // setValue is skipped when the scaled fill has not changed.
            if (scaled != this.lastScaled) {
                this.bar.setValue((int) scaled);
                this.lastScaled = scaled;
            }

            // Kilobyte figures are truncated by integer division.
            final long usedK = used / 1024L;
            final long totalK = total / 1024L;

            // Raw byte counts are compared, so the text is refreshed even when the shown kilobyte
            // figures are the same.
            if (used != this.lastUsed || total != this.lastTotal) {
                final StringBuilder builder = new StringBuilder(50);
                builder.append("Memory Usage: ");
                builder.append(usedK);
                builder.append(" of ");
                builder.append(totalK);
                builder.append(" KB allocated");

                this.bar.setString(builder.toString());

                this.lastUsed = used;
                this.lastTotal = total;
            }
        }
    }
}
