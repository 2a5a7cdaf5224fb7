package com.quaberen.math.solvers;

/**
 * Holds a set of state variables of a second-order model.
 */
public final class StateVariable {

    /** The state array, place 0 is the state, 1 = 1st derivative, etc. */
    private final transient double[] stateAndDerivatives;

    /**
     * Constructor.
     */
    public StateVariable() {

        super();

        // There are five fixed slots: position, then the first through fourth derivatives, as the
        // Gear integrator reads and writes them. All start at zero.
        this.stateAndDerivatives = new double[5];
    }

// ++++ For accessing the state variables. ++++++++++++++++++++++++++++++++++++++++++++++

    /**
     * Gets the state stored in this state variable.
     * 
     * @param index
     *            the index of the desired value; zero for the state, one for the first derivative, two for the second
     *            derivative, etc.
     * 
     * @return the state stored in this state variable for this index
     */
    public double getState(final int index) {

        // An index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        return this.stateAndDerivatives[index];
    }

    /**
     * Sets the state stored in this state variable.
     * 
     * @param index
     *            the index of the desired value; zero for the state, one for the first derivative, two for the second
     *            derivative, etc.
     * @param value
     *            the value to set
     */
    public void setState(final int index, final double value) {

        // The integrator overwrites these slots in place every step, so holders of this object see
        // the new state.
        this.stateAndDerivatives[index] = value;
    }

// ++++ End ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
}
