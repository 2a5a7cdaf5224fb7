package com.quaberen.type;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SpinnerModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A spinner model for rational numbers, which can be used to
 * back a spinner UI element.
 */

public class RationalNumberSpinnerModel implements SpinnerModel {

    /** Objects used for synchronization. */
    private final transient Object synch = new Object();

    /** The minimum allowed value. */
    private transient RationalNumber minimum;

    /** The maximum allowed valued. */
    private transient RationalNumber maximum;

    /**
     * If non-null, denominators must be a power of this value.
     */
    private transient Integer denMustBePowerOf;

    /** Maximum allowed denominator. */
    private transient Integer maxDenominator;

    /** The step size between displayed values. */
    private transient RationalNumber step;

    /** The current value. */
    private transient RationalNumber value;

    /** The list of change listeners. */
    private final transient List<ChangeListener> listeners;

    /**
     * Creates a new {@code RationalNumberSpinnerModel}.
     *
     * @param stepSize the step size
     * @param initialValue the initial value
     */

    public RationalNumberSpinnerModel(final RationalNumber stepSize, final RationalNumber initialValue) {

        // With no bounds, getNextValue and getPreviousValue never return null for range reasons,
        // and setValue accepts any value.
        this(null, null, stepSize, initialValue);
    }

    /**
     * Creates a new {@code RationalNumberSpinnerModel}.
     *
     * @param min the minimum allowed value
     * @param max the maximum allowed value
     * @param stepSize the step size
     * @param initialValue the initial value
     */

    public RationalNumberSpinnerModel(final RationalNumber min, final RationalNumber max,
            final RationalNumber stepSize, final RationalNumber initialValue) {

        // Values are stored as given; the initial value is not clamped to the bounds and not
        // adjusted to any denominator constraint.
        this.minimum = min;
        this.maximum = max;
        this.step = stepSize;
        this.value = initialValue;
        // The list starts with room for one listener; a spinner normally registers a single one.
        this.listeners = new ArrayList<ChangeListener>(1);
    }

    /**
     * Gets the minimum allowed value.
     *
     * @return the minimum allowed value
     */

    public RationalNumber getMinimum() {

        final RationalNumber min;

        // Reads take the same lock as the setters, so a value written by another thread is seen
        // here.
        synchronized (this.synch) {
            min = this.minimum;
        }

        return min;
    }

    /**
     * Sets the minimum allowed value.
     *
     * @param newMinimum the minimum allowed value
     */

    public void setMinimum(final RationalNumber newMinimum) {

        synchronized (this.synch) {
            this.minimum = newMinimum;
            // A minimum raised above the maximum drags the maximum up with it, so the range never
            // inverts; a null maximum means no upper bound and is left alone.
            if (this.minimum != null && this.maximum != null && this.maximum.compareTo(this.minimum) < 0) {
                this.maximum = newMinimum;
            }

            // The current value is clamped into the new range, and listeners hear about it only
            // when the value actually moved.
            if (this.minimum != null && this.value.compareTo(this.minimum) < 0) {
                this.value = newMinimum;
                // Listeners run while the lock is held; a listener calling back into this model on
                // the same thread re-enters the lock, since Java monitors are reentrant.
                fireChange();
            }
        }
    }

    /**
     * Gets the maximum allowed value.
     *
     * @return the maximum allowed value
     */

    public RationalNumber getMaximum() {

        synchronized (this.synch) {
            return this.maximum;
        }
    }

    /**
     * Sets the maximum allowed value.
     *
     * @param newMaximum the maximum allowed value
     */

    public void setMaximum(final RationalNumber newMaximum) {

        synchronized (this.synch) {
            this.maximum = newMaximum;
            // This mirrors setMinimum: a maximum lowered below the minimum drags the minimum down,
            // then the value is clamped.
            if (this.maximum != null && this.minimum != null && this.minimum.compareTo(this.maximum) > 0) {
                this.minimum = newMaximum;
            }

            if (this.maximum != null && this.value.compareTo(this.maximum) > 0) {
                this.value = newMaximum;
                fireChange();
            }
        }
    }

    /**
     * Gets the required power for denominators.
     *
     * @return the value that the denominator must be a power of; {@code null} if there is no such constraint
     */

    public Integer getDenomMustBePowerOf() {

        synchronized (this.synch) {
            return this.denMustBePowerOf;
        }
    }

    /**
     * Sets the required power for denominators.
     *
     * @param newPowerOf the power that the denominator must be a power of
     */

    public void setDenomMustBePowerOf(final Integer newPowerOf) {

        synchronized (this.synch) {
            this.denMustBePowerOf = newPowerOf;
            // Because | does not short-circuit, the maximum-denominator check always runs after
            // the power check.
            if (checkDenominatorPower() | checkMaxDenominator()) {
                fireChange();
            }
        }
    }

    /**
     * Checks for denominator that must be a power of the specified base.
     *
     * @return true if a change was made
     */

    private boolean checkDenominatorPower() {

        final long denom = this.value.getDenominator();
        final boolean changed;

        // A null base or a zero denominator leaves the value untouched.
        if (this.denMustBePowerOf != null && denom != 0L) {
            // This finds the smallest power of the base that is at least the denominator; for base
            // 2 and denominator 3, power goes 1, 2, 4.
            long power = 1L;
            while (power < denom) {
                power *= this.denMustBePowerOf.intValue();
            }

            if (denom == power) {
                changed = false;
            } else {
                // The numerator is rounded to the nearest multiple of 1/power by adding half the
                // old denominator before integer division; 1/3 with power 4 gives (4 + 1) / 3 = 1,
                // so the value becomes 1/4.
                final long newNumer = (this.value.getNumerator() * power + denom / 2L) / denom;
                this.value = new RationalNumber(newNumer, power);
                changed = true;
            }
        } else {
            changed = false;
        }

        return changed;
    }

