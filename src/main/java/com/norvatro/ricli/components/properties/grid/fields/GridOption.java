/*
 * Immutable pairing of a stored value with the text shown for it, used to offer a set of
 * selectable choices.
 */
package com.norvatro.ricli.components.properties.grid.fields;

public class GridOption<ValueType> {

   private final ValueType value;
   private final String displayName;

   public GridOption(ValueType value, String displayName) {
      this.value = value;
      this.displayName = displayName;
   }

   public ValueType getValue() {
      return value;
   }

   public String getDisplayName() {
      return displayName;
   }
}
