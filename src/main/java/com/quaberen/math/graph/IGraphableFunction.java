package com.quaberen.math.graph;

/**
 * Specifies the interface for an object that represent one or more functions
 * that may be graphed or plotted.
 * <p>
 * Each function has one range axis, and one or more domain axes. Each function
 * may be a continuous function (in which case points are positioned along the
 * domain axis and plotted smoothly connecting the points), or discrete (which
 * is either bar, line or scatter graphs).
 */
public interface IGraphableFunction {

   /**
    * Returns an array identifying all functions represented by this graphable
    * function.
    * 
    * @return array of function names
    */
   String[] getFunctionNames();

   /**
    * Returns the label for the domain axis with the specified index.
    * 
    * @param index
    *           the index of the domain axis
    * @return the domain axis label
    */
   String getDomainAxisLabel(final int index);

   /**
    * Returns the label for the range axis of all functions represented by this
    * graphable function.
    * 
    * @return the range axis label
    */
   String getRangeAxisLabel();

   /**
    * Determines whether or not the specified function is continuous or
    * discrete.
    * 
    * @param function
    * @return TRUE if the function is discrete; FALSE if continuous
    * @throws IllegalArgumentException
    *            if the function is not a valid function
    */
   boolean isDiscrete(final String function)
         throws IllegalArgumentException;

   /**
    * Gets the points on the specified function.
    * 
    * @param function
    *           the name of a function represented by this graphable function
    * @return a 2 x n array that defines n 2-dimensional points on the
    *         specified function, or NULL the function is not a plottable
    *         function
    * @throws IllegalArgumentException
    *            if the function is not a valid function
    */
   double[][] getPoints(final String function)
         throws IllegalArgumentException;

   /**
    * Gets or estimates 2-dimensional function points at the specified domain
    * values.
    * 
    * @param function
    *           the name of a function represented by this graphable function
    * @param values
    *           specification of 2-dimensional points on the specified
    *           function to retrieve; on exit, the function values at the
    *           specified domain points
    * @throws IllegalArgumentException
    *            if the function is not a valid function, if the values
    *            array is not a 2 x n, or if the values array contains any
    *            invalid domain values
    */
   void getFunctionData(final String function,
         final double[][] values) throws IllegalArgumentException;
}
