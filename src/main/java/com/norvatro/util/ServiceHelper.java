/*
 * Registers each service both in the service locator and with the OSGi launcher that the locator
 * holds, and looks services up in the launcher first.
 */
package com.norvatro.util;

import com.norvatro.assistant.osgi.OsgiLauncher;
import com.norvatro.services.ServiceLocator;

import java.util.List;

public class ServiceHelper {

	public static <T> void registerService(Class<T> serviceKey, T service) {
		ServiceLocator.getInstance().loadService(serviceKey, service);
		ServiceLocator.getService(OsgiLauncher.class).registerService(serviceKey, service);
	}

	public static <T> T getService(Class<T> serviceKey) {
		List<T> services = ServiceLocator.getService(OsgiLauncher.class).getServices(serviceKey);
		// If the launcher lists several matches, only the first is returned. The locator is asked
		// only when that list is empty.
		if(!services.isEmpty()) {
			return services.get(0);
		} else {
			return ServiceLocator.getService(serviceKey);
		} 
	}
}
