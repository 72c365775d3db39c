/*
 * Checked exception that SPILocator raises for a missing, unreadable or empty service file, or a
 * provider it cannot load, accept or instantiate.
 */
package com.norvatro.services;

/**
 * Exception while locating a SPI service
 */
public class SPILocatorException extends Exception {
  public SPILocatorException() {
    super();
  }

  public SPILocatorException(String message) {
    super(message);
  }

  public SPILocatorException(Throwable cause) {
    super(cause);
  }

  public SPILocatorException(String message, Throwable cause) {
    super(message, cause);
  }
}
