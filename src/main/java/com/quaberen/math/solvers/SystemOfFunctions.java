package com.quaberen.math.solvers;

import com.quaberen.math.linear.TupleN;

/**
 * A system of functions to solve.
 */
public class SystemOfFunctions {

    /** The system of functions. */
    private transient AbstractFunction[] functions;

    /**
     * Constructs a new {@code SystemOfFunctions}.
     * 
     * @param numFunctions
     *            the number of functions in this system
     */
    public SystemOfFunctions(final int numFunctions) {

        // All slots start null. Every index must be set before solving, or calling evaluate on the
        // returned null throws NullPointerException.
        this.functions = new AbstractFunction[numFunctions];
    }

    /**
     * Returns the number of functions in the system.
     * 
     * @return number of functions
     */
    public final int numFunctions() {

        // The count is fixed at construction. NewtonRaphsonMethod uses it as the number of
        // Jacobian rows.
        return this.functions.length;
    }

    /**
     * Sets a function.
     * 
     * @param index
     *            the index of the function to set
     * @param func
     *            the function
     */
    public final void setFunction(final int index, final AbstractFunction func) {

        // Setting an index that is already filled replaces the earlier function.
        this.functions[index] = func;
    }

    /**
     * Gets a function.
     * 
     * @param index
     *            the index of the function to get
     * @return the function
     */
    public final AbstractFunction getFunction(final int index) {

        return this.functions[index];
    }

    /**
     * Allow the system to precompute any values. This is a hook for subclasses to cache frequently used values as a
     * result of the {@code position} variable.
     * 
     * @param position
     *            the position at which to do the precomputation
     */
    @SuppressWarnings("unused")
    public void precompute(final TupleN position) {

    }
}
