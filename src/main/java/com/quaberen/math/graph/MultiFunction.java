package com.quaberen.math.graph;

import java.util.Arrays;

/**
 * Maintains data for a set of functions that may be graphed. Points on each
 * function may be retrieved, or function values may be estimated by
 * interpolation.
 */
public class MultiFunction extends AbstractFunction {

   /** A block size to use when allocating arrays of functions. */
   private static final int BLOCK_SIZE = 8;

   /** The number of functions currently in this MultiFunction, zero or more. */
   private transient int numFunctions;

   /** The set of function names, a "numFunctions" x 1 array. */
   private transient String[] functionNames;

   /** The set of function types. */
   private transient boolean[] discrete;

   /** The number of points in each function, a "numFunctions" x 1 array. */
   private transient int[] numPoints;

   /** The set of functions in this MultiFunction. */
   private transient double[][] points;

   /**
    * Constructs a new MultiFunction.
    * 
    * @param domainLabel
    *           the domain label for the X axis of the function
    * @param rangeLabel
    *           the label for the Y axis of the function
    */
   public MultiFunction(final String domainLabel,
         final String rangeLabel) {

      // The four parallel arrays start with BLOCK_SIZE slots. Entry i of each array describes the
      // same function, and only entries below numFunctions are live.
      super(domainLabel, rangeLabel);

      synchronized (synch) {

         this.numFunctions = 0;
         this.functionNames = new String[BLOCK_SIZE];
         this.discrete = new boolean[BLOCK_SIZE];
         this.numPoints = new int[BLOCK_SIZE];
         this.points = new double[BLOCK_SIZE][];
      }
   }

   /**
    * Clears all functions from this MultiFunction, removing all points and
    * resetting the number of functions to zero.
    */
   public void clear() {

      synchronized (synch) {

         // Slots are released from the last one down. Each points array is zeroed and kept, but
         // addFunction replaces it with a fresh array when the slot is reused. Discrete flags are
         // left as they are and are overwritten on reuse.
         while (this.numFunctions > 0) {
            final int index = this.numFunctions - 1;

            this.functionNames[index] = null;
            // points[index] is non-null here because addFunction allocates an array for every
            // index it fills below numFunctions.
            Arrays.fill(this.points[index], 0.0);
            this.numPoints[index] = 0;

            this.numFunctions--;
         }
      }
   }

   /**
    * Adds a function to the function set.
    * 
    * @param functionName
    *           the unique function name
    * @param isDiscrete
    *           TRUE if the function is discrete, FALSE for continuous
    * @throws IllegalArgumentException
    *            if functionName is NULL
    */
   public void addFunction(final String functionName,
         final boolean isDiscrete) {

      if (functionName == null) {
         throw new IllegalArgumentException("Function name cannot be null");
      }

      synchronized (synch) {

         // A name that is already present is ignored without error. The existing function keeps
         // its type and points, and isDiscrete is not applied to it.
         boolean shouldAdd = true;
         for (int i = 0; i < this.numFunctions; ++i) {
            if (functionName.equals(this.functionNames[i])) {
               shouldAdd = false;
               break;
            }
         }

         if (shouldAdd) {

            // When full, all four parallel arrays grow together by BLOCK_SIZE so their indexes
            // stay aligned. For example, adding a ninth function grows them from 8 to 16 slots.
            if (this.functionNames.length == this.numFunctions) {
               final String[] newNames = new String[this.numFunctions
                     + BLOCK_SIZE];
               final boolean[] newDiscrete = new boolean[this.numFunctions
                     + BLOCK_SIZE];
               final int[] newCounts = new int[this.numFunctions + BLOCK_SIZE];
               final double[][] newPoints = new double[this.numFunctions
                     + BLOCK_SIZE][];

               System.arraycopy(this.functionNames, 0, newNames, 0,
                     this.numFunctions);
               System.arraycopy(this.discrete, 0, newDiscrete, 0,
                     this.numFunctions);
               System.arraycopy(this.numPoints, 0, newCounts, 0,
                     this.numFunctions);
               System.arraycopy(this.points, 0, newPoints, 0, this.numFunctions);

               this.functionNames = newNames;
               this.discrete = newDiscrete;
               this.numPoints = newCounts;
               this.points = newPoints;
            }

            this.functionNames[this.numFunctions] = functionName;
            this.discrete[this.numFunctions] = isDiscrete;
            this.numPoints[this.numFunctions] = 0;
            // Each function starts with room for 50 points, stored as x, y pairs in 100 doubles.
            this.points[this.numFunctions] = new double[POINT_BLOCK_SIZE];

            // The count is raised last, so the new slot becomes live only after all four arrays
            // hold its values.
            this.numFunctions++;
         }
      }
   }

   /**
    * Returns an array identifying all function names represented by this
    * function set.
    * 
    * @return an array of function names
    */
   @Override
   public String[] getFunctionNames() {

      final String[] result;
      synchronized (synch) {
         result = new String[this.numFunctions];

         if (this.numFunctions > 0) {
            System.arraycopy(this.functionNames, 0, result, 0, this.numFunctions);
         }
      }

      return result;
   }

   /**
    * Determines whether or not the specified function is discrete or
    * continuous.
    * 
    * @param function
    * @return TRUE if the function is discrete; FALSE if continuous
    * @throws IllegalArgumentException
    *            if the function is not a valid function
    */
   @Override
   public boolean isDiscrete(final String function)
         throws IllegalArgumentException {

      final boolean result;

      synchronized (synch) {
         final int which = indexOfFunction(function);
         result = this.discrete[which];
      }

      return result;
   }

