package com.quaberen.math.graph;

import java.util.Arrays;

/**
 * Maintains a single set of data points for a function that may be graphed or
 * animated.
 */
public class SingleFunction extends AbstractFunction {

   /** The name of the function. */
   private transient String functionName;

   /** TRUE if the function is discrete. */
   private transient boolean discrete;

   /** The number of points in the function. */
   private transient int numPoints;

   /** The points in the function, stored as x, y, x, y, ... */
   private transient double[] points;

   /**
    * Constructs a new SingleFunction.
    * 
    * @param domainLabel
    *           the domain label for the X axis of the function
    * @param rangeLabel
    *           the label for the Y axis of the function
    */
   public SingleFunction(final String domainLabel,
         final String rangeLabel) {

      super(domainLabel, rangeLabel);

      synchronized (synch) {

         this.functionName = null;
         // The function counts as discrete until addFunction sets its type.
         this.discrete = true;
         this.numPoints = 0;
         // points stays null until addFunction. Every method that reads it first calls
         // validateFunction, which throws while no name is set, so points is never read while it
         // is null.
         this.points = null;
      }
   }

   /**
    * Removes all points from the function.
    */
   public void clear() {

      synchronized (synch) {

         // Forgetting the name allows addFunction to be called again. The zeroed array is then
         // replaced by a new one.
         this.functionName = null;
         if (this.points != null) {
            Arrays.fill(this.points, 0.0);
         }
         this.numPoints = 0;
      }
   }

   /**
    * Adds a function to this SingleFunction.
    * 
    * @param function
    *           the name of the function to add
    * @param isDiscrete
    *           TRUE if the function is discrete; FALSE for continuous
    * @throws IllegalArgumentException
    *            if functionName is NULL or if more than one function is
    *            added
    */
   public void addFunction(final String function,
         final boolean isDiscrete) {

      if (function == null) {
         throw new IllegalArgumentException("Function name cannot be null");
      }

      synchronized (synch) {

         // Only one function may exist. A second call throws even with the same name, unlike
         // MultiFunction, which ignores duplicates.
         if (this.functionName != null) {
            throw new IllegalArgumentException(
                  "SingleFunction supports only one function");
         }

         this.functionName = function;
         this.numPoints = 0;
         // Room for 50 points, stored as x, y pairs in 100 doubles.
         this.points = new double[POINT_BLOCK_SIZE];
         this.discrete = isDiscrete;
      }
   }

   /**
    * Returns an array identifying all functions represented by this graphable
    * function.
    * 
    * @return array of function names
    */
   @Override
   public String[] getFunctionNames() {

      final String[] result;
      synchronized (synch) {
         if (this.functionName == null) {
            result = new String[0];
         } else {
            result = new String[] { this.functionName };
         }
      }

      return result;
   }

   /**
    * Determines whether or not the specified function is discrete or
    * continuous.
    * 
    * @param function
    *           the function of interest
    * @return TRUE if the function is discrete; FALSE if continuous
    * @throws IllegalArgumentException
    *            if the function is not a valid function
    */
   @Override
   public boolean isDiscrete(final String function)
         throws IllegalArgumentException {

      final boolean result;

      synchronized (synch) {
         validateFunction(function);
         result = this.discrete;
      }

      return result;
   }

   /**
    * Adds a point to the function.
    * 
    * @param function
    *           the name of the function
    * @param xPos
    *           the X location of the point
    * @param yPos
    *           the Y location of the point
    * @throws IllegalArgumentException
    *            if the function name is incorrect
    */
   public void addPoint(final String function, final double xPos,
         final double yPos) throws IllegalArgumentException {

      synchronized (synch) {
         validateFunction(function);

         // size counts doubles. With 3 points, size is 6 and the last x sits at index 4.
         final int size = 2 * this.numPoints;

         boolean found = false;
         int addBefore = -1;

         // Points are kept sorted by ascending x with unique x values. An x beyond the last one is
         // appended.
         if (size == 0 || xPos > this.points[size - 2]) {
            /* Simple case - adding at the end of the set */
            ensureCapacity();
            this.points[size + 0] = xPos;
            this.points[size + 1] = yPos;

            this.numPoints++;
         } else {
            // An equal x replaces that point's y. The first larger x gives the position of the
            // pair to insert before.
            for (int i = 0; i < size; i += 2) {
               if (this.points[i] == xPos) {
                  this.points[i + 1] = yPos;
                  found = true;
                  break;
               } else if (this.points[i] > xPos) {
                  addBefore = i;
                  break;
               }
            }

            if (!found) {
               // Capacity is ensured first so that shifting the later pairs two slots right stays
               // inside the array.
               ensureCapacity();
               System.arraycopy(this.points, addBefore, this.points,
                     addBefore + 2, size - addBefore);

               this.points[addBefore] = xPos;
               this.points[addBefore + 1] = yPos;
               this.numPoints++;
            }
         }
      }
   }

