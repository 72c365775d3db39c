package com.norvatro.ricli.components.properties.grid.fields;

/**
 * A field that can write its value back to its own source.
 */
public interface SaveableGridField<ValueType> extends GridField<ValueType> {

   /**
    * Save the field to the underlying data source.
    */
   void save();

}
