package com.norvatro.osgi.services;

import com.norvatro.services.ServiceLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;

/**
 * The service locator of an OSGi bundle: services loaded here directly, plus one ServiceTracker
 * per class for services of other bundles. getService(Class) answers from a loaded service first
 * and falls back to the tracker of that class. Code of a bundle (the nearest caller whose class
 * the framework loaded) gets its bundle's own locator, which falls back to the one of the code
 * outside the bundles.
 */
public class OsgiServiceLocator extends ServiceLocator {
	private static final OsgiServiceLocator instance = new OsgiServiceLocator(null);

	private static final Map<ClassLoader, OsgiServiceLocator> bundleLocators = new WeakHashMap<ClassLoader, OsgiServiceLocator>();

	private final Map<Class<?>, ServiceTracker> trackers = new HashMap<Class<?>, ServiceTracker>();

	private final OsgiServiceLocator shared;

	private OsgiServiceLocator(OsgiServiceLocator shared) {
		this.shared = shared;
	}

	public static OsgiServiceLocator getInstance() {
		for (Class<?> caller : Callers.INSTANCE.getClassContext()) {
			OsgiServiceLocator locator = getInstance(caller);
			if (locator != instance) {
				return locator;
			}
		}
		return instance;
	}

	/**
	 * The locator of the bundle whose class loader loaded the class; for a class from outside the
	 * bundles, the shared one.
	 */
	public static OsgiServiceLocator getInstance(Class<?> clazz) {
		ClassLoader loader = clazz.getClassLoader();
		if (loader == null || !loader.getClass().getName().startsWith("org.apache.felix.")) {
			return instance;
		}
		synchronized (bundleLocators) {
			OsgiServiceLocator locator = bundleLocators.get(loader);
			if (locator == null) {
				locator = new OsgiServiceLocator(instance);
				bundleLocators.put(loader, locator);
			}
			return locator;
		}
	}

	/** The classes of the methods on the stack, which SecurityManager gives its subclasses. */
	private static class Callers extends SecurityManager {
		static final Callers INSTANCE = new Callers();

		protected Class<?>[] getClassContext() {
			return super.getClassContext();
		}
	}

	public <T> T lookup(Class<T> clazz, Object key) {
		T service = super.lookup(clazz, key);
		return service == null && shared != null ? shared.lookup(clazz, key) : service;
	}

	protected <T> Map<Object, T> lookupAll(Class<T> clazz) {
		Map<Object, T> services = super.lookupAll(clazz);
		return services == null && shared != null ? shared.lookupAll(clazz) : services;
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

	private ServiceTracker getTracker(Class<?> clazz) {
		ServiceTracker tracker;
		synchronized (this) {
			tracker = trackers.get(clazz);
		}
		return tracker == null && shared != null ? shared.getTracker(clazz) : tracker;
	}

	/**
	 * The service loaded under the class's default key; without one, a service of the class's
	 * tracker; null when neither has one.
	 */
	public static <T> T getService(Class<T> clazz) {
		return getInstance().service(clazz);
	}

	/**
	 * As getService, in this locator.
	 */
	public <T> T service(Class<T> clazz) {
		T service = lookup(clazz, defaultKey(clazz));
		ServiceTracker tracker = service == null ? getTracker(clazz) : null;
		return tracker == null ? service : clazz.cast(tracker.getService());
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
