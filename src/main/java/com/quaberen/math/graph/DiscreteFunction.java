package com.quaberen.math.graph;

import java.util.Arrays;

/**
 * Implementation of a discrete ({@code (x, y)} points only, with no interpolation between points)
 * function.
 */
public class DiscreteFunction implements IGraphableFunction {

   /** The domain axis label. */
   private final transient String domainAxisLabel;

   /** The range axis label. */
   private final transient String rangeAxisLabel;

   /** The domain points at which values are provided. */
   private transient double[] xCoords;

   /** The function names. */
   private transient String[] names;

   /** The function values corresponding to each of the domain points (sorted first by index into
    * 'names', then index into the domain points). */
   private transient double[][] yCoords;

   /** A synchronization object. */
   protected final transient Object synch = new Object();

   /**
    * Construct a new {@code DiscreteFunction}.
    *
    * @param domainLabel the label for the domain axis
    * @param rangeLabel  the label for the range axis
    * @param numPoints   the number of points supported in each function
    * @param fxnNames    the function names
    */
   public DiscreteFunction(final String domainLabel, final String rangeLabel,
                           final int numPoints, final String... fxnNames) {

      super();

      this.domainAxisLabel = domainLabel;
      this.rangeAxisLabel = rangeLabel;

      // All functions share one domain, so each y array has numPoints entries matched to xCoords
      // by index.
      this.names = new String[fxnNames.length];
      this.yCoords = new double[fxnNames.length][];
      this.xCoords = new double[numPoints];
      // Domain points start as NaN, and NaN equals nothing, so setPoint matches no slot while a
      // point is still NaN.
      Arrays.fill(this.xCoords, Double.NaN);

      for (int i = 0; i < fxnNames.length; ++i) {
         this.names[i] = fxnNames[i];
         // Cloning the NaN-filled domain gives each function its own array of the right length
         // with every value NaN.
         this.yCoords[i] = this.xCoords.clone();
      }
   }

   /**
    * Reset the data for this function.
    *
    * @param numPoints the number of points supported in each function
    * @param fxnNames  the function names
    */
   public void reset(final int numPoints, final String... fxnNames) {

      // All arrays are replaced, so arrays handed out earlier by getValues or getPoints no longer
      // track this function.
      this.names = new String[fxnNames.length];
      this.yCoords = new double[fxnNames.length][];
      this.xCoords = new double[numPoints];
      Arrays.fill(this.xCoords, Double.NaN);

      for (int i = 0; i < fxnNames.length; ++i) {
         this.names[i] = fxnNames[i];
         this.yCoords[i] = this.xCoords.clone();
      }
   }

   /**
    * Get the X values of the domain. All functions have the same X values.
    *
    * @return the X values
    */
   public double[] getDomain() {

      // A copy, so callers cannot change the shared domain.
      return this.xCoords.clone();
   }

   /**
    * Get the Y values of a particular range function.
    *
    * @param index the index of the range function
    * @return the Y values
    */
   public double[] getValues(final int index) {

      // Unlike getDomain, this returns the stored array itself, so writes to it change the
      // function; an index outside the function count throws ArrayIndexOutOfBoundsException.
      return yCoords[index];
   }

   /**
    * Get the Y values of a particular range function.
    *
    * @param fxnName the function name
    * @return the Y values
    */
   public double[] getValues(final String fxnName) {

      // An unknown name throws IllegalArgumentException from indexOfFunction.
      return getValues(indexOfFunction(fxnName));
   }

   /**
    * Set the value of a function at a particular domain point. If the point is not in the domain,
    * no value will be set.
    *
    * @param index  the index of the function
    * @param domainValue the domain value
    * @param rangeValue   the range value
    */
   public void setPoint(final int index, final double domainValue, final double rangeValue) {

      // Every slot equal to domainValue is set, so duplicate x values all take the value; a NaN
      // domainValue matches none.
      for (int i = 0; i < xCoords.length; i++) {
         if (xCoords[i] == domainValue) {
            yCoords[index][i] = rangeValue;
         }
      }
   }

   /**
    * Set the range value of a function at a particular domain point.
    *
    * @param index       the index of the function
    * @param whichPoint the index of the domain point
    * @param rangeValue  the range value
    */
   public void setPointByIndex(final int index, final int whichPoint, final double rangeValue) {

      // No domain check; both indices must be in range or the array access throws.
      yCoords[index][whichPoint] = rangeValue;
   }

