/*
 * Starts the zip import bundle: it tracks the current locale service, loads a messages provider
 * for the bundle's "messages" resources and registers a ZipSourceProviderEditorService. The
 * messages provider is loaded before the editor service is registered, so editors created through
 * that service can already look up their messages.
 */
package com.norvatro.workplace.bulkimport.zip;

import com.norvatro.osgi.AbstractLicenseAwareBundleActivator;
import com.norvatro.osgi.localization.CurrentLocaleService;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.localization.impl.DefaultMessagesProvider;
import com.norvatro.osgi.services.Logger;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.workplace.bulkimport.gui.api.SourceProviderEditorService;
import com.norvatro.workplace.bulkimport.zip.gui.ZipSourceProviderEditorService;

public class Activator extends AbstractLicenseAwareBundleActivator {

	private Logger logger;

	public void doStart() throws Exception {
		logger = Logger.getLogger(Activator.class);
		logger.info("Starting zip-import source provider");
		
		// Tracking starts before the lookup on the next line, whose result is handed to the
		// messages provider.
		createAndLoadTracker(CurrentLocaleService.class);
		CurrentLocaleService currentLocaleService =
			OsgiServiceLocator.getService(CurrentLocaleService.class);
		
		OsgiServiceLocator.getInstance().loadService(IMessagesProvider.class, 
				new DefaultMessagesProvider("messages", getClass().getClassLoader(), currentLocaleService));
		
		registerService(SourceProviderEditorService.class, new ZipSourceProviderEditorService());

		logger.info("zip-import source provider started");

	}
}
