package com.norvatro.license;

import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.license.LicenseContentException;

import java.util.Date;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

/**
 * The server's license manager: TrueLicense's manager with the Workplace license parameters,
 * keeping the installed license key in the given preferences. A license counts only when
 * TrueLicense verifies it with the public key of the "keystore" resource and it carries the
 * Workplace license properties (ExtraLicenseProperties) the server reads.
 */
public class LicenseManager extends de.schlichtherle.license.LicenseManager {

  private static final Logger logger = Logger.getLogger(LicenseManager.class);

  /**
   * The not-after date of a license that never ends (9999-12-31 23:59:59 UTC).
   */
  public static final Date INFINITE_DATE = new Date(253402300799000L);

  public LicenseManager(Preferences preferences) {
    super(new WorkplaceLicenseParam(preferences));
  }

  /**
   * True only when the installed license verifies; any failure counts as invalid.
   */
  public boolean isValid() {
    try {
      verify();
      return true;
    } catch (Exception e) {
      logger.debug("License verification failed", e);
      return false;
    }
  }

  /**
   * True when a license key is installed, whether or not it verifies.
   */
  public boolean hasLicense() {
    return getLicenseKey() != null;
  }

  @Override
  protected synchronized void validate(LicenseContent content) throws LicenseContentException {
    super.validate(content);
    if (!(content.getExtra() instanceof ExtraLicenseProperties)) {
      throw new ExtraLicenseContentException("The license carries no Workplace license properties.");
    }
  }
}
