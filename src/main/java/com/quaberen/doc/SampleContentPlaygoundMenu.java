package com.quaberen.doc;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;

/**
 * Menu bar to add to the frame.
 *
 */
public final class SampleContentPlaygoundMenu extends JMenuBar {

    /** Version number for serialization. */
    private static final long serialVersionUID = 2176067854213430129L;

    /** The undo manager. */
    private final transient UndoManager undoMgr;

    /** Undo item. */
    private final transient JMenuItem undo;

    /** Redo item. */
    private final transient JMenuItem redo;

    /** Cut item. */
    private final transient JMenuItem cut;

    /** Copy item. */
    private final transient JMenuItem copy;

    /** Paste item. */
    private final transient JMenuItem paste;

    /**
     * Constructs a new {@code SampleContentPlaygoundMenu}.
     *
     * @param theUndoMgr the undo manager
     * @param listener   the listener for selection events
     */
    public SampleContentPlaygoundMenu(final UndoManager theUndoMgr,
                                      final ActionListener listener) {

        super();

        this.undoMgr = theUndoMgr;

        final JMenu edit = new JMenu("Edit");
        this.add(edit);

        // Every item starts disabled through makeMenuItem and stays so until setItemsEnabled is
        // first called. Each action command string must match one that
        // SampleContentPlayground.actionPerformed tests for.
        this.undo = makeMenuItem("Undo",
                KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK), "undo", listener);
        edit.add(this.undo);

        this.redo = makeMenuItem("Redo",
                KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK), "redo", listener);
        edit.add(this.redo);

        edit.add(new JSeparator());

        this.cut = makeMenuItem("Cut",
                KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK), "cut", listener);
        edit.add(this.cut);

        this.copy = makeMenuItem("Copy",
                KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK), "copy", listener);
        edit.add(this.copy);

        this.paste = makeMenuItem("Paste",
                KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK), "paste", listener);
        edit.add(this.paste);
    }

    /**
     * Initializes a menu item.
     *
     * @param label         the item label
     * @param accelerator   the item accelerator
     * @param cmd           the item command
     * @param listener      the listener for item events
     * @return the menu item
     */
    private static JMenuItem makeMenuItem(final String label, final KeyStroke accelerator,
                                          final String cmd, final ActionListener listener) {

        final JMenuItem item = new JMenuItem(label);
        item.setAccelerator(accelerator);
        item.setActionCommand(cmd);
        item.addActionListener(listener);
        // Items are enabled only by setItemsEnabled, so the menu is inert until the first content
        // change or cursor move.
        item.setEnabled(false);

        return item;
    }

    /**
     * Updates the item enabled states based on whether there is a selection.
     *
     * @param selection true if there is a selection
     */
    public void setItemsEnabled(final boolean selection) {

        // Undo and redo availability comes from the shared undo manager, not from the selection
        // flag.
        this.undo.setEnabled(this.undoMgr.canUndo());
        this.redo.setEnabled(this.undoMgr.canRedo());

        // Cut and copy need a selection. Paste does not, so it is decided separately from the
        // clipboard.
        this.cut.setEnabled(selection);
        this.copy.setEnabled(selection);

        final Toolkit tk = Toolkit.getDefaultToolkit();
        final Clipboard clip = tk.getSystemClipboard();

        // Paste is offered for either flavor that TokenClipboardBridge.paste can read: plain
        // strings or token arrays.
        final boolean isString = clip.isDataFlavorAvailable(DataFlavor.stringFlavor);
        final boolean isArray = clip.isDataFlavorAvailable(TokenArrayDataFlavor.INSTANCE);

        this.paste.setEnabled(isString || isArray);
    }
}
