/*
 * Verifier that accepts any installation: both initialization and database verification do nothing
 * and never fail.
 */
package com.norvatro.server.verifier.local;

import com.norvatro.server.verifier.InstallationVersionInfo;
import com.norvatro.server.verifier.InstallationVersionVerifier;

public class LocalInstallationVerifier implements InstallationVersionVerifier {

  public void initialize(InstallationVersionInfo versionInfo) {
  }
  
  public void verifyDatabase() {
  }

}
