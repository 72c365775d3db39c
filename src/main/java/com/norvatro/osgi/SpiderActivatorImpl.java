/*
 * Acts as a framework activator. On start it registers the platform services in the OSGi registry,
 * publishing some also through ServiceLocator, then opens the assistant-bundle servlet and the
 * SOAP exporter. Registrations made through its registerService methods are recorded per class,
 * which lets unregisterService remove chosen ones and stop unregister the rest. Trackers created
 * here are opened at once and kept so stop can close them. The context is set in start and cleared
 * in stop, so registration and tracker creation only work in between.
 */
package com.norvatro.osgi;

import com.norvatro.osgi.bundle.AssistantBundleMatcherProvider;
import com.norvatro.osgi.localization.CurrentLocaleService;
import com.norvatro.osgi.services.assistant.bundles.AssistantBundleMatcherProviderImpl;
import com.norvatro.osgi.services.assistant.bundles.AssistantBundleProviderImpl;
import com.norvatro.osgi.services.assistant.bundles.AssistantBundleProviders;
import com.norvatro.osgi.services.assistant.bundles.AssistantBundleServlet;
import com.norvatro.osgi.services.assistant.bundles.api.AssistantBundleProvider;
import com.norvatro.osgi.services.file.TempFileService;
import com.norvatro.osgi.services.file.TempFileServiceFactory;
import com.norvatro.osgi.services.http.WorkplaceHttpService;
import com.norvatro.osgi.services.prefs.SpiderPreferencesController;
import com.norvatro.osgi.services.prefs.SpiderPreferencesProviderImpl;
import com.norvatro.osgi.services.prefs.api.SpiderPreferencesProvider;
import com.norvatro.osgi.services.soap.SoapServiceExporter;
import com.norvatro.plugins.usermanagement.user.api.CurrentUserService;
import com.norvatro.security.PrivilegedServiceImpl;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.BackgroundService;
import com.norvatro.services.api.PrivilegedService;
import com.norvatro.services.context.BackgroundServiceImpl;
import com.norvatro.services.context.CurrentUserServiceImpl;
import com.norvatro.services.language.CurrentLocaleServiceImpl;
import com.norvatro.util.KeyValuePair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Filter;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.http.HttpService;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

public class SpiderActivatorImpl implements SpiderActivator {
	private static final Logger logger = Logger.getLogger(SpiderActivatorImpl.class);

	/**
	 * Null before start and after stop.
	 */
	private BundleContext context = null;
	private SpiderPreferencesController preferencesController;
	private WorkplaceHttpService httpService;
	/**
	 * Maps each service class to its registrations in the order they were made.
	 */
	private HashMap<Class<? extends Object>, List<ServiceRegistration>> services = new HashMap<Class<? extends Object>, List<ServiceRegistration>>();
	private ServiceTracker assistantBundleProviders;
	private SoapServiceExporter soapServiceExporter;
	/**
	 * Trackers opened through createServiceTracker, all closed by stop.
	 */
	private List<ServiceTracker> serviceTrackers = new ArrayList<ServiceTracker>();

