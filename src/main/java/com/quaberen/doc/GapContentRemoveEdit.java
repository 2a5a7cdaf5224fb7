package com.quaberen.doc;

import javax.swing.undo.UndoableEdit;

/**
 * An undo/redo edit for removal operation from a gap array based document.
 *
 * @param <T> the type of content in the array
 */
public final class GapContentRemoveEdit<T> extends AbstractGapContentEdit<T> {

    /** Generated serial version UID for the {@code Serializable} interface. */
    private static final long serialVersionUID = -4509743683473906186L;

    /** The effective old mark position. */
    private final transient int effectiveMark;

    /** The data that was deleted, or {@code null} if none was deleted. */
    private final transient T[] deletedData;

    /**
     * Creates a new undo/redo edit for removal operation from a gap array based document.
     *
     * @param theContent       the content on which the operation is being performed
     * @param theOldGapStart   the old gap start position
     * @param theNewGapStart   the new gap start position
     * @param theEffectiveMark the effective mark
     * @param theOldMark       the old mark position
     * @param theDeletedData   the data that was deleted, or {@code null} if none was deleted
     */
    public GapContentRemoveEdit(final IEditGapContent<T> theContent,
                                final int theOldGapStart, final int theNewGapStart,
                                final int theEffectiveMark, final int theOldMark,
                                final T[] theDeletedData) {

        super(theContent, theOldGapStart, theNewGapStart, theOldMark);

        // As built by AbstractEditGapContent, this is the mark read before the deletion.
        // Redo uses it with the old gap start to rebuild the range to delete again.
        this.effectiveMark = theEffectiveMark;
        // Copied here and again in the getter, so outside changes to either array cannot alter the
        // data undo re-inserts.
        this.deletedData = theDeletedData == null ? null : theDeletedData.clone();
    }

    /**
     * Gets the effective old mark position (before deleting the selection, if any).
     *
     * @return the effective old mark position
     */
    public int getEffectiveMark() {

        return this.effectiveMark;
    }

    /**
     * Gets the deleted data.
     *
     * @return the deleted data
     */
    public T[] getDeletedData() {

        return this.deletedData == null ? null : this.deletedData.clone();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean addEdit(final UndoableEdit anEdit) {

        // Returning false keeps each removal a separate undo step, never merged with the next
        // edit.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean replaceEdit(final UndoableEdit anEdit) {

        return false;
    }
}
