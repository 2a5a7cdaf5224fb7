package com.quaberen.doc;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * An abstract base class for a gap content implementation that supports editing.
 *
 * @param <T> the type of content in the array
 */
public abstract class AbstractEditGapContent<T> extends AbstractGapContent<T>
        implements IEditGapContent<T> {

    /** A constant used as the tag for SuppressWarnings. */
    private static final String UNCHECKED = "unchecked";

    /**
     * Constructs a new {@code AbstractEditGapContent}.
     *
     * @param theClazz  the class of the items stored in the content array
     */
    protected AbstractEditGapContent(final Class<T> theClazz) {

        super(theClazz);
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings(UNCHECKED)
    @Override
    public final GapContentInsertEdit<T> insert(final T[] data) {

        // The whole sequence runs under one write lock, so readers never see the selection deleted
        // while the new data is still missing.
        writeLock();
        try {
            // Mark and gap start are read before the selection is deleted. Example: caret 3, mark
            // 1 in "abcde": "bc" is removed (gap start 1), then "XY" is inserted (gap start 3).
            // The edit records old start 3, new start 3, old mark 1, deleted "bc".
            final int oldMark = getMarkOffset();
            final int oldStart = getGapStart();
            // With no selection this yields an empty array, not null.
            final T[] deleted = getSelection(true);
            insertAtGap(data);
            // Collapses the mark onto the caret so no selection remains after inserting.
            moveMarkTo(getGapStart());
            fireChange();

            return new GapContentInsertEdit<>(this, oldStart, getGapStart(), oldMark, deleted, data);
        } finally {
            writeUnlock();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final GapContentRemoveEdit<T> removeLeft(final int numItems) {

        GapContentRemoveEdit<T> edit;

        writeLock();
        try {
            if (hasSelection()) {
                // With a selection present, only the selection is removed and numItems is ignored.
                edit = remove(false);
            } else {
                // At most gapStart items lie left of the caret. With the caret at 2 and numItems
                // 5, 2 are removed; with the caret at 0, null is returned.
                final int len = Math.min(getGapStart(), numItems);

                if (len == 0) {
                    edit = null;
                } else {
                    // Turns the items to remove into a selection ending at the caret, so remove
                    // handles both cases the same way.
                    moveMarkTo(getGapStart() - len);

                    edit = remove(true);
                }
            }
        } finally {
            writeUnlock();
        }

        return edit;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final GapContentRemoveEdit<T> removeRight(final int numItems) {

        GapContentRemoveEdit<T> edit;

        writeLock();
        try {
            if (hasSelection()) {
                edit = remove(false);
            } else {
                // Only the items after the caret can go. With length 10, caret 7 and numItems 5, 3
                // are removed.
                final int len = Math.min(getLength() - getGapStart(), numItems);

                if (len == 0) {
                    edit = null;
                } else {
                    moveMarkTo(getGapStart() + len);

                    edit = remove(true);
                }
            }
        } finally {
            writeUnlock();
        }

        return edit;
    }

    /**
     * Performs the actual removal.
     *
     * @param noSelection {@code false} to remove selection; {@code true} to remove the
     *                    {@code numItems} to the left or right of the caret
     * @return the removal edit object
     */
    @SuppressWarnings(UNCHECKED)
    private GapContentRemoveEdit<T> remove(final boolean noSelection) {

        final GapContentRemoveEdit<T> result;

        // The mark and gap start are read before the selection is deleted, so redo can rebuild the
        // range from the old gap start to the mark.
        final int oldMark = getMarkOffset();
        final int oldStart = getGapStart();
        final T[] deleted = getSelection(true);

        if (deleted.length > 0) {
            // The constructor takes (old start, new start, effective mark, old mark). This call
            // passes the mark read before the deletion as the effective mark, and passes the old
            // gap start as the old mark when there was no real selection.
            result = new GapContentRemoveEdit<>(this, oldStart, getGapStart(), oldMark,
                    noSelection ? oldStart : oldMark, deleted);
        } else {
            // An empty selection gives a null edit, but the mark is still collapsed and a change
            // is still fired.
            result = null;
        }

        moveMarkTo(getGapStart());
        fireChange();

        return result;
    }

    /**
     * A method that is called when the document changes to provide the caller with an opportunity
     * to take appropriate action.  This may include notifying all listeners of the change.
     */
    protected abstract void fireChange();

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings(UNCHECKED)
    @Override
    public final void undo(final IGapContentEdit edit) {

        writeLock();
        try {
            if (edit instanceof GapContentInsertEdit) {
                final GapContentInsertEdit<T> insert = (GapContentInsertEdit<T>) edit;

                // Placing the caret after the inserted run lets deleteLeft remove exactly that
                // run. The deleted selection is put back, then caret and mark go back to
                // getOldGapStart() and getOldMark(), on whichever side the caret was.
                moveGapTo(insert.getNewGapStart(), false);
                final T[] inserted = insert.getInsertedData();
                deleteLeft(inserted.length);
                final T[] deleted = insert.getDeletedData();

                if (deleted != null) {
                    insertAtGap(deleted);
                }

                moveGapTo(insert.getOldGapStart(), false);
                moveMarkTo(insert.getOldMark());
                fireChange();

                if (getGapStart() != insert.getOldGapStart()) {
                    // The mismatch is only logged, so the undo still completes.
                    LOG.warning("Gap start after undo of insert is not correct!");
                }

            } else if (edit instanceof GapContentRemoveEdit) {
                final GapContentRemoveEdit<T> remove = (GapContentRemoveEdit<T>) edit;
                // Re-inserts the removed items at the caret position after the removal, then moves
                // back to the recorded start.
                moveGapTo(remove.getNewGapStart(), false);
                final T[] deleted = remove.getDeletedData();

                if (deleted != null) {
                    insertAtGap(deleted);
                }

                moveGapTo(remove.getOldGapStart(), false);
                moveMarkTo(remove.getOldMark());
                fireChange();
            } else {
                // Any other edit type gives the standard Swing undo exception.
                throw new CannotUndoException();
            }
        } finally {
            writeUnlock();
        }
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings(UNCHECKED)
    @Override
    public final void redo(final IGapContentEdit edit) {

        writeLock();
        try {
            if (edit instanceof GapContentInsertEdit) {
                final GapContentInsertEdit<T> insert = (GapContentInsertEdit<T>) edit;

                moveGapTo(insert.getOldGapStart(), false);
                // The mark read before the insert is put back, so this re-deletes the same
                // selection. The returned copy is not needed.
                moveMarkTo(insert.getOldMark());
                getSelection(true);
                final T[] inserted = insert.getInsertedData();

                if (inserted != null) {
                    insertAtGap(inserted);
                }

                moveMarkTo(getGapStart());

                if (getGapStart() != insert.getNewGapStart()) {
                    LOG.warning("Gap start after redo of insert is not correct!");
                }

                fireChange();
            } else if (edit instanceof GapContentRemoveEdit) {
                final GapContentRemoveEdit<T> remove = (GapContentRemoveEdit<T>) edit;

                moveGapTo(remove.getOldGapStart(), false);
                // Rebuilds the range from the old gap start to the effective mark, deletes it
                // again, then collapses the mark.
                moveMarkTo(remove.getEffectiveMark());
                getSelection(true);
                moveMarkTo(getGapStart());

                fireChange();
            } else {
                throw new CannotRedoException();
            }
        } finally {
            writeUnlock();
        }
    }
}
