/*
 * Receives separate callbacks when a server goes online or offline.
 */
package com.norvatro.assistant.api;

public interface WorkplaceServerStatusListener {
  public void online();
  public void offline();
}
