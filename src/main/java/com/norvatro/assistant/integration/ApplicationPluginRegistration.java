package com.norvatro.assistant.integration;

import com.norvatro.assistant.integration.extension.ApplicationExtensionProvider;
import com.norvatro.assistant.osgi.OsgiLauncher;
import com.norvatro.services.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import org.osgi.util.tracker.ServiceTracker;

/**
 * Keeps track of the application extensions (office plug-ins) that the OSGi bundles offer as
 * {@link ApplicationExtensionProvider} services.
 */
public class ApplicationPluginRegistration {

	private ServiceTracker tracker;

	/**
	 * Starts tracking the providers; the OsgiLauncher must be loaded in the ServiceLocator.
	 */
	public void start() {
		tracker = ServiceLocator.getService(OsgiLauncher.class)
				.createServiceTracker(ApplicationExtensionProvider.class);
	}

	/**
	 * @return a new list of all providers registered now.
	 */
	public List<ApplicationExtensionProvider> getApplicationExtensions() {
		List<ApplicationExtensionProvider> result = new ArrayList<ApplicationExtensionProvider>();
		Object[] services = tracker.getServices();
		if (services != null) {
			for (Object service : services) {
				result.add((ApplicationExtensionProvider) service);
			}
		}
		return result;
	}

	/**
	 * @return a new list of the providers that support the application; the caller may change it.
	 */
	public List<ApplicationExtensionProvider> getApplicationExtensions(Application application) {
		List<ApplicationExtensionProvider> result = getApplicationExtensions();
		for (int i = result.size() - 1; i >= 0; i--) {
			if (!result.get(i).supports(application)) {
				result.remove(i);
			}
		}
		return result;
	}
}
