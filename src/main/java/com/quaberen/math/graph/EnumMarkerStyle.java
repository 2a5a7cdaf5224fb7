package com.quaberen.math.graph;

/**
 * An enumeration defining styles available for markers in a marker-based graph.
 */
public enum EnumMarkerStyle {

   /** A circle. */
   circle,

   /** A square. */
   square,

   /** A '+' shape. */
   plus,

   /** An 'X' shape. */
   cross,

   /** An asterisk. */
   asterix,

}