   /**
    * Set the range value of a function at a particular domain point. If the point is not in the
    * domain, no value will be set.
    *
    * @param fxnName the name of the function
    * @param domainValue the domain value
    * @param rangeValue   the range value
    */
   public void setPoint(final String fxnName, final double domainValue, final double rangeValue) {

      setPoint(indexOfFunction(fxnName), domainValue, rangeValue);
   }

   /**
    * Get the label for a domain axis.
    *
    * @param which the domain axis (0 is the default axis)
    * @return the axis label
    */
   @Override
   public String getDomainAxisLabel(final int which) {

      // Only axis 0 exists; any other index throws.
      if (which != 0) {
         throw new IllegalArgumentException("Only one dimensional domain supported");
      }

      return this.domainAxisLabel;
   }

   /**
    * Get the label for the range axis.
    *
    * @return the axis label
    */
   @Override
   public String getRangeAxisLabel() {

      return this.rangeAxisLabel;
   }

   /**
    * Get the function names.
    *
    * @return a sequence of function names
    */
   @Override
   public String[] getFunctionNames() {

      // A copy, so callers cannot rename functions.
      return this.names.clone();
   }

   /**
    * Query whether a particular function is discrete or continuous.
    *
    * @param function [in] the function name
    * @return true if the function is discrete
    */
   @Override
   public boolean isDiscrete(final String function) {

      // Every function in this set is discrete, whatever the name.
      return true;
   }

   /**
    * Get points to draw for a particular function.
    *
    * @param function the name of the function for which data is needed
    * @return a 2x[n] array containing the x coordinates in position zero and the y coordinates in
    *         position one
    * @throws IllegalArgumentException if there is no function with the specified name
    */
   @Override
   public double[][] getPoints(final String function) throws IllegalArgumentException {

      final int whichFunction = indexOfFunction(function);

      final double[][] results = new double[2][];

      // Both rows are the stored arrays, not copies, so the caller sees later changes and writes
      // through them reach this function.
      results[0] = this.xCoords;
      results[1] = this.yCoords[whichFunction];

      return results;
   }

   /**
    * Get a particular function's data at particular points. For continuous functions, the function
    * must interpolate between known points. Such interpolation is implementation-dependent, but for
    * discrete functions, the only allowable behavior for values between points is for the function
    * to return {@code Double.NaN}. The 'x' values may not be in strictly increasing order.
    *
    * @param function the name of the function for which data is needed
    * @param values   [in] a 2x[n] array containing 'x' values at n points in position 0;
    *                 [out] a 2x[n] of '(x, y)' points with 'x' values as initialized by the caller
    *                       and 'y' values as computed by this method
    * @throws IllegalArgumentException if there is no function with the specified name
    */
   @Override
   public void getFunctionData(final String function, final double[][] values)
         throws IllegalArgumentException {

      // An unknown name throws before values is touched.
      final int whichFunction = indexOfFunction(function);

      final double[] fxnYCoords = this.yCoords[whichFunction];
      final double[] points = values[0];
      final double[] interpolated = values[1];

      // values[1] must be at least as long as values[0]; each entry is overwritten.
      for (int i = 0; i < points.length; ++i) {
         interpolated[i] = interpolate(points[i], fxnYCoords);
      }
   }

   /**
    * Get the index of a particular function.
    *
    * @param fxnName the function name
    * @return the index of the function
    * @throws IllegalArgumentException if no function with that name exists in the discrete function
    *                                  set
    */
   private int indexOfFunction(final String fxnName) {

      // -1 marks no match; the first matching name wins, so a later duplicate name is unreachable.
      // A null name throws NullPointerException from equals.
      int index = -1;

      for (int i = 0; i < this.names.length; ++i) {
         if (fxnName.equals(this.names[i])) {
            index = i;
            break;
         }
      }

      if (index == -1) {
         throw new IllegalArgumentException("Invalid function name '" + fxnName + "'");
      }

      return index;
   }

   /**
    * Interpolate on the pre-computed function table.
    *
    * @param xCoord the x-coordinate of the point a which to interpolate the function value
    * @param between the function values to interpolate between
    * @return the interpolated value at xCoord
    */
   private double interpolate(final double xCoord, final double[] between) {

      final int size = xCoords.length;

      double result = Double.NaN;

      if (size > 0) {
         if ((xCoord >= xCoords[0]) && (xCoord <= xCoords[size - 1])) {
            int i = 0;
            while (i < size) {
               final double rightX = xCoords[i];

               if (xCoord > rightX) {
                  i += 1;
               } else {
                  if (xCoord == rightX) {
                     result = between[i];
                  } else {
                     // Discrete functions have no value between domain points.
                     result = Double.NaN;
                  }
                  break;   // Get out of the loop
               }
            }
         }
      }

      return result;
   }
}
