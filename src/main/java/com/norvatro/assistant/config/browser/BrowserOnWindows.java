package com.norvatro.assistant.config.browser;

/**
 * Windows variant that identifies itself by matching the registry's default-browser command
 * string.
 */
public interface BrowserOnWindows extends Browser {
  /**
   * This method specifies if the current implementation of the browser matches
   * the passed String, which contains a string retrieved from the Windows
   * Registry for the default browser command.
   * 
   * @param browser
   * @return true, if that browser handles
   */
  public boolean matchRegistryValue(String browser);
}
