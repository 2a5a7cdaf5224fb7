package com.quaberen.geom;

import com.quaberen.log.LoggedObject;

import java.io.Serializable;

/**
 * A pair of values that represent a scalar interval, so the continuous range between the given values. The lower
 * bound is not required to be smaller than the upper bound.
 */
public class Interval extends LoggedObject implements Cloneable, Serializable {

    /** Class serialization ID. */
    private static final long serialVersionUID = -44429752999494398L;

    /** Lower bound of interval (may be greater than {@code upper}). */
    private double lower;

    /** Upper bound of interval (may be less than {@code lower}). */
    private double upper;

    /**
     * Constructs a new {@code Interval} that represents an interval with {@link #lower} and {@link #upper} both zero.
     */
    public Interval() {

        super();

        this.lower = 0.0;
        this.upper = 0.0;
    }

    /**
     * Constructs a new {@code Interval} that represents an interval with given lower and upper bounds.
     *
     * @param theLower the lower bound
     * @param theUpper the upper bound
     */
    public Interval(final double theLower, final double theUpper) {

        super();

        this.lower = theLower;
        this.upper = theUpper;
    }

    /**
     * Constructs a new {@code Interval} that represents an interval with lower and upper bounds copied from another
     * interval.
     *
     * @param source the interval whose bounds should be copied
     */
    public Interval(final Interval source) {

        super();

        this.lower = source.getLower();
        this.upper = source.getUpper();
    }

    /**
     * Constructs a new {@code Interval} that represents an interval with lower and upper bounds copied from a string.
     *
     * @param str the string to parse in form "(lower, upper)"
     */
    public Interval(final String str) {

        super();

        // Only the first '(' and then the first ',' and ')' after it are used, and each bound is
        // trimmed, so " ( 1 ,2 ) tail" reads as 1 and 2. A third value, as in "(1, 2, 3)", leaves
        // "2, 3" as the upper text, which fails to parse.
        final int openIndex = str.indexOf('(');

        if (openIndex == -1) {
            throw new IllegalArgumentException("Invalid interval string - missing opening '('");
        }

        final int commaIndex = str.indexOf(',', openIndex + 1);

        if (commaIndex == -1) {
            throw new IllegalArgumentException("Invalid interval string - missing comma between bounds");
        }

        final int closeIndex = str.indexOf(')', commaIndex + 1);

        if (closeIndex == -1) {
            throw new IllegalArgumentException("Invalid interval string - missing closing ')'");
        }

        try {
            this.lower = Double.parseDouble(str.substring(openIndex + 1, commaIndex).trim());
            this.upper = Double.parseDouble(str.substring(commaIndex + 1, closeIndex).trim());
        } catch (final NumberFormatException ex) {
            throw new IllegalArgumentException("Invalid Interval string - unable to parse bound", ex);
        }
    }

    /**
     * Create a new copy of the interval.
     *
     * @return the copy
     */
    public Interval copy() {

        Interval result;
        try {
            // Both bounds are primitive doubles, so the clone shares no bound state with this
            // interval; the catch path builds an equal interval by constructor.
            result = (Interval) this.clone();
        } catch (final CloneNotSupportedException e) {
            result = new Interval(this.lower, this.upper);
        }

        return result;
    }

    /**
     * Obtains the lower bound of the interval.
     *
     * @return the lower bound
     */
    public double getLower() {

        return this.lower;
    }

    /**
     * Sets the lower bound of the interval.
     *
     * @param theLower the lower bound
     */
    public void setLower(final double theLower) {

        // No ordering is enforced, so a lower bound above the upper is stored as given.
        this.lower = theLower;
    }

    /**
     * Obtains the upper bound of the interval.
     *
     * @return the upper bound
     */
    public double getUpper() {

        return this.upper;
    }

    /**
     * Sets the upper bound of the interval.
     *
     * @param theUpper the upper bound
     */
    public void setUpper(final double theUpper) {

        this.upper = theUpper;
    }

    /**
     * Sets both bounds of the interval.
     *
     * @param theLower the lower bound
     * @param theUpper the upper bound
     */
    public void setBounds(final double theLower, final double theUpper) {

        this.lower = theLower;
        this.upper = theUpper;
    }

    /**
     * Sets the bounds of the interval.
     *
     * @param source the source of the interval data
     */
    public void setBounds(final Interval source) {

        this.lower = source.getLower();
        this.upper = source.getUpper();
    }

    /**
     * Gets a string representation of this interval.
     *
     * @return the string representation, which will look like "(lower, upper)"
     */
    @Override
    public String toString() {

        // The output "(lower, upper)" is the form the String constructor reads. Double.toString
        // gives enough digits for parseDouble to return the same value, so "(-1.5, 2.0)"
        // round-trips, as do NaN and Infinity.
        final StringBuilder str = new StringBuilder(30);
        str.append('(');
        str.append(this.lower);
        str.append(", ");
        str.append(this.upper);
        str.append(')');

        return str.toString();
    }
}
