/*
 * Contract for checking the database against the installed version; initialize comes before
 * verifyDatabase.
 */
package com.norvatro.server.verifier;

public interface InstallationVersionVerifier {

  void initialize(InstallationVersionInfo versionInfo);
  
  void verifyDatabase() throws VerificationException;

}
