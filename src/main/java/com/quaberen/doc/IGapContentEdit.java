package com.quaberen.doc;

/**
 * The interface that must be implemented by undoable edits that act on an {@code IGapContent}.
 */
public interface IGapContentEdit {

    /**
     * Gets the old logical offset of the gap start (the gap start position before the edit was applied).
     *
     * @return the old logical offset of the gap start
     */
    int getOldGapStart();

    /**
     * Gets the new logical offset of the gap start (the gap start position after the edit was applied).
     *
     * @return the new logical offset of the gap start
     */
    int getNewGapStart();

    /**
     * Gets the old logical offset of the mark.
     *
     * @return the old logical offset of the mark
     */
    int getOldMark();

    /**
     * Undoes the edit.
     */
    void undo();

    /**
     * Redoes the edit.
     */
    void redo();
}
