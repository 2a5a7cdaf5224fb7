package com.quaberen.xml;

import com.quaberen.log.LoggedLocked;

/**
 * Text content that may not change. The content is a simple {@code char[]}. Any method that communicates the content
 * to a caller passes back a copy so the caller can do anything it wants with it.
 */
public class LockedContent extends LoggedLocked {

    /** The content. */
    private transient char[] content;

    // -------------------- CONSTRUCTORS --------------------------------------

    /**
     * Constructs a new, empty {@code LockedContent}.
     */
    public LockedContent() {

        // Content stays null until setContent is called. Until then, length, get, substring and
        // the index searches throw NullPointerException.
        this.content = null;
    }

    /**
     * Constructs a new {@code LockedContent}.
     *
     * @param theContent the content
     */
    public LockedContent(final char[] theContent) {

        // Cloned so that later changes to the caller's array cannot alter this content.
        this.content = theContent.clone();
    }

    /**
     * Constructs a new {@code LockedContent}.
     *
     * @param theContent the content
     */
    public LockedContent(final String theContent) {

        this.content = theContent.toCharArray();
    }

    // ----------------------- CONTENT MAINTENANCE ----------------------------

    /**
     * Sets the content.
     *
     * @param theContent the content
     */
    protected void setContent(final char[] theContent) {

        // Cloned for the same reason as the constructor: the caller keeps ownership of its array.
        this.content = theContent.clone();
    }

    /**
     * Sets the content.
     *
     * @param theContent the content
     */
    protected void setContent(final String theContent) {

        this.content = theContent.toCharArray();
    }

    // ----------------------- ACCESSORS --------------------------------------

    /**
     * Gets the length of the raw content.
     *
     * @return the length
     */
    public int length() {

        return this.content.length;
    }

    /**
     * Gets a character from the raw content by its index.
     *
     * @param index the index; must be in range [0, len()) or an {@code ArrayIndexOutOfBoundsException} will be thrown
     * @return the character
     */
    public char get(final int index) {

        return this.content[index];
    }

    /**
     * Gets the content.
     *
     * @return a copy of the content
     */
    public char[] getContent() {

        // A copy is returned so callers cannot change the locked content through it.
        return this.content.clone();
    }

    /**
     * Gets the content as a string.
     *
     * @return the string representation
     */
    @Override
    public String toString() {

        return new String(this.content);
    }

    /**
     * Gets a substring from start position up to (but not including) end position.
     *
     * @param start the start index (inclusive)
     * @param end   the end index (exclusive)
     * @return the extracted string
     */
    public String substring(final int start, final int end) {

        // Start is inclusive and end is exclusive, so substring(2, 5) yields 3 characters. If end
        // is less than start, or either index is out of range, String throws
        // IndexOutOfBoundsException.
        return new String(this.content, start, end - start);
    }

    /**
     * Gets the index of the first occurrence of a specified character.
     *
     * @param chr the character to find
     * @return the index (-1 if the character was not found)
     */
    public int indexOf(final char chr) {

        return indexOf(chr, 0);
    }

    /**
     * Gets the index of the first occurrence of a specified character, starting at a specified position.
     *
     * @param chr   the character to find
     * @param start the start position for the search
     * @return the index (-1 if the character was not found)
     */
    public int indexOf(final char chr, final int start) {

        int i;
        int index = -1;

        // A start at or past the length returns -1. A negative start throws
        // ArrayIndexOutOfBoundsException on the first read.
        for (i = start; i < this.content.length; ++i) {
            if (this.content[i] == chr) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Gets the index of the last occurrence of a specified character.
     *
     * @param chr the character to find
     * @return the index (-1 if the character was not found)
     */
    public int lastIndexOf(final char chr) {

        // For empty content, the search starts at -1, the loop never runs, and the result is -1.
        return lastIndexOf(chr, this.content.length - 1);
    }

    /**
     * Gets the index of the last occurrence of a specified character, searching backward from a specified position.
     *
     * @param chr   the character to find
     * @param start the position to start the search
     * @return the index (-1 if the character was not found)
     */
    public int lastIndexOf(final char chr, final int start) {

        int i;
        int index = -1;

        // A start at or past the length throws ArrayIndexOutOfBoundsException. A negative start
        // skips the loop and returns -1.
        for (i = start; i >= 0; --i) {
            if (this.content[i] == chr) {
                index = i;
                break;
            }
        }

        return index;
    }
}
