package com.norvatro.osgi.services;

import com.norvatro.osgi.AbstractBundleActivator;
import com.norvatro.osgi.localization.CurrentLocaleService;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.impl.DefaultMessages;
import com.norvatro.osgi.localization.impl.PrefixedMessages;

import java.util.Locale;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * The messages of the running bundle: the resource bundle ("messages" unless named) is loaded
 * with the class loader of the bundle's activator, in the current locale. Both are fixed when the
 * object is made, from the locator of the calling bundle or the one given.
 */
public class OsgiDefaultMessages extends DefaultMessages {

	public OsgiDefaultMessages() {
		this(DEFAULT_BUNDLE_NAME);
	}

	public OsgiDefaultMessages(String bundleName) {
		this(bundleName, OsgiServiceLocator.getInstance());
	}

	OsgiDefaultMessages(String bundleName, OsgiServiceLocator locator) {
		this(bundleName, getCurrentLocale(locator), locator);
	}

	OsgiDefaultMessages(String bundleName, Locale locale, OsgiServiceLocator locator) {
		super(bundleName, locale, getBundleClassLoader(locator));
	}

	/**
	 * These messages with the prefix put before every key.
	 */
	public IMessages extend(String prefix) {
		return new PrefixedMessages(this, prefix);
	}

	private static AbstractBundleActivator getActivator(OsgiServiceLocator locator) {
		return locator.service(AbstractBundleActivator.class);
	}

	/**
	 * Outside a started bundle (no activator in the locator) this class's own loader is used.
	 */
	private static ClassLoader getBundleClassLoader(OsgiServiceLocator locator) {
		AbstractBundleActivator activator = getActivator(locator);
		if (activator != null) {
			return activator.getClass().getClassLoader();
		}
		return OsgiDefaultMessages.class.getClassLoader();
	}

	/**
	 * The locale of the CurrentLocaleService in the locator, else of the one registered in the
	 * framework, else the JVM default.
	 */
	private static Locale getCurrentLocale(OsgiServiceLocator locator) {
		CurrentLocaleService localeService = locator.service(CurrentLocaleService.class);
		if (localeService != null) {
			return localeService.getCurrentLocale();
		}
		AbstractBundleActivator activator = getActivator(locator);
		BundleContext context = activator == null ? null : activator.getBundleContext();
		if (context != null) {
			ServiceReference reference = context.getServiceReference(CurrentLocaleService.class.getName());
			if (reference != null) {
				try {
					localeService = (CurrentLocaleService) context.getService(reference);
					if (localeService != null) {
						return localeService.getCurrentLocale();
					}
				} finally {
					context.ungetService(reference);
				}
			}
		}
		return Locale.getDefault();
	}
}
