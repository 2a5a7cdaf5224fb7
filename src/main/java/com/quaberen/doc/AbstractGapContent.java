package com.quaberen.doc;

import com.quaberen.log.LoggedLocked;

import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * An abstract base class for a gap content implementation.
 *
 * @param <T> the type of content in the array
 */
public abstract class AbstractGapContent<T> extends LoggedLocked implements IGapContent<T> {

    /** A constant used as the tag for SuppressWarnings. */
    private static final String UNCHECKED = "unchecked";

    /** The amount by which to expand the array whenever more space is needed. */
    private static final int GAP_INCREMENT = 100;

    /** The class that is contained in the array. */
    private final transient Class<T> clazz;

    /** The content array. */
    private transient T[] content;

    /**
     * The position of the start of the gap.  This is always >= 0 and indicates the location of the
     * first deleted item.
     */
    private transient int gapStart;

    /**
     * The position of the end of the gap.  This is always >= 0 and is not less than gapStart;
     * the item at this position is not deleted.
     */
    private transient int gapEnd;

    /**
     * The total number of items deleted (i.e. number of items in the gap); this is
     * always equal to gapEnd - gapStart.
     */
    private transient int gapLen;

    /**
     * The position of the mark.  This is always >= 0, and may come before or after the gap.
     */
    private transient int markOffset;

