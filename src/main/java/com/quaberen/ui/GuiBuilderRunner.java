package com.quaberen.ui;

import com.quaberen.log.LoggedObject;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * A runnable class to run the class's {@link IGuiBuilder#buildUI(JFrame)} method appropriately (within the Swing
 * event dispatch thread).
 */

public final class GuiBuilderRunner extends LoggedObject implements Runnable {

    /** The object with which we are associated. */
    private final transient IGuiBuilder owner;

    /** The object's application frame. */
    private transient JFrame frame;

    /**
     * Constructs a new {@code GuiBuilderRunner}.
     *
     * @param theOwner the object with which we are associated
     */

    public GuiBuilderRunner(final IGuiBuilder theOwner) {

        this.owner = theOwner;
    }

    /**
     * Builds the UI.
     *
     * @param menuFrame the frame to which the UI will be attached
     */

    public void buildUI(final JFrame menuFrame) {

        // The frame is stored before dispatch so that run() sees it on the event thread.
        this.frame = menuFrame;
        // invokeAndWait throws an Error when called on the event dispatch thread, so in that case
        // the builder runs directly.
        if (SwingUtilities.isEventDispatchThread()) {
            run();
        } else {
            try {
                // This blocks until buildUI returns. Exceptions it throws arrive wrapped and are
                // only logged, not rethrown.
                SwingUtilities.invokeAndWait(this);
            } catch (final Exception ex1) {
                LOG.warning("Failed to invoke UI builder", ex1);
            }
        }
    }

    /**
     * Runs the user interface building code.
     */

    public void run() {

        this.owner.buildUI(this.frame);
    }
}
