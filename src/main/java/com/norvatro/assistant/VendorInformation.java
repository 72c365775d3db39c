package com.norvatro.assistant;

/**
 * Only the vendor name; the application title comes from AssistantInformation.
 */
public interface VendorInformation {
  /**
   * Returns the vendor of the application.
   * 
   * @return the vendor
   */
  String getVendor();
}
