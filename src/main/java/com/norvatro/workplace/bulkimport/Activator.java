package com.norvatro.workplace.bulkimport;

import com.norvatro.osgi.AbstractLicenseAwareBundleActivator;
import com.norvatro.osgi.localization.CurrentLocaleService;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.localization.impl.DefaultMessagesProvider;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.plugins.filesystem.locking.LockFactory;
import com.norvatro.plugins.filesystem.mounts.api.IMountFactory;
import com.norvatro.plugins.usermanagement.user.api.CurrentUserService;
import com.norvatro.ricli.components.image.OsgiBundleResourceLoader;
import com.norvatro.ricli.components.image.ResourceLoader;
import com.norvatro.ricli.program.studio.selectors.tools.Tool;
import com.norvatro.services.api.BackgroundService;
import com.norvatro.services.api.Locations;
import com.norvatro.workplace.bulkimport.gui.BulkImportTool;
import com.norvatro.workplace.bulkimport.gui.api.SourceProviderEditorService;

/**
 * Starts the bulk import tool: it tracks the server services the wizard and the importer look up,
 * loads this bundle's images and messages, and registers the tool with the Studio. The source
 * providers (server folder, zip upload) come from their own bundles as SourceProviderEditorService.
 */
public class Activator extends AbstractLicenseAwareBundleActivator {

	@Override
	public void doStart() throws Exception {
		trackService(CurrentLocaleService.class);
		trackService(CurrentUserService.class);
		trackService(DirectoryFileSystemLocker.class);
		trackService(LockFactory.class);
		trackService(IFileFactory.class);
		trackService(IFileVersionedContentStorage.class);
		trackService(IMountFactory.class);
		trackService(Locations.class);
		trackService(BackgroundService.class);
		trackService(SourceProviderEditorService.class);

		// The tool, the program and the sections read images and messages through the locator
		// when they are built, so both are loaded before the tool is registered.
		OsgiServiceLocator serviceLocator = OsgiServiceLocator.getInstance();
		serviceLocator.loadService(ResourceLoader.class, new OsgiBundleResourceLoader(getBundleContext()));
		serviceLocator.loadService(IMessagesProvider.class, new DefaultMessagesProvider("messages",
				getClass().getClassLoader(), OsgiServiceLocator.getService(CurrentLocaleService.class)));

		registerService(Tool.class, new BulkImportTool());
	}
}
