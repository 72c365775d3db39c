/*
 * Gives the license manager what it needs to read and check Workplace licenses: a fixed subject,
 * caller-provided preferences, a cipher parameter and a keystore parameter. Both passwords are
 * rebuilt from long arrays once in the constructor. The getters then return those same objects on
 * every call.
 */
package com.norvatro.license;

import com.norvatro.Keystore;

import de.schlichtherle.license.CipherParam;
import de.schlichtherle.license.DefaultCipherParam;
import de.schlichtherle.license.DefaultKeyStoreParam;
import de.schlichtherle.license.KeyStoreParam;
import de.schlichtherle.license.LicenseParam;
import de.schlichtherle.util.ObfuscatedString;

import java.util.prefs.Preferences;

public class WorkplaceLicenseParam implements LicenseParam {

  private CipherParam cipherParam;
  private KeyStoreParam keyStoreParam;
  private final Preferences preferences;

  public WorkplaceLicenseParam(Preferences preferences) {
    this.preferences = preferences;
    String cipherPassword = new ObfuscatedString(new long[] {-5528127267776377678L, -3672773882994686374L,
        1951017324413684061L, -3940144784746718787L, -3687608190054332565L, -5746168906976867812L,
        7503498729977262188L, -563091441123718966L, -842635705922809632L, -3850600935074610124L,
        -8034937039042796903L, 8236524596167567217L, 6785975537025646626L, -6815006321762183068L}).toString();
    String storePassword = new ObfuscatedString(new long[] {5584461510926264605L, 5367840747844346352L,
        198280591564862189L, 364154341421328229L, 5036909265724029996L}).toString();
    cipherParam = new DefaultCipherParam(cipherPassword);
    // Reads the resource named keystore relative to the Keystore class, under the alias
    // WorkplaceLicense, and passes no key password.
    keyStoreParam = new DefaultKeyStoreParam(Keystore.class, "keystore", "WorkplaceLicense", storePassword, null);
  }

  @Override
  public String getSubject() {
    // Must match the subject recorded in the licenses this parameter set is used to install or
    // verify.
    return "Workplace";
  }

  @Override
  public Preferences getPreferences() {
    return preferences;
  }

  @Override
  public KeyStoreParam getKeyStoreParam() {
    return keyStoreParam;
  }

  @Override
  public CipherParam getCipherParam() {
    return cipherParam;
  }

}
