/*
 * Runs an uninstall, reporting status text and exceptions through the callback the caller passes
 * in.
 */
package com.norvatro.assistant.config;

public interface UninstallHandler {
  public void uninstall(UninstallUpdateCallback uninstallUpdateCallback);

  public interface UninstallUpdateCallback {
    void setStatusText(String statusText);

    void addException(String message, Throwable cause);
  }
}