    /**
     * Constructs a new {@code AbstractGapContent}.
     *
     * @param theClazz  the class of the items stored in the content array
     */
    @SuppressWarnings(UNCHECKED)
    protected AbstractGapContent(final Class<T> theClazz) {

        // Starts empty: all GAP_INCREMENT slots are gap, so getLength() is 0 and the mark sits at
        // the caret. Every mutator keeps gapLen equal to gapEnd minus gapStart.
        this.clazz = theClazz;
        // A generic T[] cannot be created directly, so the runtime class is used. The cast is what
        // the unchecked suppression covers.
        this.content = (T[]) Array.newInstance(theClazz, GAP_INCREMENT);
        this.gapStart = 0;
        this.markOffset = this.gapStart;
        this.gapEnd = GAP_INCREMENT;
        this.gapLen = GAP_INCREMENT;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getGapStart() {

        readLock();
        try {
            return this.gapStart;
        } finally {
            readUnlock();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getGapEnd() {

        readLock();
        try {
            return this.gapEnd;
        } finally {
            readUnlock();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getGapLength() {

        readLock();
        try {
            return this.gapLen;
        } finally {
            readUnlock();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getMarkOffset() {

        readLock();
        try {
            return this.markOffset;
        } finally {
            readUnlock();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean hasSelection() {

        readLock();
        try {
            return this.gapStart != this.markOffset;
        } finally {
            readUnlock();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getLength() {

        readLock();
        try {
            // The logical length excludes the gap. An array of 100 with a gap of 95 holds 5 items.
            return this.content.length - this.gapLen;
        } finally {
            readUnlock();
        }
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings(UNCHECKED)
    @Override
    public final T[] getContent() {

        readLock();
        final T[] copy;
        try {
            // The clone keeps the physical layout. Gap slots are nulled so stale deleted items do
            // not show, and indexes after the gap stay physical, not logical.
            copy = this.content.clone();
            Arrays.fill(copy, getGapStart(), getGapEnd(), null);
        } finally {
            readUnlock();
        }

        return copy;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings(UNCHECKED)
    @Override
    public final T[] getSelection(final boolean deleteSelection) {

        // Deleting needs the write lock: a read lock held here would block its own deleteLeft.
        if (deleteSelection) {
            writeLock();
        } else {
            readLock();
        }
        final T[] sel;
        try {
            // Mark left of the caret: the selection is content from mark up to gapStart, sitting
            // just before the gap.
            if (this.markOffset < this.gapStart) {
                final int len = this.gapStart - this.markOffset;
                sel = (T[]) Array.newInstance(this.clazz, len);
                System.arraycopy(this.content, this.markOffset, sel, 0, len);
                // Deleting only widens the gap. The mark is not moved here; callers collapse it
                // afterwards.
                if (deleteSelection) {
                    deleteLeft(len);
                }
            } else if (this.markOffset > this.gapStart) {
                final int len = this.markOffset - this.gapStart;
                sel = (T[]) Array.newInstance(this.clazz, len);
                System.arraycopy(this.content, this.gapEnd, sel, 0, len);
                if (deleteSelection) {
                    deleteRight(len);
                }
            } else {
                // No selection yields an empty array, never null.
                sel = (T[]) Array.newInstance(this.clazz, 0);
            }
        } finally {
            if (deleteSelection) {
                writeUnlock();
            } else {
                readUnlock();
            }
        }

        return sel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final T get(final int offset) {

        readLock();
        try {
            // Offsets at or past the caret skip the gap. With gapStart 3 and gapLen 97, offset 3
            // reads content[100].
            return this.content[offset < this.gapStart ? offset : offset + this.gapLen];
        } finally {
            readUnlock();
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void moveGap(final int distance, final boolean retainMark) {

        writeLock();
        try {
            if (distance < 0) {
                // Move gap to left by 'distance' items

                final int count = distance + this.gapStart <= 0 ? this.gapStart : -distance;
                // The count items just before the gap move to the slots just before gapEnd. A
                // distance past the start is clamped so the gap stops at 0. Example: gapStart 5,
                // gapEnd 20, distance -2 copies content[3..5) to content[18..20).
                System.arraycopy(this.content, this.gapStart - count, this.content, this.gapEnd - count, count);
                this.gapStart -= count;
                this.gapEnd -= count;
            } else if (distance > 0) {
                // Move gap to right by 'distance' items

                final int count = distance + this.gapEnd > this.content.length ? this.content.length - this.gapEnd : distance;
                // Clamped to the items after the gap. System.arraycopy copies correctly even when
                // the source and target ranges overlap.
                System.arraycopy(this.content, this.gapEnd, this.content, this.gapStart, count);
                this.gapStart += count;
                this.gapEnd += count;
            }

            // Unless retainMark is set, the selection is dropped by collapsing the mark onto the
            // new caret.
            if (!retainMark) {
                this.markOffset = this.gapStart;
            }
        } finally {
            writeUnlock();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void moveGapTo(final int offset, final boolean retainMark) {

        writeLock();
        try {
            // The offset is logical; moveGap clamps the move to the ends of the content.
            moveGap(offset - this.gapStart, retainMark);
        } finally {
            writeUnlock();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void moveMarkTo(final int offset) {

        writeLock();
        try {
            // Clamped to 0 through getLength(); the mark may sit after the last item.
            this.markOffset = Math.max(0, Math.min(offset, getLength()));
        } finally {
            writeUnlock();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void deleteLeft(final int count) {

        writeLock();
        try {
            // Only the gap edge moves, and the items stay in the array until they are overwritten.
            // The count is clamped to the items before the gap, and negative counts become 0.
            final int actual = Math.max(0, Math.min(count, this.gapStart));

            if (actual > 0) {
                this.gapStart -= actual;
                this.gapLen += actual;
            }
        } finally {
            writeUnlock();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void deleteRight(final int count) {

        writeLock();
        try {
            // Clamped to the items after the gap, and negative counts become 0.
            final int actual = Math.max(0, Math.min(count, this.content.length - this.gapEnd));

            if (actual > 0) {
                this.gapEnd += actual;
                this.gapLen += actual;
            }
        } finally {
            writeUnlock();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void insertAtGap(final T[] data) {

        writeLock();
        try {
            // The gap is grown first. increaseGap leaves it strictly longer than data.length, so
            // at least one gap slot always remains after the copy.
            increaseGap(data.length);
            System.arraycopy(data, 0, this.content, this.gapStart, data.length);
            this.gapStart += data.length;
            this.gapLen -= data.length;
        } finally {
            writeUnlock();
        }
    }

    /**
     * Enlarges the content array, if needed, so the gap can hold more than a given number of items.
     *
     * @param neededLen the number of items the gap must be able to hold
     */
    @SuppressWarnings(UNCHECKED)
    protected final void increaseGap(final int neededLen) {

        writeLock();
        try {
            // Uses >= so the gap never reaches zero. With gapLen 10 and neededLen 10, the array
            // still grows by 100 and gapLen becomes 110.
            if (neededLen >= this.gapLen) {
                // Increase the gap so that it's at least the requested length

                final int toAdd = neededLen - this.gapLen;

                final T[] newContent = (T[]) Array.newInstance(this.clazz, this.content.length + toAdd + GAP_INCREMENT);

                if (this.gapStart > 0) {
                    System.arraycopy(this.content, 0, newContent, 0, this.gapStart);
                }

                // Items after the gap go to the end of the new array, so all the added space joins
                // the gap while the items before it keep their offsets.
                final int after = this.content.length - this.gapEnd;

                if (after > 0) {
                    System.arraycopy(this.content, this.gapEnd, newContent, newContent.length - after, after);
                }

                this.content = newContent;
                this.gapEnd = newContent.length - after;
                this.gapLen = this.gapEnd - this.gapStart;
            }
        } finally {
            writeUnlock();
        }
    }
}
