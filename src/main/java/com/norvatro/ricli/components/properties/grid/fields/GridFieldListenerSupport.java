package com.norvatro.ricli.components.properties.grid.fields;

/**
 * Interface where {@link GridFieldChangeListener} instances, that are interested in value changes, can attach.
 */
public interface GridFieldListenerSupport<ValueType> {

   /**
    * Add a {@link GridFieldChangeListener} instance to receive value change notifications.
    * 
    * @param listener The listener to receive value change notifications.
    */
   public void addFieldChangeListener(GridFieldChangeListener<ValueType> listener);

   /**
    * Remove a {@link GridFieldChangeListener} instance from receiving value change notifications.
    * 
    * @param listener The listener to receive value change notifications.
    */
   public void removeFieldChangeListener(GridFieldChangeListener<ValueType> listener);
}
