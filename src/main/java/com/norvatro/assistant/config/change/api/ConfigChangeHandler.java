package com.norvatro.assistant.config.change.api;

/**
 * This handles configuration changes in the Assistant and provides an API for
 * clients to be informed when specific configuration changes happened.
 * 
 */
public interface ConfigChangeHandler {

  void fireChange(ConfigChange change, Object value);

  void addListener(ConfigChangeListener listener);

  /**
   * Registers for one change kind only; the one-argument overload takes no change filter.
   */
  void addListener(ConfigChange change, ConfigChangeListener listener);

  void removeListener(ConfigChangeListener listener);

  void removeListener(ConfigChange change, ConfigChangeListener listener);
}
