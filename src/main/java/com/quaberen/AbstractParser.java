package com.quaberen;

import com.quaberen.log.LoggedObject;

/**
 * Base class for text parsers which analyze character arrays rather than Strings.
 */
public abstract class AbstractParser extends LoggedObject {

    /**
     * Protected so that only subclasses construct a parser.
     */
    protected AbstractParser() {

        super();
    }

    /**
     * Finds the first occurrence of a character in a character array.
     *
     * @param array the character array
     * @param test  the character to test for
     * @return the index of the character, or -1 if not found
     */
    @Deprecated
    public static int indexOf(final char[] array, final char test) {

        // The result stays -1 when nothing matches, including for an empty array.
        int index = -1;

        for (int i = 0; i < array.length; ++i) {
            if (array[i] == test) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Finds the first occurrence of a character in a character array.  The search begins at the specified position
     * within the array.
     *
     * @param array the character array
     * @param test  the character to test for
     * @param start the first index from which to begin searching
     * @return the index of the character, or -1 if not found
     */
    @Deprecated
    public static int indexOf(final char[] array, final char test, final int start) {

        int index = -1;

        // A start at or beyond the array length returns -1 without reading. A negative start
        // throws ArrayIndexOutOfBoundsException.
        for (int i = start; i < array.length; ++i) {
            if (array[i] == test) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Finds the last occurrence of a character in a character array.
     *
     * @param array the character array
     * @param test  the character to test for
     * @return the index of the character, or -1 if not found
     */
    @Deprecated
    public static int lastIndexOf(final char[] array, final char test) {

        int index = -1;

        // The scan runs from the end, so the first hit is the last occurrence.
        for (int i = array.length - 1; i >= 0; --i) {
            if (array[i] == test) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Finds the last occurrence of a character in a character array.  The search begins at the specified position
     * within the array, and earlier characters are considered.
     *
     * @param array the character array
     * @param test  the character to test for
     * @param start the first index from which to begin searching
     * @return the index of the character, or -1 if not found
     */
    @Deprecated
    public static int lastIndexOf(final char[] array, final char test, final int start) {

        int index = -1;

        // The start must be below array.length, or array[start] throws. A negative start returns
        // -1 without reading.
        for (int i = start; i >= 0; --i) {
            if (array[i] == test) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Finds the next white space character in the supplied character array starting at the specified position.
     *
     * @param array the character array
     * @param start the first index from which to begin searching
     * @param end   the index to stop at
     * @return the index of the character, or {@code end} if not found
     */
    public static int nextWhitespace(final char[] array, final int start, final int end) {

        int i;

        // i is declared outside the loop so its final value can be returned. That value is end
        // when no whitespace is found, and start when start >= end.
        for (i = start; i < end; ++i) {
            if (Character.isWhitespace(array[i])) {
                break;
            }
        }

        return i;
    }

    /**
     * Finds the next non-white space character in the supplied character array starting at the specified position.
     *
     * @param array the character array
     * @param start the first index from which to begin searching
     * @param end   the index to stop at
     * @return the index of the character, or {@code end} if not found
     */
    public static int nextNonWhitespace(final char[] array, final int start, final int end) {

        int i;

        // Same shape as nextWhitespace: the result is end when every character up to end is
        // whitespace.
        for (i = start; i < end; ++i) {
            if (!Character.isWhitespace(array[i])) {
                break;
            }
        }

        return i;
    }

}
