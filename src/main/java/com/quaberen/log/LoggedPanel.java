package com.quaberen.log;

import java.awt.LayoutManager;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import javax.swing.JPanel;

/**
 * A base class for panels that do logging. Like {@code LoggedObject}, it provides a single static
 * {@code ObjLogger}. It is also a mouse and mouse motion listener whose methods do nothing, so a subclass can
 * register itself and override only the events it needs.
 */
public class LoggedPanel extends JPanel implements MouseListener, MouseMotionListener {

    /** Version number for serialization. */
    private static final long serialVersionUID = -2817450136473085532L;

    /** A logging object. */
    protected static final ObjLogger LOG = new ObjLogger();

    /**
     * Constructs a new {@code LoggedPanel} with a flow layout.
     */
    public LoggedPanel() {

        super();
    }

    /**
     * Constructs a new {@code LoggedPanel} with a layout manager.
     *
     * @param theLayout the layout manager
     */
    public LoggedPanel(final LayoutManager theLayout) {

        super(theLayout);
    }

    /**
     * Called when the mouse is clicked in the panel.
     *
     * @param theEvent the mouse event
     */
    @Override
    public void mouseClicked(final MouseEvent theEvent) {

        // No action by default.
    }

    /**
     * Called when a mouse button is pressed in the panel.
     *
     * @param theEvent the mouse event
     */
    @Override
    public void mousePressed(final MouseEvent theEvent) {

        // No action by default.
    }

    /**
     * Called when a mouse button is released in the panel.
     *
     * @param theEvent the mouse event
     */
    @Override
    public void mouseReleased(final MouseEvent theEvent) {

        // No action by default.
    }

    /**
     * Called when the mouse enters the panel.
     *
     * @param theEvent the mouse event
     */
    @Override
    public void mouseEntered(final MouseEvent theEvent) {

        // No action by default.
    }

    /**
     * Called when the mouse exits the panel.
     *
     * @param theEvent the mouse event
     */
    @Override
    public void mouseExited(final MouseEvent theEvent) {

        // No action by default.
    }

    /**
     * Called when the mouse is dragged in the panel.
     *
     * @param theEvent the mouse event
     */
    @Override
    public void mouseDragged(final MouseEvent theEvent) {

        // No action by default.
    }

    /**
     * Called when the mouse is moved in the panel.
     *
     * @param theEvent the mouse event
     */
    @Override
    public void mouseMoved(final MouseEvent theEvent) {

        // No action by default.
    }
}
