package com.quaberen.math.linear;

/**
 * This enum defines the four flags used for interpreting matrix flag values.
 */
public enum MatrixElementFlag {

    /** Set to true when the associated matrix element has had a value set. */
    COMPLETED(0),

    /** Set to true when the associated matrix element is being handled by some thread. */
    IN_PROGRESS(1),

    /**
     * Set to true when the associated matrix element is outside the range of consideration, such as the lower triangle
     * of an upper triangular matrix.
     */
    OUT_OF_RANGE(2),

    /** Set to true to "tag" the associated matrix element. */
    TAGGED(3);

    /** The bit index for this flag. */
    private final int flagBit;

    /**
     * Constructs a flag.
     *
     * @param theFlagBit the index of the bit in a byte to use to represent this flag
     */
    MatrixElementFlag(final int theFlagBit) {

        // Bit indexes 0 to 3 keep every mask within the low four bits, which save writes as one
        // hex digit per cell.
        this.flagBit = theFlagBit;
    }

    /**
     * Gets flag bit.
     *
     * @return the bit index
     */
    public int flagBit() {

        return this.flagBit;
    }

    /**
     * Gets the mask.
     *
     * @return the integer value with bit {@code flagBit} set, and all other bits not set
     */
    public byte toMask() {

        // This is the same mask DMatrix builds inline; for example, TAGGED gives 0x08.
        return (byte) (1 << this.flagBit);
    }
}
