/*
 * Modifiable action backed by a DefaultModifiableStateDescriptor built from a name key and an
 * optional icon; performing it does nothing.
 */
package com.norvatro.assistant.ui.action;

import com.norvatro.assistant.ui.AssistantImages;

import java.awt.event.ActionEvent;

public class DefaultModifiableAction extends AbstractModifiableLocaleAction {
  public DefaultModifiableAction(String name) {
    this(name, null);
  }

  public DefaultModifiableAction(String name, AssistantImages.AssistantImage icon) {
    super(new DefaultModifiableStateDescriptor(name, icon));
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    
  }
}
