/*
 * Registers one configuration object in the ServiceLocator under each of the six service
 * interfaces it implements, so a later lookup of any of them returns that same object.
 */
package com.norvatro.services;

import com.norvatro.services.api.ErrorReport;
import com.norvatro.services.api.Help;
import com.norvatro.services.api.HttpPath;
import com.norvatro.services.api.Install;
import com.norvatro.services.api.Locations;
import com.norvatro.services.api.Vendor;

/**
 * Provides spiderloader the service configuration. 
 */
public class ConfigurationHelper {
  /**
   * Loads the configuration into spiderloader's ServiceLocator.
   */
  public static <T extends HttpPath & Locations & Install & Help & ErrorReport & Vendor> void loadConfig(T configuration) {
    // The generic bound makes the compiler reject a configuration lacking any of these interfaces;
    // ConfigurationImpl implements all six.
    ServiceLocator.getInstance().loadService(ErrorReport.class, configuration);
    ServiceLocator.getInstance().loadService(Help.class, configuration);
    ServiceLocator.getInstance().loadService(HttpPath.class, configuration);
    ServiceLocator.getInstance().loadService(Install.class, configuration);
    ServiceLocator.getInstance().loadService(Locations.class, configuration);
    ServiceLocator.getInstance().loadService(Vendor.class, configuration);
  }
}
