package com.norvatro.ricli.components.properties.grid.api;

import com.norvatro.ricli.components.properties.PropertiesWindow;

/**
 * Attached through SaveHookSupport.addSaveHook. isChanged tells whether the hook has anything to
 * save.
 */
public interface PropertiesSaveHook {

   /**
    * Called when a save action is incurred from the Properties dialog.
    *
    * @param handle Callback and error handling mechanism.
    * @return true if the call was added to the pipeline.
    */
   boolean save(PropertiesWindow.SaveCallback handle);

   /**
    * Return true if the grid has been modified.
    */
   boolean isChanged();
}
