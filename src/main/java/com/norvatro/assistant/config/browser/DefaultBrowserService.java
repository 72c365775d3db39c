package com.norvatro.assistant.config.browser;

/**
 * Same single method as DefaultOsBrowserService, but the two types are unrelated.
 */
public interface DefaultBrowserService {

  /**
   * Depending on the operating system, this method returns the default OS
   * browser.
   */
  public abstract Browser getDefaultBrowser();

}
