package com.quaberen.doc;

import com.quaberen.log.LoggedObject;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * A clipboard bridge to bridge the gap between a {@code TokenContent} and the clipboard.  This allows tokens of
 * {@code IGapContentToken} and Strings to be cut, copied, and pasted.
 *
 */
public final class TokenClipboardBridge extends LoggedObject implements ClipboardOwner {

    /** The content to bridge. */
    private final transient TokenContent content;

    /** The undo manager to track edits for undo/redo capability. */
    private final transient UndoManager undoMgr;

    /**
     * Constructs a new {@code TokenClipboardBridge}.
     *
     * @param theContent the content
     * @param theUndoMgr the undo manager
     */
    public TokenClipboardBridge(final TokenContent theContent, final UndoManager theUndoMgr) {

        super();

        this.content = theContent;
        this.undoMgr = theUndoMgr;
    }

    /**
     * Implements "Cut", which copies the marked selection (if any) to the clipboard and removes it from the content.
     */
    public void cut() {

        // With the mark equal to the gap start there is no selection, and cut does nothing.
        if (this.content.getMarkOffset() != this.content.getGapStart()) {
            // The returned edit carries the removed tokens, so the clipboard gets exactly what
            // left the content and undo can restore it.
            final GapContentRemoveEdit<IGapContentToken> edit = this.content.removeLeft(0);
            this.undoMgr.addEdit(edit);

            final Toolkit tk = Toolkit.getDefaultToolkit();
            final Clipboard clip = tk.getSystemClipboard();
            clip.setContents(new TokenTransferable(edit.getDeletedData()), this);
        }
    }

    /**
     * Implements "Copy", which copies the marked selection (if any) to the clipboard.
     */
    public void copy() {

        final int gap = this.content.getGapStart();
        final int mark = this.content.getMarkOffset();

        // The mark may lie on either side of the gap. Either way, the tokens copied are read by
        // logical offset through get, so the gap itself is never copied.
        if (mark < gap) {
            final int len = gap - mark;
            final IGapContentToken[] data = new IGapContentToken[len];

            for (int i = 0; i < len; ++i) {
                data[i] = this.content.get(mark + i);
            }

            final Toolkit tk = Toolkit.getDefaultToolkit();
            final Clipboard clip = tk.getSystemClipboard();
            clip.setContents(new TokenTransferable(data), this);
        } else if (mark > gap) {
            final int len = mark - gap;
            final IGapContentToken[] data = new IGapContentToken[len];

            for (int i = 0; i < len; ++i) {
                data[i] = this.content.get(gap + i);
            }

            final Toolkit tk = Toolkit.getDefaultToolkit();
            final Clipboard clip = tk.getSystemClipboard();
            clip.setContents(new TokenTransferable(data), this);
        }
    }

    /**
     * Implements "Paste", which pastes any available content from the clipboard into the content.  The clipboard may
     * contain content tokens or characters (in the form of Strings).  If neither of these kinds of content is
     * available, the operation silently does nothing.
     */
    public void paste() {

        final Toolkit tk = Toolkit.getDefaultToolkit();
        final Clipboard clip = tk.getSystemClipboard();

        try {
            // Token arrays are preferred over strings because every TokenTransferable offers both
            // flavors.
            if (clip.isDataFlavorAvailable(TokenArrayDataFlavor.INSTANCE)) {
                final Transferable trans = clip.getContents(this);
                final IGapContentToken[] data = (IGapContentToken[]) trans
                        .getTransferData(TokenArrayDataFlavor.INSTANCE);
                buildInsertEdit(data);
            } else if (clip.isDataFlavorAvailable(DataFlavor.stringFlavor)) {
                final Transferable trans = clip.getContents(this);
                final String rawData = (String) trans.getTransferData(DataFlavor.stringFlavor);
                // Each character becomes its own CharacterToken. An empty string gives an empty
                // array.
                final IGapContentToken[] data = new IGapContentToken[rawData.length()];
                for (int i = 0; i < data.length; ++i) {
                    data[i] = CharacterToken.valueOf(rawData.charAt(i));
                }
                buildInsertEdit(data);
            }
        } catch (final UnsupportedFlavorException ex) {
            LOG.warning("Unsupported flavor during paste");
        } catch (final IOException ex) {
            LOG.warning("IO Exception during paste");
        }
    }

    /**
     * Constructs an edit to insert the specified tokens into the content, and adds this edit to the undo manager for
     * undo/redo capability.
     *
     * @param data the tokens to insert
     */
    private void buildInsertEdit(final IGapContentToken[] data) {

        // Insert may return no edit, and only a non-null edit is added to the undo manager.
        final UndoableEdit edit = this.content.insert(data);
        if (edit != null) {
            this.undoMgr.addEdit(edit);
        }
    }

    /**
     * Notifies this object that it has lost ownership of a clipboard contents object (this method is a no-op).
     *
     * @param clipboard the clipboard
     * @param contents  the contents
     */
    @Override
    public void lostOwnership(final Clipboard clipboard, final Transferable contents) {
        // No action needed
    }

}
