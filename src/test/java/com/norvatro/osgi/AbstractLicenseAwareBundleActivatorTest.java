package com.norvatro.osgi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.norvatro.license.OsgiLicenseControl;
import com.norvatro.osgi.services.OsgiServiceLocator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;

public class AbstractLicenseAwareBundleActivatorTest {

	/**
	 * A licensed plugin; its identifier is this package, com.norvatro.osgi.
	 */
	static class PluginActivator extends AbstractLicenseAwareBundleActivator {
		boolean started;

		@Override
		protected void doStart() {
			started = true;
			registerService(Runnable.class, new Thread());
		}
	}

	@Rule
	public EmbeddedFelix felix = new EmbeddedFelix();

	@Test
	public void startsNothingWithoutLicenseControlOrWhenThePluginIsNotAllowed() throws Exception {
		BundleContext context = felix.getContext();
		PluginActivator activator = new PluginActivator();
		assertRefused(activator, context);

		final List<String> asked = new ArrayList<String>();
		context.registerService(OsgiLicenseControl.class.getName(), new OsgiLicenseControl() {
			public boolean isPluginAllowed(String pluginKey) {
				asked.add(pluginKey);
				return false;
			}
		}, null);
		assertRefused(activator, context);
		assertEquals(1, asked.size());
		assertEquals("com.norvatro.osgi", asked.get(0));
	}

	private void assertRefused(PluginActivator activator, BundleContext context) {
		try {
			activator.start(context);
			fail("started without license");
		} catch (Exception e) {
			assertEquals(BundleException.class, e.getClass());
		}
		assertFalse(activator.started);
		assertNull(context.getServiceReference(Runnable.class.getName()));
		assertNull(OsgiServiceLocator.getService(AbstractBundleActivator.class));
	}
}
