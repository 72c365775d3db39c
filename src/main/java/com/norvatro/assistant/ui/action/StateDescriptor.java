/*
 * Read-only source of an action's name, short description and mnemonic keys and its icon.
 */
package com.norvatro.assistant.ui.action;

import com.norvatro.assistant.ui.AssistantImages;

public interface StateDescriptor {
  public String getName();

  public String getShortDescription();

  public String getMnemonic();

  public AssistantImages.AssistantImage getIcon();
}
