/*
 * Version descriptor for the installed build, built from properties. It adds the verifier class
 * name read under the version.verifier key and a settable data directory, which the production
 * verifier hands to the update manager.
 */
package com.norvatro.server.verifier;

import com.norvatro.version.VersionInfo;

import java.io.File;
import java.util.Properties;

public class InstallationVersionInfo extends VersionInfo {
  
  private static final String CLASSNAME_PROPERTY = "version.verifier";
  
  private File dataLocation;
  
  public InstallationVersionInfo(Properties properties) {
    super(properties);
  }

  public String getVerifierClassName() {
    return getProperties().getProperty(CLASSNAME_PROPERTY);
  }

  public File getDataLocation() {
    return dataLocation;
  }
  
  public void setDataLocation(File dataLocation) {
    this.dataLocation = dataLocation;
  }
}
