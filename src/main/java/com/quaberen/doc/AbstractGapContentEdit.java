package com.quaberen.doc;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Undo/redo support for non-hierarchical documents that use a gap array to store their contents.
 *
 * @param <T> the type of content in the array
 */
public abstract class AbstractGapContentEdit<T> extends AbstractUndoableEdit implements IGapContentEdit {

    /** Generated serial version UID for the {@code Serializable} interface. */
    private static final long serialVersionUID = -7370924890710052276L;

    /** The content on which the operation was performed. */
    private final transient IEditGapContent<T> content;

    /** The former starting position of the deletion gap. */
    private final transient int oldGapStart;

    /** The new starting position of the deletion gap. */
    private final transient int newGapStart;

    /** The old mark offset. */
    private final transient int oldMark;

    /**
     * Creates a new undo/redo edit for non-hierarchical documents that use a gap array to store
     * their contents.
     *
     * @param theContent     the content on which the operation is being performed
     * @param theOldGapStart the old gap start position
     * @param theNewGapStart the new gap start position
     * @param theOldMark     the old mark position
     */
    public AbstractGapContentEdit(final IEditGapContent<T> theContent,
                                  final int theOldGapStart, final int theNewGapStart, final int theOldMark) {

        // The fields are transient, so a deserialized edit comes back with a null content and zero
        // positions.
        this.content = theContent;
        this.oldGapStart = theOldGapStart;
        this.newGapStart = theNewGapStart;
        this.oldMark = theOldMark;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getOldGapStart() {

        return this.oldGapStart;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getNewGapStart() {

        return this.newGapStart;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getOldMark() {

        return this.oldMark;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void undo() {

        // super.undo() runs first: AbstractUndoableEdit throws CannotUndoException when undo is
        // not allowed, before the content is touched.
        super.undo();
        // The content does the work, choosing what to do by the concrete edit type.
        this.content.undo(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void redo() {

        // As in undo, the base class checks canRedo before the content changes.
        super.redo();
        this.content.redo(this);
    }
}
