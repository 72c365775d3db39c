package com.norvatro.license;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvatro.services.license.LicensePreferences;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class LicenseManagerTest {

  @Test
  public void everyLicenseIsRefused() throws Exception {
    File store = File.createTempFile("licensePreferences", null);
    store.deleteOnExit();
    LicensePreferences preferences = new LicensePreferences(store);
    LicenseManager manager = new LicenseManager(preferences);
    assertFalse(manager.hasLicense());
    assertFalse(manager.isValid());

    File upload = File.createTempFile("workplace_license", null);
    upload.deleteOnExit();
    FileUtils.writeStringToFile(upload, "not a license");
    try {
      manager.install(upload);
      fail("a file that is no license was installed");
    } catch (Exception expected) {
      // refused
    }
    assertFalse(manager.hasLicense());
    assertFalse(manager.isValid());

    // an installed key is refused too: no keystore ships to verify it with
    LicenseManager withKey = new LicenseManager(preferences) {
      {
        setLicenseKey(new byte[] { 1, 2, 3 });
      }
    };
    assertTrue(withKey.hasLicense());
    assertFalse(withKey.isValid());
  }
}
