package com.quaberen.math.graph;

import java.awt.Color;
import java.util.EnumMap;
import java.util.Map;

/**
 * A collection of user-defined graph settings.
 */
public class GraphSettings {

   /** The map of settings to their selected values. */
   private final transient Map<EnumGraphSetting, Object> settings =
         new EnumMap<EnumGraphSetting, Object>(EnumGraphSetting.class);

   /**
    * Store a value for a particular graph setting. Values of the wrong type are ignored.
    *
    * @param key   the key
    * @param value the value
    */
   public void set(final EnumGraphSetting key, final Object value)
         throws IllegalArgumentException {

      // Values of another class, or null, are dropped silently; nothing is thrown here.
      if (key.isValid(value)) {
         settings.put(key, value);
      }
   }

   /**
    * Get the value for a key that is expected to be an Integer.
    *
    * @param key the key
    * @return the Integer value
    * @throws IllegalArgumentException if the data type associated with the key is not Integer
    */
   public Integer getInteger(final EnumGraphSetting key) {

      // The check is on the key's declared type, not on what is stored; a key with no stored value
      // returns null.
      if (!key.getDataType().equals(Integer.class)) {
         throw new IllegalArgumentException("Incorrect data type");
      }

      // set stores only values whose class equals the key's data type, so this cast cannot fail.
      return (Integer) settings.get(key);
   }

   /**
    * Get the value for a key that is expected to be a Double.
    *
    * @param key the key
    * @return the Double value
    * @throws IllegalArgumentException if the data type associated with the key is not Double
    */
   public Double getDouble(final EnumGraphSetting key) {

      if (!key.getDataType().equals(Double.class)) {
         throw new IllegalArgumentException("Incorrect data type");
      }

      // Same rule as getInteger: null when no value has been stored.
      return (Double) settings.get(key);
   }

   /**
    * Get the value for a key that is expected to be a Color.
    *
    * @param key the key
    * @return the Color value
    * @throws IllegalArgumentException if the data type associated with the key is not Color
    */
   public Color getColor(final EnumGraphSetting key) {

      if (!key.getDataType().equals(Color.class)) {
         throw new IllegalArgumentException("Incorrect data type");
      }

      return (Color) settings.get(key);
   }
}
