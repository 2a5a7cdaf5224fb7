package com.quaberen.util;

/**
 * A multiply-with-carry random number generator.
 */
public class MWCRandom {

    /** The first seed. */
    private transient int seed1;

    /** The second seed. */
    private transient int seed2;

    /** The third seed. */
    private transient int seed3;

    /** The fourth seed. */
    private transient int seed4;

    /** The fifth seed. */
    private transient int seed5;

    /** The sixth seed. */
    private transient int seed6;

    /** The seventh seed. */
    private transient int seed7;

    /** The eighth seed. */
    private transient int seed8;

    /** The running carry. */
    private transient int carry;

    /**
     * Constructs a new {@code MWCRandom}.
     */
    public MWCRandom() {

        // Nothing to do
    }

    /**
     * Seeds the random number generator.
     *
     * @param sd1 seed 1
     * @param sd2 seed 2
     * @param sd3 seed 3
     * @param sd4 seed 4
     * @param sd5 seed 5
     * @param sd6 seed 6
     * @param sd7 seed 7
     * @param sd8 seed 8
     */
    public void seed(final int sd1, final int sd2, final int sd3, final int sd4, final int sd5, final int sd6,
                     final int sd7, final int sd8) {

        this.seed1 = sd1;
        this.seed2 = sd2;
        this.seed3 = sd3;
        this.seed4 = sd4;
        this.seed5 = sd5;
        this.seed6 = sd6;
        this.seed7 = sd7;
        this.seed8 = sd8;

        // The carry restarts at a fixed value, so equal seeds always give the same sequence.
        this.carry = 123456;
    }

    /**
     * Generates the next random number.
     *
     * @return the generated random number
     */
    public int next() {

        // The long literal widens the multiplication to 64 bits, so the product plus the carry is
        // not truncated.
        final long product = 987651386L * this.seed8 + this.carry;

        // The seeds form an eight-deep lag queue. seed8 is the oldest value and is the one
        // multiplied, and seed1 is the newest.
        this.seed8 = this.seed7;
        this.seed7 = this.seed6;
        this.seed6 = this.seed5;
        this.seed5 = this.seed4;
        this.seed4 = this.seed3;
        this.seed3 = this.seed2;
        this.seed2 = this.seed1;
        this.seed1 = -(2 + (int) product);

        // The upper 32 bits of product become the next carry. The lower 32 bits went into seed1.
        this.carry = (int) (product >> 32);

        return this.seed1;
    }
}
