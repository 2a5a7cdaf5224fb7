package com.quaberen.doc;

/**
 * An interface that describes required behavior for a gap content buffer, generically parameterized by data type.  A
 * gap content buffer holds a fixed-length content buffer into which extra room (the "gap") is inserted to allow for
 * efficient insertion operations in the vicinity of the insertion point, while still being compact.
 *
 * <p>The gap area does not contain valid content.  As data is inserted, it is placed into the gap.  As data is
 * deleted, room is added to one side of the gap or the other.
 *
 * @param <T> the type of data stored in content
 */
public interface IGapContent<T> {

    /**
     * Get the offset of the gap start.
     *
     * @return the offset of the gap start
     */
    int getGapStart();

    /**
     * Get the offset of the gap end.
     *
     * @return the offset of the gap end
     */
    int getGapEnd();

    /**
     * Get the length of the gap.
     *
     * @return the gap length
     */
    int getGapLength();

    /**
     * Get the offset of the mark.
     *
     * @return the offset of the mark
     */
    int getMarkOffset();

    /**
     * Checks whether the content has a selection.
     *
     * @return true if there is a selection; false if not
     */
    boolean hasSelection();

    /**
     * Gets the length of the content.  This is the portion of the buffer that contains valid data (excluding the length
     * of the gap).
     *
     * @return the length of the content
     */
    int getLength();

    /**
     * Gets the underlying content array of the buffer.
     *
     * @return the underlying content array of the buffer
     */
    T[] getContent();

    /**
     * Gets the content covered by the current selection.
     *
     * @param deleteSelection true to also delete the selection from the content (the mark is not moved); false to
     *                        leave the content as it is
     * @return the selection
     */
    T[] getSelection(boolean deleteSelection);

    /**
     * Gets indexed data from content.  If the index is &gt;= the gap start, the data is offset by the gap length.
     *
     * @param index the index of the data to fetch (not accounting for the gap)
     * @return the data at the specified index (not accounting for the gap)
     */
    T get(final int index);

    /**
     * Moves the gap to an offset placed a specified distance away from the current gap position.
     *
     * @param distance        the move distance (positive is left to right, negative is right to left)
     * @param extendSelection true to extend the selection; false to clear the selection
     */
    void moveGap(final int distance, final boolean extendSelection);

    /**
     * Moves the gap to a specified offset.
     *
     * @param newOffset       the offset to which to move the gap
     * @param extendSelection true to extend the selection; false to clear the selection
     */
    void moveGapTo(final int newOffset, final boolean extendSelection);

    /**
     * Moves the mark to a specified offset.
     *
     * @param newOffset the offset to which to move the mark
     */
    void moveMarkTo(final int newOffset);

    /**
     * Deletes one or more datas from immediately before the gap.  This increases the size of the gap, but does not move
     * the gap.
     *
     * @param distance the distance from gap to delete
     */
    void deleteLeft(final int distance);

    /**
     * Deletes one or more datas from immediately after the gap.  This increases the size of the gap, but does not move
     * the gap.
     *
     * @param distance the distance from gap to delete
     */
    void deleteRight(final int distance);

    /**
     * Inserts content into the gap.  The gap will shrink, and the gap start will move to the right.
     *
     * @param data the data to add
     */
    void insertAtGap(final T[] data);
}