   /**
    * Ensures that the points array can hold one more point.
    */
   private void ensureCapacity() {

      // Growth adds 100 doubles, which is 50 points. This is reached only when the array is
      // exactly full.
      if (this.points.length == 2 * this.numPoints) {
         final int size = this.points.length;
         final double[] newPts = new double[size + POINT_BLOCK_SIZE];
         System.arraycopy(this.points, 0, newPts, 0, size);

         this.points = newPts;
      }
   }

   /**
    * Tests whether this SingleFunction contains a point with the specified
    * X-coordinate.
    * 
    * @param function
    *           the name of a function represented by the animated function
    *           set
    * @param xCoord
    *           the X coordinate point to test for
    * @return TRUE if the function has a point with the specified X
    *         coordinate; FALSE if not
    * @throws IllegalArgumentException
    *            if the function is not a valid function
    */
   public boolean hasPoint(final String function,
         final double xCoord) throws IllegalArgumentException {

      final boolean result;

      synchronized (synch) {
         validateFunction(function);
         
         boolean found = false;
         final int count = 2 * this.numPoints;
         for (int i = 0; i < count; i += 2) {
            // Matching uses exact double equality.
            if (this.points[i] == xCoord) {
               found = true;
               break;
            }
         }

         result = found;
      }

      return result;
   }

   /**
    * Retrieves points on the specified function.
    * 
    * @param function
    *           the name of the function
    * @return an array of the points on the function
    * @throws IllegalArgumentException
    *            if the function is not a valid function
    */
   @Override
   public double[][] getPoints(final String function)
         throws IllegalArgumentException {

      final double[][] result;
      synchronized (synch) {
         validateFunction(function);

         // A fresh copy, with row 0 holding x values and row 1 holding y values.
         result = new double[2][this.numPoints];

         int index = 0;
         for (int i = 0; i < this.numPoints; ++i) {
            result[0][i] = this.points[index++];
            result[1][i] = this.points[index++];
         }
      }

      return result;
   }

   /**
    * Gets or estimates 2-dimensional function points at the specified domain
    * values.
    * 
    * @param function
    *           the name of a function represented by this SingleFunction
    * @param values
    *           specification of 2-dimensional points on the specified
    *           function to retrieve; on exit, the function values at the
    *           specified domain points
    * @throws IllegalArgumentException
    *            if the function is not a valid function, if the values
    *            array is not a 2 x n, or if the values array contains any
    *            invalid domain values
    */
   @Override
   public void getFunctionData(
         final String function, final double[][] values)
         throws IllegalArgumentException {

      if ((values == null) || (values.length != 2)
            || (values[0].length != values[1].length)) {
         throw new IllegalArgumentException("Values array must be length 2 "
               + "and must contain two arrays of the same length");
      }

      synchronized (synch) {
         validateFunction(function);
         
         final double[] pts = Arrays.copyOf(this.points, 2 * this.numPoints);
         final int count = values[0].length;

         for (int i = 0; i < count; ++i) {
            // values[1] is overwritten in place, one entry per domain value in values[0].
            values[1][i] = interpolate(pts, values[0][i]);
         }
      }
   }

   /**
    * Validates a function name for this SingleFunction.
    * 
    * @param function
    *           the function name
    * @throws IllegalArgumentException
    *            if the function name is invalid
    */
   private void validateFunction(final String function)
         throws IllegalArgumentException {

      if (function == null) {
         throw new IllegalArgumentException("Function name may not be null");
      }

      // This also rejects every name while no function has been added, because equals(null) is
      // false.
      if (!function.equals(this.functionName)) {
         throw new IllegalArgumentException("UInvalid function name");
      }
   }

}
