package com.norvatro.ricli.components.properties.grid.api;

/**
 * Fields and hooks that need to perform validation or other logic to save their data should implement
 * {@link PropertiesSaveHook}. This interface provides methods to attach / detach those hooks.
 */
public interface SaveHookSupport {

   /**
    * Attach a {@link PropertiesSaveHook} instance.
    *
    * @param saveHook The {@link PropertiesSaveHook} instance to add.
    */
   void addSaveHook(PropertiesSaveHook saveHook);

   /**
    * Detach a {@link PropertiesSaveHook} instance.
    *
    * @param context The {@link PropertiesSaveHook} instance to remove.
    */
   void removeSaveHook(PropertiesSaveHook context);

}
