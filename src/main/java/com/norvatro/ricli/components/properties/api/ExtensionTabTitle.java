/*
 * Supplies a tab's caption text through a single getter.
 */
package com.norvatro.ricli.components.properties.api;

public interface ExtensionTabTitle {
  public String getTitle();
}
