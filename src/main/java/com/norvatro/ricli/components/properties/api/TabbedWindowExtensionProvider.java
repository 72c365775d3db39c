/*
 * Contract for adding content to a tabbed properties window for a domain object when a given
 * extension point identifier is requested, with save hook support passed along.
 */
package com.norvatro.ricli.components.properties.api;

import com.norvatro.domain.IDomainObject;
import com.norvatro.ricli.components.properties.TabbedPropertiesWindow;
import com.norvatro.ricli.components.properties.grid.api.SaveHookSupport;

public interface TabbedWindowExtensionProvider {

  public void provide(IDomainObject model, String extensionPointIdentifier, TabbedPropertiesWindow window, SaveHookSupport saveHookSupport);

}
