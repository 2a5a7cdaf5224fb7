package com.quaberen.math.graph;

/**
 * An enumeration defining kinds of settings associated with a graph.
 */
public enum EnumGraphSetting {

   /** A setting holding a {@code Double} value. */
   foo(Double.class);

   /** The value class; a {@code Integer}, {@code Double}, or {@code Color}. */
   private final transient Class<?> dataType;

   /**
    * Construct a new {@code EnumGraphSetting}.
    *
    * @param theDataType the data type
    */
   private EnumGraphSetting(final Class<?> theDataType) {

      this.dataType = theDataType;
   }

   /**
    * Get the data type for this key.
    *
    * @return the data type
    */
   public Class<?> getDataType() {

      return this.dataType;
   }

   /**
    * Check whether a value has a legitimate data type to be set for this enum.
    *
    * @param value the value
    * @return true if the data type of the value is good; false if not
    */
   public boolean isValid(final Object value) {

      // Exact class match: null and subclasses are rejected, so the casts in GraphSettings always
      // succeed on stored values.
      return value != null && value.getClass().equals(this.dataType);
   }
}
