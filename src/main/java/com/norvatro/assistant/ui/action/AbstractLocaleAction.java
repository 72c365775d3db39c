/*
 * Swing action whose name, tooltip and mnemonic come from message keys in a StateDescriptor and
 * are resolved through the current IMessages. On construction it applies the state, subscribes to
 * locale changes in the configuration and watches its own enabled property. A locale change swaps
 * in the new messages and reapplies the keys through localeUpdated. A change of the enabled flag
 * switches to the matching image variant. setState stores a descriptor and applies all its values,
 * icon included, inside a runnable passed to SwingUtil.invokeAndWaitSilent.
 */
package com.norvatro.assistant.ui.action;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.config.change.api.ConfigChange;
import com.norvatro.assistant.config.change.api.ConfigChangeListener;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.swing.SwingUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public abstract class AbstractLocaleAction extends AbstractStringAction {
  /**
   * Replaced by the locale listener, so later key lookups use the bundle for the new locale.
   */
  protected IMessages messages = ApplicationContext.getMessages();
  
  private StateDescriptor state;
  
  /**
   * Refreshes messages first, then localeUpdated, so the refreshed strings come from the new
   * bundle.
   */
  private ConfigChangeListener localeListener = new ConfigChangeListener() {
    @Override
    public void configChanged(ConfigChange change, Object oldValue) {
      SwingUtil.invokeAndWaitSilent(new Runnable() {
        @Override
        public void run() {
          messages = ApplicationContext.getMessages();
          localeUpdated();
        }
      });
    }
  };
  
  private PropertyChangeListener enabledListener = new PropertyChangeListener() {

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Other property changes, such as name or icon updates fired by this action itself, are
      // ignored.
      if (evt.getPropertyName().equals("enabled")) {
        SwingUtil.invokeAndWaitSilent(new Runnable() {
          
          @Override
          public void run() {
            // putIcon dereferences the image, so state without an icon is skipped.
            if (state.getIcon() != null) {
              putIcon(state.getIcon(), isEnabled());
            }
          }
        });
      }
    }
  };
  
  public AbstractLocaleAction(StateDescriptor state) {
    // setState runs before the listeners are added; subclasses overriding it are called here
    // before their own constructor bodies run.
    setState(state);
    Config.getConfigChangeHandler().addListener(ConfigChange.LOCALE, localeListener);
    addPropertyChangeListener(enabledListener);
  }
  
  /**
   * Callback method for updating strings with a different locale.
   */
  protected void localeUpdated() {
    // The icon is not reapplied because it is not a message key.
    putName(state.getName());
    putShortDescription(state.getShortDescription());
    putMnemonic(state.getMnemonic());
  }
  
  public void setState(final StateDescriptor state) {
    this.state = state;
    SwingUtil.invokeAndWaitSilent(new Runnable() {

      @Override
      public void run() {
        putName(state.getName());
        putShortDescription(state.getShortDescription());
        if (state.getIcon() != null) {
          putIcon(state.getIcon(), isEnabled());
        }
        putMnemonic(state.getMnemonic());
      }
    });
  }
  
  public StateDescriptor getState() {
    return state;
  }

  @Override
  protected void putName(String nameKey) {
    String name = null;
    // A null key sets the action value to null, clearing it.
    if (nameKey != null) {
      name = messages.getString(nameKey);
    }
    super.putName(name);
  }
  
  @Override
  protected void putShortDescription(String descriptionKey) {
    String description = null;
    if (descriptionKey != null) {
      description = messages.getString(descriptionKey);
    }
    super.putShortDescription(description);
  }
  
  protected void putMnemonic(String mnemonicKey) {
    Integer mnemonic = null;
    if (mnemonicKey != null) {
      // The mnemonic is the code of the localized string's first character, e.g. "File" gives 'F'
      // = 70; an empty string throws. A null key leaves any existing mnemonic unchanged, unlike
      // name and description.
      mnemonic = new Integer(messages.getString(mnemonicKey).charAt(0));
      super.putMnemonic(mnemonic);
    }
  }
}