    /**
     * Gets the maximum allowed denominator.
     *
     * @return the maximum denominator value
     */

    public Integer getMaxDenominator() {

        synchronized (this.synch) {
            return this.maxDenominator;
        }
    }

    /**
     * Sets the maximum allowed denominator.
     *
     * @param newMax the maximum denominator value
     */

    public void setMaxDenominator(final Integer newMax) {

        synchronized (this.synch) {
            this.maxDenominator = newMax;
            if (checkMaxDenominator()) {
                fireChange();
            }
        }
    }

    /**
     * Checks for denominator that must be below a given value.
     *
     * @return true if a change was made
     */

    private boolean checkMaxDenominator() {

        final boolean changed;

        if (this.maxDenominator == null) {
            changed = false;
        } else {
            final int max = this.maxDenominator.intValue();
            final long denom = this.value.getDenominator();

            if (denom > max) {
                // The same rounding moves the value onto the maximum denominator; 2/7 with max 5
                // gives (10 + 3) / 7 = 1, so the value becomes 1/5.
                final long newNumer = (this.value.getNumerator() * max + denom / 2L) / denom;
                this.value = new RationalNumber(newNumer, max);
                changed = true;
            } else {
                changed = false;
            }
        }

        return changed;
    }

    /**
     * Gets the current value.
     *
     * {@inheritDoc}
     */

    public Object getValue() {

        final Object obj;

        synchronized (this.synch) {
            obj = this.value;
        }

        return obj;
    }

    /**
     * Sets the current value.
     *
     * {@inheritDoc} This method ensures that the current value does not violate
     * any of the model's constraints.
     */

    public void setValue(final Object newValue) throws IllegalArgumentException {

        // Only RationalNumber, String, Integer and Long are accepted. A null argument reaches the
        // last branch, where getClass() throws NullPointerException.
        synchronized (this.synch) {
            final RationalNumber rat;

            if (newValue instanceof RationalNumber) {
                rat = (RationalNumber) newValue;
            } else if (newValue instanceof String) {
                try {
                    rat = new RationalNumber((String) newValue);
                } catch (final IllegalArgumentException ex) {
                    // The parse failure is kept as the cause, and the message names the rejected
                    // text.
                    throw new IllegalArgumentException("Unable to parse RationalNumber from '" + newValue.toString()
                            + "'", ex);
                }
            } else if (newValue instanceof Integer) {
                rat = new RationalNumber(((Integer) newValue).intValue());
            } else if (newValue instanceof Long) {
                rat = new RationalNumber(((Long) newValue).longValue());
            } else {
                throw new IllegalArgumentException("Unable to convert " + newValue.getClass().getName()
                        + " to RationalNumber");
            }

            setCurrentValue(rat);
        }
    }

    /**
     * Updates the current value.
     *
     * @param newValue the new value
     */

    private void setCurrentValue(final RationalNumber newValue) throws IllegalArgumentException {

        // The bounds are checked before any denominator rounding, and the rounding below can shift
        // the stored value slightly.
        if (this.minimum != null && newValue.compareTo(this.minimum) < 0) {
            throw new IllegalArgumentException(newValue.toString() + " is below the minimum allowed value of "
                    + this.minimum.toString());
        }

        if (this.maximum != null && newValue.compareTo(this.maximum) > 0) {
            throw new IllegalArgumentException(newValue.toString() + " is above the maximum allowed value of "
                    + this.maximum.toString());
        }

        this.value = newValue;
        // The power check runs first and the maximum-denominator check then acts on its result.
        // Listeners are notified even if the value is unchanged.
        checkDenominatorPower();
        checkMaxDenominator();
        fireChange();
    }

    /**
     * Gets the next valid value in the model's sequence of values. This method
     * is non-destructive - it does not change the model's value. This method
     * will ensure that the return value does not violate any constraints.
     *
     * {@inheritDoc}
     */

    public Object getNextValue() {

        final Object next;

        synchronized (this.synch) {
            // The result is neither clamped to the minimum nor rounded to the denominator
            // constraints; a null return tells the spinner there is no next value.
            next = this.value.add(this.step);

            if (this.maximum != null) {
                if (((RationalNumber) next).compareTo(this.maximum) > 0) {
                    // Returning from inside the synchronized block releases the lock.
                    return null;
                }
            }
        }

        return next;
    }

    /**
     * Gets the previous valid value in the model's sequence of values. This
     * method is non-destructive - it does not change the model's value. This
     * method will ensure that the return value does not violate any
     * constraints.
     *
     * {@inheritDoc}
     */

    public Object getPreviousValue() {

        Object prev;

        synchronized (this.synch) {
            prev = this.value.subtract(this.step);

            if (this.minimum != null) {
                if (((RationalNumber) prev).compareTo(this.minimum) < 0) {
                    prev = null;
                }
            }
        }

        return prev;
    }

    /**
     * Adds a change listener.
     *
     * {@inheritDoc}
     */

    public void addChangeListener(final ChangeListener listener) {

        synchronized (this.synch) {
            // Adding a listener twice has no effect, so it is notified only once per change.
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
    }

    /**
     * Removes a change listener.
     *
     * {@inheritDoc}
     */

    public void removeChangeListener(final ChangeListener listener) {

        synchronized (this.synch) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Notifies listeners of a state change.
     */

    private void fireChange() {

        if (!this.listeners.isEmpty()) {
            final ChangeEvent evt = new ChangeEvent(this);

            // This iterates the live list, so a listener must not add or remove listeners from
            // within stateChanged.
            for (final ChangeListener listener : this.listeners) {
                listener.stateChanged(evt);
            }
        }
    }
}
