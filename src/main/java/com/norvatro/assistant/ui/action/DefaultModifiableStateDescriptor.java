/*
 * Mutable state for an action that holds message keys and images. Every setter stores the new
 * value and fires a property change under the matching ModifiableStateDescriptor name. Listeners
 * such as AbstractModifiableLocaleAction react to those events. PropertyChangeSupport skips the
 * event when the old and new values are equal and non-null.
 */
package com.norvatro.assistant.ui.action;

import com.norvatro.assistant.ui.AssistantImages;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class DefaultModifiableStateDescriptor implements ModifiableStateDescriptor {

  private String name;
  
  private String shortDescription;

  private AssistantImages.AssistantImage icon;
  
  private AssistantImages.AssistantImage disabledIcon;
  
  /**
   * Delivers the change events with this descriptor as their source.
   */
  private PropertyChangeSupport pcs;

  private String mnemonic;
  
  public DefaultModifiableStateDescriptor(String name) {
    this(name, null);
  }
  
  public DefaultModifiableStateDescriptor(String name, AssistantImages.AssistantImage icon) {
    this.name = name;
    this.icon = icon;
    // Description, mnemonic and disabled icon start as null until their setters are called.
    pcs = new PropertyChangeSupport(this);
  }
  
  public String getName() {
    return name;
  }

  public AssistantImages.AssistantImage getIcon() {
    return icon;
  }

  public String getShortDescription() {
    return shortDescription;
  }
  
  public String getMnemonic() {
    return mnemonic;
  }

  public AssistantImages.AssistantImage getDisabledIcon() {
    return disabledIcon;
  }

  public void setName(String name) {
    String oldValue = this.name;
    this.name = name;
    // For example, renaming from "a.key" to "b.key" fires NAME with those two values; setting the
    // same key again fires nothing.
    firePropertyChange(NAME, oldValue, name);
  }

  /**
   * The misspelled name matches the interface method it implements.
   */
  public void setShortDescriptrion(String shortDescription) {
    String oldValue = this.shortDescription;
    this.shortDescription = shortDescription;
    firePropertyChange(SHORT_DESCRIPTION, oldValue, shortDescription);
  }

  public void setIcon(AssistantImages.AssistantImage icon) {
    AssistantImages.AssistantImage oldValue = this.icon;
    this.icon = icon;
    firePropertyChange(ICON, oldValue, icon);
  }
  
  /**
   * Not declared by ModifiableStateDescriptor; callers need this concrete type to change the
   * mnemonic.
   */
  public void setMnemonic(String mnemonic) {
    String oldValue = this.mnemonic;
    this.mnemonic = mnemonic;
    firePropertyChange(MNEMONIC, oldValue, mnemonic);
  }

  public void setDisabledIcon(AssistantImages.AssistantImage disabledIcon) {
    AssistantImages.AssistantImage oldValue = this.disabledIcon;
    this.disabledIcon = disabledIcon;
    firePropertyChange(DISABLED_ICON, oldValue, disabledIcon);
  }

  /**
   * Single point through which every setter fires, open to subclasses.
   */
  protected void firePropertyChange(String propertyName,
      Object oldValue, Object newValue) {
    pcs.firePropertyChange(propertyName, oldValue, newValue);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    pcs.addPropertyChangeListener(listener);
  }

  @Override
  public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    pcs.addPropertyChangeListener(propertyName, listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    pcs.removePropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    pcs.removePropertyChangeListener(propertyName, listener);
  }

}