	@Override
	public void start(BundleContext context) {
		this.context = context;

		// The HTTP service comes first because the servlet and SOAP exporter set up later in start
		// depend on it.
		httpService = new WorkplaceHttpService(context.getBundle());
		registerService(HttpService.class, httpService);

		preferencesController = new SpiderPreferencesController();
		preferencesController.start(this);

		registerService(SpiderPreferencesProvider.class, new SpiderPreferencesProviderImpl());

		CurrentLocaleService currentLocaleService = new CurrentLocaleServiceImpl();
		registerService(CurrentLocaleService.class, currentLocaleService);
		// Published both in the OSGi registry and in ServiceLocator, so code outside bundles
		// reaches the same instance.
		ServiceLocator.getInstance().loadService(CurrentLocaleService.class, currentLocaleService);

		CurrentUserService currentUserService = new CurrentUserServiceImpl();
		registerService(CurrentUserService.class, currentUserService);
		ServiceLocator.getInstance().loadService(CurrentUserService.class, currentUserService);

		BackgroundService backgroundService = new BackgroundServiceImpl();
		registerService(BackgroundService.class, backgroundService);

		PrivilegedService privilegedService = new PrivilegedServiceImpl();
		registerService(PrivilegedService.class, privilegedService);

		// Registered as a ServiceFactory, so the framework asks the factory for an instance per
		// using bundle instead of sharing one object.
		registerService(TempFileService.class, new TempFileServiceFactory(), null);

		registerService(AssistantBundleMatcherProvider.class, new AssistantBundleMatcherProviderImpl());
		registerService(AssistantBundleProvider.class, "SystemAssistantBundleProvider", new AssistantBundleProviderImpl());
		// Tracks every AssistantBundleProvider, the system one just registered included. It is
		// opened before being handed to AssistantBundleProviders and the servlet, which read
		// providers through it.
		assistantBundleProviders = new ServiceTracker(context, AssistantBundleProvider.class.getName(), null);
		assistantBundleProviders.open();
		registerService(AssistantBundleProviders.class, "AssistantBundleProviders", new AssistantBundleProviders(assistantBundleProviders));
		try {
			// A servlet failure is only logged, so start goes on and the other services stay
			// registered.
			httpService.registerServlet("/assistant-bundle", new AssistantBundleServlet(context, assistantBundleProviders), null,
					null);
		} catch (Exception e) {
			logger.fatal(e, e);
		}
		// Publishes the services registered with SOAP.service.name, the two above among them.
		soapServiceExporter = new SoapServiceExporter(context, httpService);
		try {
			soapServiceExporter.start();
		} catch (Exception e) {
			logger.fatal(e, e);
		}
	}

	/**
	 * Adds the SOAP.service.name property so the SOAP exporter can pick the service up.
	 */
	private <T> void registerService(Class<T> clazz, String serviceName, T service) {
		Hashtable props = new Hashtable();
		props.put("SOAP.service.name", serviceName);

		registerService(clazz, service, props);
	}

	public synchronized <T> void registerService(Class<T> clazz, T service) {
		// The cast selects the Dictionary overload rather than the varargs one; null means no
		// properties.
		registerService(clazz, service, (Dictionary) null);
	}

	/**
	 * Pairs are copied into a Hashtable, where a repeated key keeps the last value and a null key
	 * or value makes Hashtable throw NullPointerException.
	 */
	public synchronized <T> void registerService(Class<T> clazz, T service, KeyValuePair<Object, Object>... properties) {
		Dictionary propertiesDict = new Hashtable();
		KeyValuePair[] propertyArray = properties;
		int length = propertyArray.length;

		for (int i = 0; i < length; i++) {
			KeyValuePair property = propertyArray[i];
			propertiesDict.put(property.getKey(), property.getValue());
		}

		registerService(clazz, service, propertiesDict);
	}

	/**
	 * Same bookkeeping as the object overload below, for service factories.
	 */
	public synchronized <T> void registerService(Class<T> clazz, ServiceFactory service, Dictionary<?, ?> dictionary) {
		List registrations = (List) this.services.get(clazz);

		if (registrations == null) {
			registrations = new ArrayList();
			this.services.put(clazz, registrations);
		}

		// Needs the context set by start. Registrations are appended without checking for
		// duplicates, so registering one object twice records two registrations.
		registrations.add(this.context.registerService(clazz.getName(), service, dictionary));
	}

	public synchronized <T> void registerService(Class<T> clazz, T service, Dictionary<?, ?> dictionary) {
		List registrations = (List) this.services.get(clazz);

		if (registrations == null) {
			registrations = new ArrayList();
			this.services.put(clazz, registrations);
		}

		registrations.add(this.context.registerService(clazz.getName(), service, dictionary));
	}

