package com.norvatro.assistant.config.browser;

/**
 * Not a subtype of DefaultBrowserService, so an implementation of one can't stand in for the
 * other.
 */
public interface DefaultOsBrowserService {

  /**
   * Depending on the operating system, this method returns the default OS
   * browser.
   */
  public abstract Browser getDefaultBrowser();

}
