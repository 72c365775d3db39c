package com.norvatro.osgi;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.osgi.services.log.ExtendedLogService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceRegistration;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * Base of the bundle activators. start() keeps the bundle context, puts the activator into the
 * bundle's OsgiServiceLocator (code of the bundle finds its context there) and tracks the log
 * service the bundle's Logger writes to. Every service registered and tracker created through
 * this class is released again by stop().
 */
public abstract class AbstractBundleActivator implements BundleActivator {

	protected BundleContext context;

	private final List<ServiceRegistration> registrations = new ArrayList<ServiceRegistration>();
	private final List<ServiceTracker> trackers = new ArrayList<ServiceTracker>();

	public void start(BundleContext context) throws Exception {
		this.context = context;
		OsgiServiceLocator.getInstance(getClass()).loadService(AbstractBundleActivator.class, this);
		createAndLoadTracker(ExtendedLogService.class);
	}

	/**
	 * Closes the trackers, newest first, then unregisters the services.
	 */
	public void stop(BundleContext context) throws Exception {
		List<ServiceTracker> openTrackers;
		List<ServiceRegistration> openRegistrations;
		synchronized (this) {
			openTrackers = new ArrayList<ServiceTracker>(trackers);
			openRegistrations = new ArrayList<ServiceRegistration>(registrations);
			trackers.clear();
			registrations.clear();
		}
		Collections.reverse(openTrackers);
		for (ServiceTracker tracker : openTrackers) {
			tracker.close();
		}
		for (ServiceRegistration registration : openRegistrations) {
			try {
				registration.unregister();
			} catch (IllegalStateException e) {
				// already unregistered by the subclass
			}
		}
		OsgiServiceLocator locator = OsgiServiceLocator.getInstance(getClass());
		if (locator.lookup(AbstractBundleActivator.class, AbstractBundleActivator.class.getName()) == this) {
			locator.unloadService(AbstractBundleActivator.class);
		}
		this.context = null;
	}

	public BundleContext getBundleContext() {
		return context;
	}

	protected <T> ServiceRegistration registerService(Class<T> clazz, T service) {
		return register(clazz, service, null);
	}

	protected <T> ServiceRegistration registerService(Class<T> clazz, T service, Dictionary<?, ?> properties) {
		return register(clazz, service, properties);
	}

	/**
	 * Registers the service with its name in the SOAP.service.name property, under which it is
	 * published as a SOAP service.
	 */
	protected <T> ServiceRegistration registerService(Class<T> clazz, T service, String soapServiceName) {
		Dictionary<Object, Object> properties = new Hashtable<Object, Object>();
		properties.put("SOAP.service.name", soapServiceName);
		return register(clazz, service, properties);
	}

	/**
	 * The framework asks the factory for a separate service object for each bundle that gets the
	 * service.
	 */
	protected ServiceRegistration registerServiceFactory(Class<?> clazz, ServiceFactory factory) {
		return register(clazz, factory, null);
	}

	private synchronized ServiceRegistration register(Class<?> clazz, Object service, Dictionary<?, ?> properties) {
		ServiceRegistration registration = context.registerService(clazz.getName(), service, properties);
		registrations.add(registration);
		return registration;
	}

	/**
	 * Returns an open tracker of the services registered under the class.
	 */
	protected ServiceTracker createTracker(Class<?> clazz) {
		return createTracker(clazz, null);
	}

	/**
	 * Returns an open tracker of the services registered under the class; the customizer, if not
	 * null, sees them come and go, and already registered ones during this call.
	 */
	protected ServiceTracker createTracker(Class<?> clazz, ServiceTrackerCustomizer customizer) {
		ServiceTracker tracker = new ServiceTracker(context, clazz.getName(), customizer);
		synchronized (this) {
			trackers.add(tracker);
		}
		tracker.open();
		return tracker;
	}

	/**
	 * Creates an open tracker of the class and loads it into the OsgiServiceLocator, so that
	 * OsgiServiceLocator.getService(clazz) finds the tracked services.
	 */
	protected ServiceTracker createAndLoadTracker(Class<?> clazz) {
		ServiceTracker tracker = createTracker(clazz);
		OsgiServiceLocator.getInstance(getClass()).loadServiceTracker(tracker, clazz);
		return tracker;
	}

	protected void trackService(Class<?> clazz) {
		createAndLoadTracker(clazz);
	}
}
