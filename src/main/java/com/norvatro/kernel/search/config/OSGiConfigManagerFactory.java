/*
 * Builds an OSGiConfigManager from the given Compass instance, mapping configurator and class
 * loader. It then registers a CompassMappingBundleListener for that manager on the system bundle's
 * context, so bundle events reach it. Each call adds another listener.
 */
package com.norvatro.kernel.search.config;

import com.norvatro.osgi.OsgiLauncher;
import com.norvatro.services.ServiceLocator;

import org.compass.core.Compass;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class OSGiConfigManagerFactory {
	public OSGiConfigManager createOSGiConfigManager(Compass compass,
			CompassMappingConfigurator mappingConfigurator,
			CompassClassLoader compassClassLoader) {
		OSGiConfigManager osgiConfigManager = new OSGiConfigManager(compass,
				mappingConfigurator, compassClassLoader);

		OsgiLauncher osgiLauncher = ServiceLocator.getService(OsgiLauncher.class);
		Bundle systemBundle = osgiLauncher.getSystemBundle();
		BundleContext bundleContext = systemBundle.getBundleContext();
		bundleContext.addBundleListener(new CompassMappingBundleListener(osgiConfigManager));

		return osgiConfigManager;
	}
}
