/*
 * Extends the locale action so that its state can change at runtime. It requires a
 * ModifiableStateDescriptor and listens for that descriptor's property changes. Each change is
 * pushed into the action by localizing the new key or setting the icon. The public setters only
 * update the descriptor; the resulting events are what change the action.
 */
package com.norvatro.assistant.ui.action;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.services.ServiceLocator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public abstract class AbstractModifiableLocaleAction extends AbstractLocaleAction {

  /**
   * Narrower-typed copy of the superclass state, assigned only after super.setState has applied
   * the values.
   */
  private ModifiableStateDescriptor state;
  
  private PropertyChangeListener stateListener;

  public AbstractModifiableLocaleAction(ModifiableStateDescriptor state) {
    this(ServiceLocator.getService(ApplicationContext.class), state);
  }
  
  public AbstractModifiableLocaleAction(ApplicationContext context, ModifiableStateDescriptor state) {
    super(state);
  }
  
  /**
   * First called from the superclass constructor before this class's constructor body, while both
   * fields are still null; the listener is therefore created lazily here.
   */
  @Override
  public void setState(StateDescriptor state) {
    ModifiableStateDescriptor modifiableState = null;
    
    if (state instanceof ModifiableStateDescriptor) {
      modifiableState = (ModifiableStateDescriptor) state;
    } else {
      // Plain descriptors are rejected because their changes could not be observed.
      throw new IllegalArgumentException("state must be an instance of ModifiableStateDescriptor");
    }

    // Detaches from the previous descriptor so its later changes no longer update this action.
    if (this.state != null) {
      this.state.removePropertyChangeListener(stateListener);
    } else if (stateListener == null) {
      stateListener = new StatePropertyChangeListener();
    }
    modifiableState.addPropertyChangeListener(stateListener);
    
    // Applies all values once; the listener only handles later changes.
    super.setState(state);
    this.state = modifiableState;
  }
  
  @Override
  public ModifiableStateDescriptor getState() {
    return state;
  }

  public void setName(String name) {
    getState().setName(name);
  }

  public void setShortDescription(String shortDescription) {
    getState().setShortDescriptrion(shortDescription);
  }

  public void setIcon(AssistantImages.AssistantImage icon) {
    getState().setIcon(icon);
  }

  public void setDisabledIcon(AssistantImages.AssistantImage icon) {
    getState().setDisabledIcon(icon);
  }
  
  private class StatePropertyChangeListener implements PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      String name = evt.getPropertyName();
      if (ModifiableStateDescriptor.NAME.equals(name)) {
        // The new value is a key; putName localizes it before setting it.
        putName((String) evt.getNewValue());
      } else if (ModifiableStateDescriptor.SHORT_DESCRIPTION.equals(name)) {
        putShortDescription((String) evt.getNewValue());
      } else if (isEnabled() && ModifiableStateDescriptor.ICON.equals(name)) {
        putIcon((AssistantImages.AssistantImage) evt.getNewValue(), true);
      } else if (!isEnabled() && ModifiableStateDescriptor.DISABLED_ICON.equals(name)) {
        putIcon((AssistantImages.AssistantImage) evt.getNewValue(), false);
      } else if (ModifiableStateDescriptor.MNEMONIC.equals(name)) {
        // ModifiableStateDescriptor declares no mnemonic setter; this fires only for
        // implementations that emit the MNEMONIC event.
        putMnemonic((String) evt.getNewValue());
      }
    }    
  }
}
