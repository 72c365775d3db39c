package com.norvatro.osgi.services;

import com.norvatro.services.ServiceLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;

/**
 * The service locator of an OSGi bundle: services loaded here directly, plus one ServiceTracker
 * per class for services of other bundles. getService(Class) answers from a loaded service first
 * and falls back to the tracker of that class.
 */
public class OsgiServiceLocator extends ServiceLocator {
	private static final OsgiServiceLocator instance = new OsgiServiceLocator();

	private final Map<Class<?>, ServiceTracker> trackers = new HashMap<Class<?>, ServiceTracker>();

	private OsgiServiceLocator() {
	}

	public static OsgiServiceLocator getInstance() {
		return instance;
	}

	/**
	 * Makes the tracker the source of the class's services; a tracker loaded before for the class
	 * is replaced, not closed. The tracker must be open to deliver services.
	 */
	public synchronized void loadServiceTracker(ServiceTracker tracker, Class<?> clazz) {
		trackers.put(clazz, tracker);
	}

	/**
	 * Opens a tracker for the class's services in the given context and loads it for the class.
	 */
	public ServiceTracker trackService(BundleContext context, Class<?> clazz) {
		ServiceTracker tracker = new ServiceTracker(context, clazz.getName(), null);
		tracker.open();
		loadServiceTracker(tracker, clazz);
		return tracker;
	}

	/**
	 * Closes and forgets every loaded tracker. Services loaded directly stay.
	 */
	public synchronized void closeTrackers() {
		for (ServiceTracker tracker : trackers.values()) {
			tracker.close();
		}
		trackers.clear();
	}

	private synchronized ServiceTracker getTracker(Class<?> clazz) {
		return trackers.get(clazz);
	}

	/**
	 * The service loaded under the class's default key; without one, a service of the class's
	 * tracker; null when neither has one.
	 */
	public static <T> T getService(Class<T> clazz) {
		T service = getInstance().lookup(clazz, defaultKey(clazz));
		if (service == null) {
			service = getServiceFromTracker(clazz);
		}
		return service;
	}

	/**
	 * The service loaded under the class and key, or null. Trackers are not asked.
	 */
	public static <T> T getService(Class<T> clazz, Object key) {
		return getInstance().lookup(clazz, key);
	}

	/**
	 * A copy of all services loaded under the class, by key; empty when none is loaded.
	 */
	public static <T> Map<Object, T> getServices(Class<T> clazz) {
		Map<Object, T> services = getInstance().lookupAll(clazz);
		if (services == null) {
			return Collections.emptyMap();
		}
		return services;
	}

	/**
	 * A service of the class's tracker, or null when no tracker is loaded for the class or it
	 * tracks nothing.
	 */
	public static <T> T getServiceFromTracker(Class<T> clazz) {
		ServiceTracker tracker = getInstance().getTracker(clazz);
		if (tracker == null) {
			return null;
		}
		return clazz.cast(tracker.getService());
	}

	/**
	 * All services of the class's tracker, ordered by their references with the comparator;
	 * empty when no tracker is loaded for the class.
	 */
	public static <T> List<T> getServicesFromTracker(Class<T> clazz, Comparator<ServiceReference> order) {
		List<T> services = new ArrayList<T>();
		ServiceTracker tracker = getInstance().getTracker(clazz);
		if (tracker == null) {
			return services;
		}
		// getServiceReferences returns null, not an empty array, when nothing is tracked.
		ServiceReference[] references = tracker.getServiceReferences();
		if (references == null) {
			return services;
		}
		Arrays.sort(references, order);
		for (ServiceReference reference : references) {
			// A service that went away between the two calls is skipped.
			Object service = tracker.getService(reference);
			if (service != null) {
				services.add(clazz.cast(service));
			}
		}
		return services;
	}
}
