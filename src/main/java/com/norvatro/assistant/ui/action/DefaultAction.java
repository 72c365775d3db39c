package com.norvatro.assistant.ui.action;

import com.norvatro.assistant.ui.AssistantImages;

import java.awt.event.ActionEvent;

/**
 * Localized action built from fixed keys. actionPerformed does nothing, so the action only carries
 * its name, tooltip, mnemonic and icon.
 */
public class DefaultAction extends AbstractLocaleAction {

  

  /**
   * Creates a new default localized action.
   * @param name The name (translated using the current locale) for this action.
   */
  public DefaultAction(String name) {
    // name is a message key, not display text.
    this(name, null);
  }



  /**
   * Creates a new default localized action.
   * @param nameKey The name (translated using the current locale) for this action.
   * @param icon the icon to use for the action.
   */
  public DefaultAction(String nameKey, AssistantImages.AssistantImage icon) {
    this(nameKey, null, icon);
  }



  /**
   * Creates a new default localized action.
   * @param nameKey The name for this action (translated using the current locale).
   * @param descriptionKey The description for this action (translated using the current locale).
   * @param icon the icon to use for the action.
   */
  public DefaultAction(String nameKey, String descriptionKey, AssistantImages.AssistantImage icon) {
    this(nameKey, descriptionKey, null, icon);
  }



  /**
   * Creates a new default localized action.
   * @param nameKey The name for this action (translated using the current locale).
   * @param descriptionKey The description for this action (translated using the current locale).
   * @param mnemonicKey The mnemonic for this action (translated using the current locale).
   * @param icon the icon to use for the action.
   */
  public DefaultAction(final String nameKey, final String descriptionKey, final String mnemonicKey, final AssistantImages.AssistantImage icon) {
    // The keys are captured once and this descriptor never changes, but a locale change resolves
    // them again. Missing values stay null and are then cleared or skipped.
    super(new AbstractStateDescriptor() {

      @Override
      public AssistantImages.AssistantImage getIcon() {
        return icon;
      }

      @Override
      public String getName() {
        return nameKey;
      }

      @Override
      public String getShortDescription() {
        return descriptionKey;
      }

      @Override
      public String getMnemonic() {
        return mnemonicKey;
      }

    });
  }



  @Override
  public void actionPerformed(ActionEvent e) {

  }




}
