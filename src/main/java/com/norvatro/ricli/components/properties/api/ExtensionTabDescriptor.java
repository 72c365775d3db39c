/*
 * Pairs the extension point identifier used to gather a tab's contents with the title object shown
 * on that tab. Both are fixed at construction.
 */
package com.norvatro.ricli.components.properties.api;

public class ExtensionTabDescriptor {

  private final String extensionPointIdentifier;
  private final ExtensionTabTitle title;

  public ExtensionTabDescriptor(String extensionPointIdentifier, ExtensionTabTitle title) {
    this.extensionPointIdentifier = extensionPointIdentifier;
    this.title = title;
  }

  public String getExtensionPointIdentifier() {
    return extensionPointIdentifier;
  }

  public ExtensionTabTitle getTitle() {
    return title;
  }

}
