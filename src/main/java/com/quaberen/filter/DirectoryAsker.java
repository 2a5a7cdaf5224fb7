package com.quaberen.filter;

import com.quaberen.log.LoggedObject;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Asks the user to choose a directory in a file chooser shown on the event dispatch thread, whatever the thread that
 * asks.
 */
public class DirectoryAsker extends LoggedObject {

    /** The chosen directory (null if none). */
    private File chosen;

    /**
     * Constructs a new {@code DirectoryAsker}.
     */
    public DirectoryAsker() {

        super();
    }

    /**
     * Shows a chooser of directories and waits for the user's choice.
     *
     * @param theTitle the title of the chooser dialog
     * @return the chosen directory; null if the user cancels
     */
    public File askDir(final String theTitle) {

        this.chosen = null;

        if (SwingUtilities.isEventDispatchThread()) {
            ask(theTitle);
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    /**
                     * Shows the chooser.
                     */
                    @Override
                    public void run() {

                        ask(theTitle);
                    }
                });
            } catch (final InterruptedException ex) {
                LOG.warning("Unable to ask for a directory", ex);
            } catch (final InvocationTargetException ex) {
                LOG.warning("Unable to ask for a directory", ex);
            }
        }

        return this.chosen;
    }

    /**
     * Shows the chooser; called on the event dispatch thread.
     *
     * @param theTitle the title of the chooser dialog
     */
    private void ask(final String theTitle) {

        final JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setDialogTitle(theTitle);

        if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            this.chosen = chooser.getSelectedFile();
        }
    }
}
