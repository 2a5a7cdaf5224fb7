package com.quaberen.math.solvers;

import com.quaberen.log.LoggedObject;
import com.quaberen.math.linear.TupleN;

/**
 * A real function used in a System.
 */
public abstract class AbstractFunction extends LoggedObject {

    /**
     * Evaluates this function at the specified point.
     * 
     * @param functions
     *            the system of functions that may be necessary to evaluate the function
     * @param coordinates
     *            the point at which to evaluate
     * @return the value of the function
     */
    public abstract double evaluate(SystemOfFunctions functions, TupleN coordinates);

    /**
     * Evaluates the derivative of this function at the specified point.
     * 
     * @param functions
     *            the system of functions that may be necessary to evaluate the derivative
     * @param coordinates
     *            the point at which to evaluate
     * @param wrtVar
     *            the coordinate with respect to which to differentiate
     * @return the value of the derivative
     */
    public abstract double derivative(SystemOfFunctions functions, TupleN coordinates, int wrtVar);
}
