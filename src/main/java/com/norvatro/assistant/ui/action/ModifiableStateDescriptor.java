/*
 * Action state that can change after creation and reports each change as a property change event.
 * The events are named by the constants below. Setters take message keys or images.
 */
package com.norvatro.assistant.ui.action;

import com.norvatro.assistant.ui.AssistantImages;

import java.beans.PropertyChangeListener;

public interface ModifiableStateDescriptor extends StateDescriptor {
  /**
   * Property names carried by the events; AbstractModifiableLocaleAction matches on them to decide
   * which value to reapply.
   */
  public static final String NAME = "Name";
  public static final String SHORT_DESCRIPTION = "ShortDescription";
  public static final String ICON = "Icon";
  public static final String DISABLED_ICON = "DisabledIcon";
  public static final String MNEMONIC = "Mnemonic";

  public void setName(String nameKey);

  public void setShortDescriptrion(String descriptionKey);

  public void setIcon(AssistantImages.AssistantImage icon);

  public void setDisabledIcon(AssistantImages.AssistantImage icon);

  public void addPropertyChangeListener(PropertyChangeListener listener);

  public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

  public void removePropertyChangeListener(PropertyChangeListener listener);

  public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);

}