   /**
    * Adds a point to a function in this MultiFunction.
    * 
    * @param function
    *           the name of a function the to which the point is to be added
    * @param xCoord
    *           the X-coordinate of the point to add
    * @param yCoord
    *           the Y-coordinate of the point to add
    * @throws IllegalArgumentException
    *            if the function is not a valid function
    */
   public void addPoint(final String function, final double xCoord,
         final double yCoord) throws IllegalArgumentException {

      synchronized (synch) {
         final int which = indexOfFunction(function);
         // size counts doubles, not points. With 3 points, size is 6 and the last x is at index 4.
         final int size = 2 * this.numPoints[which];

         boolean found = false;
         int addBefore = -1;

         // Points are kept sorted by ascending x, with no two points sharing an x. A new x beyond
         // the last one is appended directly.
         if (size == 0 || xCoord > this.points[which][size - 2]) {
            /* Simple case - adding at the end of the set */
            ensureCapacity(which);
            this.points[which][size + 0] = xCoord;
            this.points[which][size + 1] = yCoord;

            this.numPoints[which]++;
         } else {
            final double[] pts = this.points[which];
            // A linear scan over the x values at even indexes. An equal x replaces the existing y
            // without adding a point. The first larger x marks the pair the new point goes before.
            for (int i = 0; i < size; i += 2) {
               if (pts[i] == xCoord) {
                  pts[i + 1] = yCoord;
                  found = true;
                  break;
               } else if (pts[i] > xCoord) {
                  addBefore = i;
                  break;
               }
            }

            if (!found) {
               // Capacity is ensured before the shift so the pairs moved two slots right still
               // fit. For example, inserting x=2 into [1,a,3,b] gives addBefore 2 and moves 2
               // doubles from index 2 to 4.
               ensureCapacity(which);
               System.arraycopy(this.points[which], addBefore,
                     this.points[which], addBefore + 2, size - addBefore);

               this.points[which][addBefore] = xCoord;
               this.points[which][addBefore + 1] = yCoord;
               this.numPoints[which]++;
            }
         }
      }
   }

   /**
    * Ensures that the points array for a particular function can hold one
    * more point.
    * 
    * @param which
    *           the array index of the function in the points array to check
    */
   private void ensureCapacity(final int which) {
      // Only called before adding a single point, so growing when exactly full is enough. Each
      // growth adds 100 doubles, which is 50 points.
      if (this.points[which].length == 2 * this.numPoints[which]) {
         final int size = this.points[which].length;
         final double[] newPts = new double[size + POINT_BLOCK_SIZE];
         System.arraycopy(this.points[which], 0, newPts, 0, size);

         this.points[which] = newPts;
      }
   }

   /**
    * Tests whether a function in this MultiFunction contains a point with the
    * specified X-coordinate.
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

         int which = indexOfFunction(function);
         boolean found = false;
         final double[] pts = this.points[which];
         final int count = 2 * this.numPoints[which];
         for (int i = 0; i < count; i += 2) {
            // Matching uses exact double equality, so an x that differs by rounding counts as a
            // different point.
            if (pts[i] == xCoord) {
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
    *           the name of a function represented by this MultiFunction
    * @return an array of the points on the specified function
    * @throws IllegalArgumentException
    *            if the function is not a valid function
    */
   @Override
   public double[][] getPoints(final String function)
         throws IllegalArgumentException {

      final double[][] result;

      synchronized (synch) {

         final int which = indexOfFunction(function);
         final double[] pts = this.points[which];
         final int count = this.numPoints[which];
         // Returns a fresh 2 x count array, with x values in row 0 and y values in row 1. Changing
         // it does not affect the stored points.
         result = new double[2][count];

         int index = 0;
         for (int i = 0; i < count; ++i) {
            result[0][i] = pts[index++];
            result[1][i] = pts[index++];
         }
      }

      return result;
   }

   /**
    * Gets or estimates 2-dimensional function points at the specified domain
    * values.
    * 
    * @param function
    *           the name of a function represented by this MultiFunction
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

      // The shape of values is checked before taking the lock. Only values[1] is written;
      // values[0] supplies the domain points.
      if ((values == null) || (values.length != 2)
            || (values[0].length != values[1].length)) {

         throw new IllegalArgumentException("Values array must be length 2 "
               + "and must contain two arrays of the same length");
      }

      synchronized (synch) {

         final int which = indexOfFunction(function);
         final double[] pts = Arrays.copyOf(this.points[which], 2 * this.numPoints[which]);
         final int count = values[0].length;

         for (int i = 0; i < count; ++i) {

            values[1][i] = interpolate(pts, values[0][i]);
         }
      }
   }

   /**
    * Gets the index of a function in the <code>points</code> array.
    * 
    * @param function
    *           the name of a function the index of which to return
    * @return the index of the specified function in the <code>points</code>
    *         array
    * @throws IllegalArgumentException
    *            if no function has that name
    */
   private int indexOfFunction(final String function) {

      // Names are unique because addFunction skips duplicates, so the first match is the only
      // match.
      int index = -1;
      for (int i = 0; i < this.numFunctions; ++i) {
         if (function.equals(this.functionNames[i])) {
            index = i;
            break;
         }
      }

      if (index == -1) {
         throw new IllegalArgumentException("Invalid function: " + function);
      }

      return index;
   }
}
