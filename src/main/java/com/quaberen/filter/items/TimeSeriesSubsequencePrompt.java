package com.quaberen.filter.items;

import com.quaberen.log.LoggedObject;
import com.quaberen.ui.UIUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Dialog to manage subsequences for a {@code TimeSeriesPipeItem}.
 */
public class TimeSeriesSubsequencePrompt extends LoggedObject implements
        ActionListener, Runnable {

    /** A mutex object on which to wait. */
    private final Object synch;

    /** The time series. */
    private final TimeSeriesPipeItem timeSeries;

    /** Whether the dialog has been dismissed. */
    private boolean dismissed = false;

    /** The dialog. */
    private transient JFrame frame;

    /** The time series table. */
    private transient JTable table;

    /** Time series table model. */
    private transient TableModel tableModel;

    /**
     * Constructs a new {@code TimeSeriesSubsequencePrompt} to enter subsequence
     * information from the user.
     *
     * @param theTimeSeries the time series for which to enter subsequence
     *        information.
     */
    public TimeSeriesSubsequencePrompt(
            final TimeSeriesPipeItem theTimeSeries) {

        super();

        this.synch = new Object();
        this.timeSeries = theTimeSeries;
    }

    /**
     * Prompt the user to enter subsequence information and then block until
     * the dialog is dismissed and processed.
     */
    public void prompt() {

        // Cleared on each call, so the same prompt can be shown more than once.
        dismissed = false;

        // The frame is built on the Swing event thread. prompt must not be called on that thread,
        // or the wait below would block the very thread that has to run this.
        SwingUtilities.invokeLater(this);

        synchronized (synch) {
            // The loop rechecks the flag after every wakeup, since Object.wait may return
            // spuriously.
            while (!dismissed) {
                try {
                    synch.wait();
                } catch (final InterruptedException ex) {
                    // An interrupt closes the frame and ends the wait. The thread's interrupt
                    // status is not restored.
                    SwingUtilities.invokeLater(new Runnable() {

                        /**
                         * Closes the frame on the event thread, once it has been built.
                         */
                        public void run() {
                            frame.setVisible(false);
                            frame.dispose();
                        }
                    });
                    dismissed = true;
                }
            }
        }
    }

    /** {@inheritDoc} */
    public void run() {

        frame = new JFrame("Time Series Subsequence Editor");
        JPanel content = new JPanel(new BorderLayout());
        frame.setContentPane(content);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {

            /**
             * Marks the dialog dismissed and wakes the waiting caller.
             *
             * @param e the window event
             */
            public void windowClosed(final WindowEvent e) {
                synchronized (synch) {
                    dismissed = true;
                    synch.notifyAll();
                }
            }
        });

        final int count = timeSeries.getNumTimePoints();
        // One row per time point and one column for the times; further columns are added later,
        // one per subsequence name.
        tableModel = new DefaultTableModel(count, 1);
        table = new JTable(tableModel, new DefaultTableColumnModel());

        TableColumn times = new TableColumn();
        times.setHeaderValue("Time Points");
        times.setIdentifier("times");
        table.addColumn(times);
        content.add(new JScrollPane(table), BorderLayout.CENTER);

        for (int i = 0; i < count; ++i) {
            table.setValueAt(timeSeries.getTimePoint(i), i, 0);
        }

        JPanel buttons = new JPanel(new FlowLayout());
        final JButton btn = new JButton("Add Subsequence");
        btn.setActionCommand("add");
        btn.addActionListener(this);
        buttons.add(btn);
        content.add(buttons, BorderLayout.SOUTH);

        UIUtilities.packAndCenter(frame);
    }

    /** {@inheritDoc} */
    public void actionPerformed(final ActionEvent evt) {

        final String cmd = evt.getActionCommand();

        if ("add".equals(cmd)) {
            // showInputDialog returns null when cancelled. An empty name still adds a column.
            final String name = JOptionPane.showInputDialog(null,
                    "Name for the subsequence");

            if (name != null) {
                TableColumn col = new TableColumn();
                col.setHeaderValue(name);
                // Only the table changes here; the time series itself is not modified.
                table.addColumn(col);
            }
        }
    }
}
