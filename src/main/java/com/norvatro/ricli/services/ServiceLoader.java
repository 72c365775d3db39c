/*
 * Registers the client's property trackers, workspace module tracker, download service and GUI
 * link services in the given ServiceLocator. Each instance is keyed by the class or interface that
 * callers later pass to getService, as PathBarController does with SecurityProvider.class.
 */
package com.norvatro.ricli.services;

import com.norvatro.osgi.services.OsgiServiceRegistration;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceGuiLinkService;
import com.norvatro.plugins.filesystem.services.impl.FileSystemGuiLinkService;
import com.norvatro.ricli.components.properties.PropertiesTabProviderTracker;
import com.norvatro.ricli.components.properties.grid.PropertiesProviderTracker;
import com.norvatro.ricli.program.workspace.modules.WorkspaceModuleProviderTracker;
import com.norvatro.ricli.services.download.DownloadService;
import com.norvatro.ricli.services.download.impl.DownloadServiceImpl;
import com.norvatro.ricli.services.link.FileSystemGuiLinkServiceImpl;
import com.norvatro.ricli.services.link.WorkspaceGuiLinkServiceImpl;
import com.norvatro.services.ServiceLocator;

public class ServiceLoader {
	public static void loadServices(ServiceLocator serviceLocator, OsgiServiceRegistration sr) {
		serviceLocator.loadService(PropertiesProviderTracker.class, new PropertiesProviderTracker());
		serviceLocator.loadService(PropertiesTabProviderTracker.class, new PropertiesTabProviderTracker());
		serviceLocator.loadService(WorkspaceModuleProviderTracker.class, new WorkspaceModuleProviderTracker());
		// The same DownloadService instance goes into the locator and is also registered through
		// the OSGi registration, so both lookup paths reach one object. The trackers and link
		// services are put only into the locator.
		DownloadService downloadService = new DownloadServiceImpl();
		serviceLocator.loadService(DownloadService.class, downloadService);
		sr.registerService(DownloadService.class, downloadService);
		serviceLocator.loadService(FileSystemGuiLinkService.class, new FileSystemGuiLinkServiceImpl());
		serviceLocator.loadService(WorkspaceGuiLinkService.class, new WorkspaceGuiLinkServiceImpl());
	}
}
