/*
 * When the bundle starts, registers a single extension provider that serves the OpenOffice plugin
 * package, passing it a tracker for the workplace server service.
 */
package com.norvatro.assistant.ooo;

import com.norvatro.assistant.api.WorkplaceServer;
import com.norvatro.assistant.integration.extension.ApplicationExtensionProvider;
import com.norvatro.osgi.AbstractBundleActivator;

import org.osgi.framework.BundleContext;

public class Activator extends AbstractBundleActivator {

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);

		registerService(ApplicationExtensionProvider.class,
				new OpenOfficePluginExtensionProvider(createTracker(WorkplaceServer.class)));
	}

}
