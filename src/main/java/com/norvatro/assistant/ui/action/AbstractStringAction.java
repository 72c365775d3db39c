/*
 * Swing action with helpers that store name, description, mnemonic and icon as action values.
 * putIcon also keeps the AssistantImage under the ASSISTANT_IMAGE key. The image for the enabled
 * or the disabled state is built from it.
 */
package com.norvatro.assistant.ui.action;

import com.norvatro.assistant.ui.AssistantImages;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

public abstract class AbstractStringAction extends AbstractAction {
  
  /**
   * Custom action value key under which the source AssistantImage is stored beside the rendered
   * icon.
   */
  public static final String ASSISTANT_IMAGE = "AssistantImage";
  
  public AbstractStringAction(AssistantImages.AssistantImage icon) {
    putIcon(icon, true);
  }
  
  public AbstractStringAction() {
    
  }
  
  protected void putIcon(AssistantImages.AssistantImage icon, boolean enabled) {
    putAssistantImage(icon);
    // The icon must be non-null; enabled selects the image variant passed to ImageIcon.
    putValue(Action.SMALL_ICON, new ImageIcon(icon.getImage(enabled)));
  }


  
  protected void putName(String name) {
    putValue(Action.NAME, name);
  }

  protected void putShortDescription(String description) {
    putValue(Action.SHORT_DESCRIPTION, description);
  }

  protected void putMnemonic(Integer mnemonic) {
    putValue(Action.MNEMONIC_KEY, mnemonic);
  }
  
  
  private void putAssistantImage(AssistantImages.AssistantImage icon) {
    putValue(ASSISTANT_IMAGE, icon);
  }
}
