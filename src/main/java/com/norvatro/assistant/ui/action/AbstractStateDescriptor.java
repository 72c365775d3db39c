/*
 * Base state with no short description and no mnemonic; subclasses supply the name and the icon.
 */
package com.norvatro.assistant.ui.action;

public abstract class AbstractStateDescriptor implements StateDescriptor {
  public String getShortDescription() {
    return null;
  }
  
  public String getMnemonic() {
    return null;
  }
}
