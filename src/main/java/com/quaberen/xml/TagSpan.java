package com.quaberen.xml;

import java.io.Serializable;

/**
 * A description of the span of content representing a tag in the input.
 */
public class TagSpan implements Serializable {

    /** A serial version UID for serialization. */
    private static final long serialVersionUID = -8903010943440411069L;

    /** The span start. */
    private final int start;

    /** The span end. */
    private final int end;

    /** True if this is an open XML tag, of the form {@code <foo ...>}. */
    private final boolean open;

    /** True if this is a close XML tag, of the form {@code </foo>}. */
    private final boolean close;

    /** Offset from '<' to start of name. */
    private final int nameStart;

    /** Offset from '<' to end of name + 1 (exclusive). */
    private final int nameEnd;

    /**
     * Constructs a new immutable {@code TagSpan}.
     *
     * @param startPos   the start of the span
     * @param endPos     the exclusive end of the span
     * @param isOpen     true if this is an open XML tag, of the form {@code <foo ...>}
     * @param isClose    true if this is a close XML tag, of the form {@code </foo>}
     * @param nameStartPos  the name start position, as a positive offset from 'start'
     * @param nameEndPos    the name end position, as a positive offset from 'start'
     */
    public TagSpan(final int startPos, final int endPos, final boolean isOpen, final boolean isClose,
                   final int nameStartPos, final int nameEndPos) {

        // Values are stored without checks, so open and close may both be set, and nameEnd is not
        // checked against nameStart.
        this.start = startPos;
        // End is exclusive, so the span length is end minus start.
        this.end = endPos;
        this.open = isOpen;
        this.close = isClose;
        // The name offsets are relative to start, not absolute. For "</foo>" at start 10,
        // nameStart is 2 and nameEnd is 5, so the name occupies absolute indices 12 to 15, with 15
        // exclusive.
        this.nameStart = nameStartPos;
        this.nameEnd = nameEndPos;
    }

    /**
     * Gets the span start.
     *
     * @return the start
     */
    public int getStart() {

        return this.start;
    }

    /**
     * Gets the span end.
     *
     * @return the end
     */
    public int getEnd() {

        return this.end;
    }

    /**
     * Queries whether this span represents an open tag.
     *
     * @return true if it is
     */
    public boolean isOpen() {

        return this.open;
    }

    /**
     * Queries whether this span represents a close tag.
     *
     * @return true if it is
     */
    public boolean isClose() {

        return this.close;
    }

    /**
     * Gets the name start position, a positive offset from 'start'.
     *
     * @return the position
     */
    public int getNameStart() {

        return this.nameStart;
    }

    /**
     * Gets the name end position, a positive offset from 'start'.
     *
     * @return the position
     */
    public int getNameEnd() {

        return this.nameEnd;
    }
}
