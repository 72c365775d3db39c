package com.norvatro.ricli.components.properties.grid.fields;

/**
 * Receives both the old and the new value, so no prior state needs storing.
 */
public interface GridFieldChangeListener<ValueType> {

   /**
    * Called when the value in the supporting grid field changes.
    *
    * @param oldValue The old value in the grid field.
    * @param newValue The new value in the grid field.
    */
   public void valueChanged(ValueType oldValue, ValueType newValue);
}
