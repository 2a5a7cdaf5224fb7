package com.quaberen.doc;

import com.quaberen.ui.UIUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * Sample frame to test the gap content of tokens.
 *
 */
public class SampleContentPlayground extends MouseAdapter implements Runnable, ActionListener, KeyListener,
        TokenContentListener {

    /** The content. */
    private final transient TokenContent content;

    /** The view. */
    private transient SampleContentView view;

    /** The undo manager. */
    private final transient UndoManager undoMgr;

    /** The clipboard bridge. */
    private final transient TokenClipboardBridge clipBridge;

    /** The menu. */
    private transient SampleContentPlaygoundMenu menu;

    /**
     * Constructs a new {@code SampleContentPlayground}.
     */
    public SampleContentPlayground() {

        this.content = new TokenContent();
        // The content listener repaints the view and refreshes the menu. Both of those are only
        // created in run().
        this.content.addListener(this);

        this.undoMgr = new UndoManager();
        this.clipBridge = new TokenClipboardBridge(this.content, this.undoMgr);
    }

    /**
     * Performs the UI initialization; must be placed on the Swing UI thread.
     */
    @Override
    public final void run() {

        final JFrame frame = new JFrame("Gap Content Playground");
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        this.view = new SampleContentView(this.content);
        frame.setContentPane(this.view);
        // The view must be focusable, or it never receives the key events handled below.
        this.view.setFocusable(true);
        this.view.addKeyListener(this);
        this.view.addMouseListener(this);

        this.menu = new SampleContentPlaygoundMenu(this.undoMgr, this);
        frame.setJMenuBar(this.menu);

        UIUtilities.packAndCenter(frame);
    }

    /**
     * Invoked when a key has been typed (pressed and released).
     *
     * @param e the key event
     */
    @Override
    public final void keyTyped(final KeyEvent e) {

        final char chr = e.getKeyChar();

        // Control characters such as backspace and delete also arrive here. They are skipped so
        // that keyPressed alone handles them.
        if (!Character.isISOControl(chr)) {
            final IGapContentToken[] data = {CharacterToken.valueOf(chr)};
            final UndoableEdit edit = this.content.insert(data);

            // Insert may return no edit, and only real edits are recorded for undo.
            if (edit != null) {
                this.undoMgr.addEdit(edit);
            }
        }
    }

    /**
     * Invoked when a key has been pressed.
     *
     * @param e the key event
     */
    @Override
    public final void keyPressed(final KeyEvent e) {

        final int code = e.getKeyCode();
        // Holding shift extends the selection from the mark. Without shift, the selection is
        // cleared.
        final boolean shift = (e.getModifiersEx() & KeyEvent.SHIFT_DOWN_MASK) != 0;

        // Cursor movement is not an undoable edit, so the view and menu are refreshed here
        // directly.
        if (code == KeyEvent.VK_LEFT) {
            this.content.moveGap(-1, shift);
            this.view.repaint();
            this.menu.setItemsEnabled(this.content.hasSelection());
        } else if (code == KeyEvent.VK_RIGHT) {
            this.content.moveGap(1, shift);
            this.view.repaint();
            this.menu.setItemsEnabled(this.content.hasSelection());
        } else if (code == KeyEvent.VK_END) {
            this.content.moveGapTo(this.content.getLength(), shift);
            this.view.repaint();
            this.menu.setItemsEnabled(this.content.hasSelection());
        } else if (code == KeyEvent.VK_HOME) {
            this.content.moveGapTo(0, shift);
            this.view.repaint();
            this.menu.setItemsEnabled(this.content.hasSelection());
        } else if (code == KeyEvent.VK_DELETE) {
            // Delete removes the token after the cursor and backspace the one before it, each as a
            // single undoable edit.
            final UndoableEdit edit = this.content.removeRight(1);

            if (edit != null) {
                this.undoMgr.addEdit(edit);
            }
        } else if (code == KeyEvent.VK_BACK_SPACE) {
            final UndoableEdit edit = this.content.removeLeft(1);

            if (edit != null) {
                this.undoMgr.addEdit(edit);
            }
        }
    }

    /**
     * Invoked when a key has been released.
     *
     * @param theEvent the key event
     */
    @Override
    public final void keyReleased(final KeyEvent theEvent) {
        // No action
    }

    /**
     * Invoked when the mouse button has been clicked (pressed and released) on a component.
     *
     * @param theEvent the mouse event
     */
    @Override
    public final void mouseClicked(final MouseEvent theEvent) {
        // No action
    }

    /**
     * Invoked when a mouse button has been pressed on a component.
     *
     * @param theEvent the mouse event
     */
    @Override
    public final void mousePressed(final MouseEvent theEvent) {

        final int offset = this.view.getOffset(theEvent.getX(), theEvent.getY());

        // A click at the current gap start leaves the gap where it is.
        if (this.content.getGapStart() != offset) {
            this.content.moveGapTo(offset, (theEvent.getModifiersEx() & KeyEvent.SHIFT_DOWN_MASK) != 0);
            this.view.repaint();
            this.menu.setItemsEnabled(this.content.hasSelection());
        }

    }

    /**
     * Invoked when an action occurs in the menu.
     *
     * @param theEvent the action event
     */
    @Override
    public final void actionPerformed(final ActionEvent theEvent) {

        final String cmd = theEvent.getActionCommand();

        // These command strings are the ones assigned to the menu items in
        // SampleContentPlaygoundMenu.
        if ("undo".equals(cmd)) {
            this.undoMgr.undo();
        } else if ("redo".equals(cmd)) {
            this.undoMgr.redo();
        } else if ("cut".equals(cmd)) {
            this.clipBridge.cut();
        } else if ("copy".equals(cmd)) {
            this.clipBridge.copy();
            // A copy changes no content, but Paste is now possible.
            this.menu.setItemsEnabled(this.content.hasSelection());
        } else if ("paste".equals(cmd)) {
            this.clipBridge.paste();
        }
    }

    /**
     * Called when the content changes.
     *
     * @param gapStart the gap start offset
     */
    @Override
    public final void contentChanged(final int gapStart) {
        this.view.repaint();
        // The menu is refreshed once the handler that made the change has recorded its edit, so
        // Undo is offered after the first edit.
        SwingUtilities.invokeLater(new Runnable() {

            /**
             * Enables the menu items for the current selection.
             */
            @Override
            public void run() {

                SampleContentPlayground.this.menu.setItemsEnabled(SampleContentPlayground.this.content.hasSelection());
            }
        });
    }

    /**
     * Program entry point.
     *
     * @param args the command-line arguments (ignored)
     */
    public static void main(final String... args) {
        // invokeLater runs run() on the Swing event thread, where the frame must be built.
        SwingUtilities.invokeLater(new SampleContentPlayground());
    }
}
