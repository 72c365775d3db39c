package com.norvatro.ricli.components.properties.grid.api;

import com.norvatro.domain.IDomainObject;

/**
 * PropertiesProvider decouples {@link com.norvatro.ricli.components.properties.PropertiesWindow} and the {@link
 * PropertiesGroup}. Implement this interface to add content to the Properties dialog based on the tree item that
 * was selected.
 */
public interface PropertiesProvider {

   /**
    * Populate the group based on the node item.
    *
    * @param group The PropertiesGroup to which to add fields to.
    */
   void provideProperties(IDomainObject domainObject, String entityType, PropertiesGroup group, SaveHookSupport saveHookSupport);

}
