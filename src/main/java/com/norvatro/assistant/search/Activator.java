/*
 * Starts the search bundle, once its license-aware base class lets it run. It first puts two local
 * services into the OsgiServiceLocator: a localized messages provider and the default set of
 * result item parsers. It then sets up tracking for the file system, server, connection and UI
 * services, and registers two ItemProvider implementations. The parsers must be registered before
 * any search result is parsed, because OpenSearchParser looks them up for every feed entry.
 */
package com.norvatro.assistant.search;

import com.norvatro.assistant.api.J2eeSessionIdProvider;
import com.norvatro.assistant.config.server.api.ServerConfig;
import com.norvatro.assistant.filesystem.FileSystemCacheManager;
import com.norvatro.assistant.filesystem.FileSystemService;
import com.norvatro.assistant.http.api.URLConnectionService;
import com.norvatro.assistant.search.core.server.remote.ResultItemParsers;
import com.norvatro.assistant.search.ui.MainFrameItemProviderImpl;
import com.norvatro.assistant.search.ui.SystrayItemProviderImpl;
import com.norvatro.assistant.ui.api.ItemProvider;
import com.norvatro.assistant.ui.api.LocalizedDialogHelperFactory;
import com.norvatro.assistant.ui.filesystem.actions.api.FileSystemActionBuilder;
import com.norvatro.assistant.ui.filesystem.api.FileSystemIconProvider;
import com.norvatro.assistant.ui.filesystem.api.FileTypeFilterService;
import com.norvatro.assistant.ui.filesystem.api.FilesystemUIComponentBuilder;
import com.norvatro.assistant.ui.main.api.MainFrameService;
import com.norvatro.osgi.AbstractLicenseAwareBundleActivator;
import com.norvatro.osgi.localization.CurrentLocaleService;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.localization.impl.DefaultMessagesProvider;
import com.norvatro.osgi.services.Logger;
import com.norvatro.osgi.services.OsgiServiceLocator;

public class Activator extends AbstractLicenseAwareBundleActivator {

	/**
	 * Assigned only in doStart, so it is null until the bundle has started.
	 */
	private Logger logger;

	@Override
	public void doStart() throws Exception {

		logger = Logger.getLogger(Activator.class);
		
		logger.info("Register local services");
		// Registered under the "local" qualifier, next to any other IMessagesProvider in the
		// locator.
		OsgiServiceLocator.getInstance().loadService(IMessagesProvider.class, "local", getMessagesProvider());
		// OpenSearchParser.parseItem fetches ResultItemParsers from the locator for each entry, so
		// without this registration no result item can be dispatched to its parser.
		OsgiServiceLocator.getInstance().loadService(ResultItemParsers.class, ResultItemParsers.createDefault());
		logger.info("Creating service trackers...");
		trackService(IMessagesProvider.class);
		trackService(LocalizedDialogHelperFactory.class);
		trackService(ServerConfig.class);
		trackService(URLConnectionService.class);
		trackService(FileSystemService.class);
		trackService(J2eeSessionIdProvider.class);
		trackService(FileSystemActionBuilder.class);
		trackService(FilesystemUIComponentBuilder.class);
		trackService(FileSystemIconProvider.class);
		trackService(FileTypeFilterService.class);
		trackService(FileSystemCacheManager.class);
		trackService(MainFrameService.class);
		
		logger.info("Registering item provider for search.");
		registerService(ItemProvider.class, new MainFrameItemProviderImpl());
		// Both providers share the ItemProvider interface, so consumers receive two separate
		// registrations, one for the main frame and one for the system tray.
		registerService(ItemProvider.class, new SystrayItemProviderImpl());
		
		logger.info("Assistant search plugin started.");
	}
	
	/**
	 * Looks up CurrentLocaleService and builds the provider on the "messages" resource base name
	 * with this bundle's class loader, so message keys resolve against this bundle's own
	 * resources.
	 */
	private DefaultMessagesProvider getMessagesProvider() {
		CurrentLocaleService currentLocaleService = OsgiServiceLocator
				.getService(CurrentLocaleService.class);
		return new DefaultMessagesProvider(
				"messages", getClass().getClassLoader(), 
				currentLocaleService);
	}


}
