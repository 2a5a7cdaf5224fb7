package com.quaberen.math.graph;

/**
 * Ways of scaling point placement on axes of a marker-based graph.
 */
public enum EnumPointScale {

   /** A linear distribution. */
   linear,

   /** A logarithmic distribution. */
   log,

   /** An exponential distribution. */
   exp,

   /**
    * This semicolon ends the constant list so the method below can follow.
    */
   ;

   /**
    * Create a series of points to be drawn along the axis of a graph.
    *
    * @param minVal    the graph's minimum value
    * @param maxVal    the graph's maximum value
    * @param numPoints the number of points to be created
    * @return the array of points created
    */
   public double[] generatePoints(final double minVal, final double maxVal, final int numPoints) {

      // Yields numPoints values from minVal up to, but never reaching, maxVal; numPoints 0 gives
      // an empty array. Example: linear over 0 to 10 with 5 points gives 0, 2, 4, 6, 8.
      final double[] points = new double[numPoints];

      for (int cvt = 0; cvt < numPoints; ++cvt) {

         switch (this) {
            case linear:
               points[cvt] = minVal + cvt * (maxVal - minVal) / numPoints;
               break;

            case log:
               // log and exp both turn cvt / numPoints in [0, 1) into a fraction in [0, 1) of the
               // span; log packs points toward maxVal, exp toward minVal.
               points[cvt] =
                     minVal + (Math.log10(1.0 + (double) cvt * 9.0 / numPoints)) * (maxVal - minVal);
               break;

            case exp:
               points[cvt] = minVal + (Math.pow(10.0, (double) cvt / numPoints) - 1.0)
                     * (maxVal - minVal) / 9.0;
               break;

            default:
               points[cvt] = Double.NaN;
               break;
         }
      }

      return points;
   }
}
