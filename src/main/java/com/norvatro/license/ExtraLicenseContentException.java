/*
 * Signals a failed license content check, carrying a message supplied by the caller.
 */
package com.norvatro.license;

import de.schlichtherle.license.LicenseContentException;

public class ExtraLicenseContentException extends LicenseContentException {
  public ExtraLicenseContentException(String message) {
    super(message);
  }

  /**
   * Returns the message exactly as passed to the constructor rather than the superclass's
   * localized form.
   */
  @Override
  public String getLocalizedMessage() {
    return getMessage();
  }
}
