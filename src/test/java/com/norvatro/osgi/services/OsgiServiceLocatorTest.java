package com.norvatro.osgi.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.norvatro.osgi.EmbeddedFelix;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class OsgiServiceLocatorTest {

	public interface Greeter {
	}

	public static class GreeterImpl implements Greeter {
	}

	@Rule
	public EmbeddedFelix felix = new EmbeddedFelix();

	@After
	public void forgetTrackers() {
		OsgiServiceLocator.getInstance().closeTrackers();
	}

	@Test
	public void loadedServiceComesFirstAndTheTrackerIsTheFallBack() {
		BundleContext context = felix.getContext();
		OsgiServiceLocator locator = OsgiServiceLocator.getInstance();
		Greeter registered = new GreeterImpl();
		context.registerService(Greeter.class.getName(), registered, null);
		// registered in the framework, but no tracker loaded for it yet
		assertNull(OsgiServiceLocator.getService(Greeter.class));

		locator.trackService(context, Greeter.class);
		assertSame(registered, OsgiServiceLocator.getService(Greeter.class));

		Greeter loaded = new GreeterImpl();
		locator.loadService(Greeter.class, loaded);
		assertSame(loaded, OsgiServiceLocator.getService(Greeter.class));
		assertSame(registered, OsgiServiceLocator.getServiceFromTracker(Greeter.class));
		// a keyed lookup answers from loaded services only
		assertNull(OsgiServiceLocator.getService(Greeter.class, "local"));

		locator.unloadService(Greeter.class);
		assertSame(registered, OsgiServiceLocator.getService(Greeter.class));
		assertEquals(0, OsgiServiceLocator.getServices(Greeter.class).size());

		locator.closeTrackers();
		assertNull(OsgiServiceLocator.getService(Greeter.class));
	}

	@Test
	public void trackedServicesComeInTheOrderOfTheirReferences() {
		BundleContext context = felix.getContext();
		Greeter first = new GreeterImpl();
		Greeter second = new GreeterImpl();
		context.registerService(Greeter.class.getName(), second, new Hashtable<String, String>(Collections.singletonMap("name", "b")));
		context.registerService(Greeter.class.getName(), first, new Hashtable<String, String>(Collections.singletonMap("name", "a")));
		OsgiServiceLocator.getInstance().trackService(context, Greeter.class);

		Comparator<ServiceReference> byName = new Comparator<ServiceReference>() {
			public int compare(ServiceReference r1, ServiceReference r2) {
				return ((String) r1.getProperty("name")).compareTo((String) r2.getProperty("name"));
			}
		};
		assertEquals(Arrays.asList(first, second), OsgiServiceLocator.getServicesFromTracker(Greeter.class, byName));
	}
}
