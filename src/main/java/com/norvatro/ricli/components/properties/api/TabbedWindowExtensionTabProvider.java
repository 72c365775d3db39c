/*
 * Adds one tab per descriptor to a tabbed properties window, but only when asked for its own
 * extension point. Each tab gets a fresh grid with insets of 2, which every registered properties
 * provider fills under that tab's own identifier. The grid's component then goes into the window
 * under the tab's title.
 */
package com.norvatro.ricli.components.properties.api;

import com.norvatro.domain.IDomainObject;
import com.norvatro.ricli.components.properties.TabbedPropertiesWindow;
import com.norvatro.ricli.components.properties.grid.PropertiesGrid;
import com.norvatro.ricli.components.properties.grid.PropertiesProviderTracker;
import com.norvatro.ricli.components.properties.grid.api.SaveHookSupport;
import com.norvatro.services.ServiceLocator;

import nextapp.echo.app.Insets;

public class TabbedWindowExtensionTabProvider implements TabbedWindowExtensionProvider {

  private final String extensionPointIdentifier;
  private final ExtensionTabDescriptor[] tabs;

  public TabbedWindowExtensionTabProvider(String extensionPointIdentifier, ExtensionTabDescriptor... tabs) {
    this.extensionPointIdentifier = extensionPointIdentifier;
    this.tabs = tabs;
  }

  @Override
  public void provide(IDomainObject model, String extensionPointIdentifier, TabbedPropertiesWindow window, SaveHookSupport saveHookSupport) {
    // A request for any other extension point adds nothing to the window.
    if (!this.extensionPointIdentifier.equals(extensionPointIdentifier)) {
      return;
    }
    for (ExtensionTabDescriptor tab : tabs) {
      PropertiesGrid propertiesGrid = new PropertiesGrid(new Insets(2));
      // We invoke properties providers again, but this time with different extension point identifiers
      ServiceLocator.getService(PropertiesProviderTracker.class).invokeProviders(model, tab.getExtensionPointIdentifier(), propertiesGrid, saveHookSupport);
      // Tabs are added in the order the descriptors were passed to the constructor.
      window.addTab(tab.getTitle().getTitle(), propertiesGrid.getComponent());
    }
  }

}
