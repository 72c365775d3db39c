/*
 * Starts the bundle by tracking the MSI updater callback factory service and registering one
 * resolver each for Outlook 2003 and Outlook 2007 under the ApplicationResolver interface.
 */
package com.norvatro.workplace.mail.assistant.outlook;

import com.norvatro.assistant.integration.ApplicationResolver;
import com.norvatro.assistant.integration.msi.MsiApplicationPluginUpdaterCallbackFactory;
import com.norvatro.osgi.AbstractLicenseAwareBundleActivator;

import java.util.Dictionary;
import java.util.Hashtable;

public class Activator extends AbstractLicenseAwareBundleActivator {
	@Override
	public void doStart() throws Exception {
		trackService(MsiApplicationPluginUpdaterCallbackFactory.class);

		Dictionary<Object, Object> properties = new Hashtable<Object, Object>();
		// Both resolvers share this one property table, so each is registered with integration
		// type "mail".
		properties.put("com.norvatro.mail.assistant.integration.type", "mail");

		Outlook2003Resolver outlook2003Resolver = new Outlook2003Resolver();
		registerService(ApplicationResolver.class, outlook2003Resolver, properties);

		Outlook2007Resolver outlook2007Resolver = new Outlook2007Resolver();
		registerService(ApplicationResolver.class, outlook2007Resolver, properties);
	}
}
