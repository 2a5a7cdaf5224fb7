package com.quaberen;

/**
 * An exception generated during parsing that optionally indicates the offset in the raw data at which the exception
 * occurred.
 */
public class ParsingException extends Exception {

    /** Used for object serialization. */
    private static final long serialVersionUID = 5058873263271687373L;

    /**
     * The offset of the start of the syntax error - data from this offset until {@code endOffset} is expected to
     * contain the data that could not be parsed, so a UI component may wish to display text in this range in an
     * emphasized manner.  A value of -1 means that an offset was not provided to the exception.
     */
    private final transient int startOffset;

    /**
     * The offset of the end of the syntax error - data from {@code startOffset} until this offset is expected to
     * contain the data that could not be parsed, so a UI component may wish to display text in this range in an
     * emphasized manner.  A value of -1 means that an offset was not provided to the exception.
     */
    private final transient int endOffset;

    /**
     * Constructs a new {@code ParsingException}.
     *
     * @param theStartOffset the offset of the start of the syntax error - data from this offset until {@code endOffset}
     *                       is expected to contain the data that could not be parsed, so a UI component may wish to
     *                       display text in this range in an emphasized manner; a value of -1 means that an offset was
     *                       not provided to the exception
     * @param theEndOffset   the offset of the end of the syntax error - data from {@code startOffset} until this offset
     *                       is expected to contain the data that could not be parsed, so a UI component may wish to
     *                       display text in this range in an emphasized manner; a value of -1 means that an offset was
     *                       not provided to the exception
     */
    public ParsingException(final int theStartOffset, final int theEndOffset) {

        // There is no message or cause here. Offsets are stored as given; nothing checks their
        // range or that start <= end.
        super();

        // -1 is the agreed "not provided" value for both offsets. Any other negative value is
        // stored unchanged.
        this.startOffset = theStartOffset;
        this.endOffset = theEndOffset;
    }

    /**
     * Constructs a new {@code ParsingException}.
     *
     * @param theStartOffset the offset of the start of the syntax error - data from this offset until {@code endOffset}
     *                       is expected to contain the data that could not be parsed, so a UI component may wish to
     *                       display text in this range in an emphasized manner; a value of -1 means that an offset was
     *                       not provided to the exception
     * @param theEndOffset   the offset of the end of the syntax error - data from {@code startOffset} until this offset
     *                       is expected to contain the data that could not be parsed, so a UI component may wish to
     *                       display text in this range in an emphasized manner; a value of -1 means that an offset was
     *                       not provided to the exception
     * @param message        the detail message
     */
    public ParsingException(final int theStartOffset, final int theEndOffset, final String message) {

        // The message goes to Throwable; only the offsets are kept here.
        super(message);

        this.startOffset = theStartOffset;
        this.endOffset = theEndOffset;
    }

    /**
     * Constructs a new {@code ParsingException}.
     *
     * @param theStartOffset the offset of the start of the syntax error - data from this offset until {@code endOffset}
     *                       is expected to contain the data that could not be parsed, so a UI component may wish to
     *                       display text in this range in an emphasized manner; a value of -1 means that an offset was
     *                       not provided to the exception
     * @param theEndOffset   the offset of the end of the syntax error - data from {@code startOffset} until this offset
     *                       is expected to contain the data that could not be parsed, so a UI component may wish to
     *                       display text in this range in an emphasized manner; a value of -1 means that an offset was
     *                       not provided to the exception
     * @param message        the detail message
     * @param cause          the cause
     */
    public ParsingException(final int theStartOffset, final int theEndOffset, final String message,
                            final Throwable cause) {

        // Both message and cause are passed up, so getCause() and getMessage() behave as for any
        // Exception.
        super(message, cause);

        this.startOffset = theStartOffset;
        this.endOffset = theEndOffset;
    }

    /**
     * Constructs a new {@code ParsingException}.
     *
     * @param theStartOffset the offset of the start of the syntax error - data from this offset until {@code endOffset}
     *                       is expected to contain the data that could not be parsed, so a UI component may wish to
     *                       display text in this range in an emphasized manner; a value of -1 means that an offset was
     *                       not provided to the exception
     * @param theEndOffset   the offset of the end of the syntax error - data from {@code startOffset} until this offset
     *                       is expected to contain the data that could not be parsed, so a UI component may wish to
     *                       display text in this range in an emphasized manner; a value of -1 means that an offset was
     *                       not provided to the exception
     * @param cause          the cause
     */
    public ParsingException(final int theStartOffset, final int theEndOffset, final Throwable cause) {

        // Throwable(cause) sets the detail message from the cause, so getMessage() is not null
        // unless the cause is null.
        super(cause);

        this.startOffset = theStartOffset;
        this.endOffset = theEndOffset;
    }

    /**
     * Gets the offset of the start of the syntax error - data from this offset until {@code endOffset} is expected to
     * contain the data that could not be parsed, so a UI component may wish to display text in this range in an
     * emphasized manner.  A value of -1 means that an offset was not provided to the exception.
     *
     * @return the offset, or -1 if not provided by the exception
     */
    public int getStartOffset() {

        // Both offset fields are transient, so a deserialized instance returns 0 here, not -1.
        return this.startOffset;
    }

    /**
     * Gets the offset of the end of the syntax error - data from {@code startOffset} until this offset is expected to
     * contain the data that could not be parsed, so a UI component may wish to display text in this range in an
     * emphasized manner.  A value of -1 means that an offset was not provided to the exception.
     *
     * @return the offset, or -1 if not provided by the exception
     */
    public int getEndOffset() {

        // This offset is transient like the start offset, so after deserialization it also reads
        // 0.
        return this.endOffset;
    }
}
