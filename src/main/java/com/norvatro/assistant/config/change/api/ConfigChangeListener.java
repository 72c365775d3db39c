package com.norvatro.assistant.config.change.api;

import java.util.EventListener;

/**
 * Notified, when the configuration changes in the Assistant.
 * 
 */
public interface ConfigChangeListener extends EventListener {
  /**
   * Invoked, when a configuration change occurs. Note that invokers of this
   * method may choose to not send an old value if there was no old value at
   * all.
   * 
   * @param change
   *          the detected ConfigChange
   * @param oldValue
   *          the old value
   */
  void configChanged(ConfigChange change, Object oldValue);
}
