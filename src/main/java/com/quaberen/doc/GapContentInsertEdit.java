package com.quaberen.doc;

import javax.swing.undo.UndoableEdit;

/**
 * An undo/redo edit for insertion operation into a gap array based document.
 *
 * @param <T> the type of content in the array
 */
public final class GapContentInsertEdit<T> extends AbstractGapContentEdit<T> {

    /** Generated serial version UID for the {@code Serializable} interface. */
    private static final long serialVersionUID = 6352254406168877120L;

    /** The data that was deleted, or {@code null} if none was deleted. */
    private final transient T[] deletedData;

    /** The data that was inserted. */
    private final transient T[] insertedData;

    /**
     * Creates a new undo/redo edit for insertion operation into a gap array based document.
     *
     * @param theContent      the content on which the operation is being performed
     * @param theOldGapStart  the old gap start position
     * @param theNewGapStart  the new gap start position
     * @param theOldMark      the old mark position
     * @param theDeletedData  the data that was deleted, or {@code null} if none was deleted
     * @param theInsertedData the data inserted
     */
    public GapContentInsertEdit(final IEditGapContent<T> theContent,
                                final int theOldGapStart,
                                final int theNewGapStart, final int theOldMark,
                                final T[] theDeletedData, final T[] theInsertedData) {

        super(theContent, theOldGapStart, theNewGapStart, theOldMark);

        // Arrays are copied on the way in, and the getters copy them again on the way out, so the
        // caller's arrays cannot alter what undo and redo restore. The copies are shallow, so the
        // tokens themselves are shared.
        this.deletedData = theDeletedData == null ? null : theDeletedData.clone();
        this.insertedData = theInsertedData == null ? null : theInsertedData.clone();
    }

    /**
     * Gets the deleted data.
     *
     * @return the deleted data, or {@code null} if none
     */
    public T[] getDeletedData() {

        return this.deletedData == null ? null : this.deletedData.clone();
    }

    /**
     * Gets the inserted data.
     *
     * @return the inserted data
     */
    public T[] getInsertedData() {

        return this.insertedData == null ? null : this.insertedData.clone();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean addEdit(final UndoableEdit anEdit) {

        // Returning false keeps each insertion a separate undo step that never absorbs a following
        // edit.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean replaceEdit(final UndoableEdit anEdit) {

        // Never takes the place of an earlier edit either.
        return false;
    }
}
