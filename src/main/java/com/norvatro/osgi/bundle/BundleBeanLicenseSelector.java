/*
 * Decides whether a bundle may be started: bundles not marked as needing a license always pass,
 * and the rest pass only if the license service allows the plugin identifier derived from their
 * activator class.
 */
package com.norvatro.osgi.bundle;

import com.norvatro.license.OsgiLicenseControl;
import com.norvatro.osgi.beans.BundleBean;
import com.norvatro.services.ServiceLocator;
import com.norvatro.util.ItemSelector;

import org.apache.log4j.Logger;

public class BundleBeanLicenseSelector implements ItemSelector<BundleBean> {
  private static final Logger logger = Logger
    .getLogger(BundleBeanLicenseSelector.class);

  @Override
  public boolean match(BundleBean bb) {
    if (!bb.isLicenseRequired()) return true;
    String activator = bb.getActivator();
    if (activator == null) {
      logger.info("Bundle '" + bb.getSymbolicName()
        + "' will not be started because there is no activator.");
      return false;
    }
    // The identifier is everything before the last dot, so com.example.foo.Activator gives
    // com.example.foo.
    String pluginIdentifier = activator.substring(0,
      activator.lastIndexOf('.'));
    // Looked up on each licensed match rather than cached.
    OsgiLicenseControl license = (OsgiLicenseControl) ServiceLocator
      .getService(OsgiLicenseControl.class);
    if (license.isPluginAllowed(pluginIdentifier)) return true;
    else {
      logger.info("Bundle '" + bb.getSymbolicName()
        + "' will not be started due to license restrictions. "
        + "Plugin identifier is '" + pluginIdentifier + "'.");
      return false;
    }
  }
}
