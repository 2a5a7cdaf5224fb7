package com.quaberen.math.solvers;

/**
 * The interface to implement to perform gear prediction-correction integration.
 */
public interface IAcceleration {

    /**
     * Computes the acceleration (second derivative). Since the acceleration depends on the model being solved, this
     * method provides a mechanism for communicating the acceleration for a given (overall) model state. The model state
     * is represented by a set of derivative values, ranging from the zeroth (position) up to the fourth order.
     * 
     * @param state
     *            the state in which to calculate the acceleration
     * @return the acceleration
     */
    double compute(StateVariable state);
}
