package com.norvatro.osgi;

import com.norvatro.license.OsgiLicenseControl;

import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceReference;

/**
 * Activator of a bundle that needs a license. Before anything of the bundle starts, the
 * OsgiLicenseControl service is asked whether the bundle's plugin is allowed; the plugin
 * identifier is the activator's package (activator "com.x.Activator" gives "com.x"). Without a
 * license control, or when it does not allow the plugin, start() fails and doStart() does not run.
 */
public abstract class AbstractLicenseAwareBundleActivator extends AbstractBundleActivator {

	public final void start(BundleContext context) throws Exception {
		String pluginIdentifier = getPluginIdentifier();
		if (!isPluginAllowed(context, pluginIdentifier)) {
			throw new BundleException("Bundle '" + context.getBundle().getSymbolicName()
					+ "' is not started: the license does not allow plugin '" + pluginIdentifier + "'.");
		}
		super.start(context);
		doStart();
	}

	public final void stop(BundleContext context) throws Exception {
		try {
			doStop();
		} finally {
			super.stop(context);
		}
	}

	/**
	 * Starts the bundle; runs only when its plugin is licensed.
	 */
	protected abstract void doStart() throws Exception;

	/**
	 * Stops what doStart started beyond the services and trackers of this class, which stop()
	 * releases afterwards.
	 */
	protected void doStop() throws Exception {
		// nothing beyond what stop() releases
	}

	private String getPluginIdentifier() {
		String activator = getClass().getName();
		return activator.substring(0, Math.max(0, activator.lastIndexOf('.')));
	}

	private static boolean isPluginAllowed(BundleContext context, String pluginIdentifier) {
		ServiceReference reference = context.getServiceReference(OsgiLicenseControl.class.getName());
		if (reference == null) {
			return false;
		}
		try {
			OsgiLicenseControl licenseControl = (OsgiLicenseControl) context.getService(reference);
			return licenseControl != null && licenseControl.isPluginAllowed(pluginIdentifier);
		} finally {
			context.ungetService(reference);
		}
	}
}
