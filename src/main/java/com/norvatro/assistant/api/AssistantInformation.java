package com.norvatro.assistant.api;

/**
 * Only the application title; the vendor name comes from VendorInformation.
 */
public interface AssistantInformation {
  /**
   * Returns the title of the application.
   */
  String getApplicationTitle();
}