	/**
	 * Removes registrations for the class: all of them when service is null, else those whose
	 * registered object is the given instance.
	 */
	public synchronized void unregisterService(Class<? extends Object> clazz, Object service) {
		List registrations = (List) this.services.get(clazz);

		if (registrations != null) {
			Iterator registrationsIterator = registrations.iterator();

			while (registrationsIterator.hasNext()) {
				ServiceRegistration serviceRegistration = (ServiceRegistration) registrationsIterator.next();

				// a null service removes every registration for the class
				if (service == null) {
					registrationsIterator.remove();
					serviceRegistration.unregister();
				} else {
					ServiceReference reference = serviceRegistration.getReference();

					if (reference == null) {
						continue;
					}
					// getService and ungetService are paired so the usage count is unchanged. The
					// match is by identity, so an equal but distinct object is not removed.
					Object getService = this.context.getService(reference);
					this.context.ungetService(reference);

					if (getService != service) {
						continue;
					}
					registrationsIterator.remove();
					serviceRegistration.unregister();
				}
			}
			// Empty lists are dropped, so the map holds only classes with live registrations.
			if (registrations.size() == 0)
				this.services.remove(clazz);
		}
	}

	public <T> List<T> getServices(Class<T> clazz, String filter) throws InvalidSyntaxException {
		// A null filter matches every service of the class. No match gives an empty list, and
		// services that return null from getService are skipped.
		ServiceReference[] references = this.context.getServiceReferences(clazz.getName(), filter);
		if (references == null) {
			return Collections.emptyList();
		}
		List services = new ArrayList();

		for (ServiceReference reference : references) {
			Object service = this.context.getService(reference);
			if (service != null)
				services.add((T) service);
		}
		return services;
	}

	public <T> List<T> getServices(Class<T> clazz) {
		try {
			return getServices(clazz, null);
		} catch (InvalidSyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	public void stop(BundleContext ctx) {
		// From here on, registration and tracker creation can no longer be used.
		this.context = null;

		preferencesController.stop(this);

		assistantBundleProviders.close();
		soapServiceExporter.stop();

		// Unregisters everything still recorded, including services other code added through
		// registerService.
		for (List registrations : this.services.values()) {
			for (ServiceRegistration registration : (List<ServiceRegistration>) registrations)
				registration.unregister();
		}
		this.services.clear();

		for (ServiceTracker st : serviceTrackers) {
			st.close();
		}
		serviceTrackers.clear();
	}

	public BundleContext getBundleContext()
	{
		return this.context;
	}

	public ServiceTracker createServiceTracker(Class<?> clazz, ServiceTrackerCustomizer customizer)
	{
		try {
			// For a class named example.Service, the filter reads (objectClass=example.Service).
			Filter filter = this.context.createFilter("(objectClass=" + clazz.getName() + ")");

			return createServiceTracker(filter, customizer);
		} catch (InvalidSyntaxException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public ServiceTracker createServiceTracker(Class<?> clazz, Filter filter, ServiceTrackerCustomizer customizer)
	{
		try {
			// The given filter's text is already parenthesised and is appended as is. For example,
			// (name=x) gives (&(objectClass=example.Service)(name=x)).
			Filter filter2 = this.context.createFilter("(&(objectClass=" + clazz.getName() + ")" + filter.toString() + ")");

			return createServiceTracker(filter2, customizer);
		} catch (InvalidSyntaxException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public ServiceTracker createServiceTracker(Class<?> clazz, String filter, ServiceTrackerCustomizer customizer)
			throws InvalidSyntaxException
	{
		// Here the caller passes a bare expression, which is wrapped: name=x gives
		// (&(objectClass=example.Service)(name=x)). Unlike the other overloads, a bad filter
		// raises InvalidSyntaxException itself.
		Filter filter2 = this.context.createFilter("(&(objectClass=" + clazz.getName() + ")(" + filter + "))");

		return createServiceTracker(filter2, customizer);
	}

	public ServiceTracker createServiceTracker(Filter filter, ServiceTrackerCustomizer customizer)
	{
		ServiceTracker st = new ServiceTracker(this.context, filter, customizer);
		// Recorded before opening, so stop closes it even if the caller never does.
		this.serviceTrackers.add(st);
		st.open();
		return st;
	}

	public void stopServiceTracker(ServiceTracker tracker)
	{
		// Removing it from the list keeps stop from closing it a second time.
		this.serviceTrackers.remove(tracker);
		tracker.close();
	}
}
