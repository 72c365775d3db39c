/*
 * Wires up the file-system services in its constructor: a WebdavService registered both in the
 * OSGi bundle context and in the ServiceLocator, a WebdavaMetaDataService, a LocalStore, a
 * LockServiceImpl, a RecycleBin and a MoveServiceImpl. Apart from getLocalStore, the getters look
 * the service up in the ServiceLocator on each call, so they return whatever is registered there
 * at that moment rather than a field of this object.
 */
package com.norvatro.assistant.filesystem;

import com.norvatro.assistant.common.AssistantDirectoryHelper;
import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.filesystem.afs.api.MetaDataService;
import com.norvatro.assistant.filesystem.afs.api.MetaDataStoreException;
import com.norvatro.assistant.filesystem.lock.LockService;
import com.norvatro.assistant.filesystem.lock.LockServiceImpl;
import com.norvatro.assistant.filesystem.store.local.DeletionManager;
import com.norvatro.assistant.filesystem.store.local.LocalStore;
import com.norvatro.assistant.filesystem.store.trash.RecycleBin;
import com.norvatro.assistant.filesystem.webdav.WebdavService;
import com.norvatro.assistant.filesystem.webdav.WebdavaMetaDataService;
import com.norvatro.assistant.http.SessionIdRegistry;
import com.norvatro.assistant.osgi.OsgiLauncher;
import com.norvatro.assistant.state.StateManagerWithListenerSupport;
import com.norvatro.services.ServiceLocator;

import java.io.File;

public class FileSystemServiceLocator {

	private LocalStore localStore;
	private DeletionManager deletionManager;

	public FileSystemServiceLocator(SessionIdRegistry sessionIdRegistry, StateManagerWithListenerSupport stateManager) {

		// Setup the webdav filesystem access.
		WebdavService webdavService = new WebdavService(sessionIdRegistry, Config.getServerConfig());
		OsgiLauncher osgiLauncher = ServiceLocator.getService(OsgiLauncher.class);
		osgiLauncher.getBundleContext().registerService(FileSystemService.class.getName(), webdavService, null);

		// Setup meta data store.
		File localStoreLocation = Config.getClientConfig().getLocalStore();
		deletionManager = new DeletionManager(stateManager);
		MetaDataService metaDataService = new WebdavaMetaDataService(localStoreLocation, deletionManager);

		// Initialize the meta data store.
		try {
			// The meta data service is initialised before it is registered, so a failure aborts
			// construction with a RuntimeException and none of the later services are set up.
			metaDataService.init();
		} catch (MetaDataStoreException e) {
			throw new RuntimeException("Could not initialize meta data service", e);
		}

		ServiceLocator.getInstance().loadService(MetaDataService.class, metaDataService);
		
		//set up local store
		localStore = new LocalStore(localStoreLocation, webdavService, stateManager);
		
		//set up service api

		ServiceLocator.getInstance().loadService(FileSystemService.class, webdavService);
		// LockServiceImpl needs the local store built just above; its constructor also creates a
		// LockServiceHelper that subscribes to the same state manager.
		ServiceLocator.getInstance().loadService(LockService.class, new LockServiceImpl(localStore, stateManager));
		File recyclerDir = new File(AssistantDirectoryHelper.getAssistantDir(), "recycler");
		// Construction fails if the "recycler" directory under the assistant directory neither
		// exists nor can be created; an existing directory is reused as it is.
		if (!recyclerDir.exists() && !recyclerDir.mkdirs()) {
			throw new RuntimeException("Failed to create recycle bin directory");
		}
		else {
			ServiceLocator.getInstance().loadService(RecycleBin.class, new RecycleBin(recyclerDir));
		}
		ServiceLocator.getInstance().loadService(MoveService.class, new MoveServiceImpl());
	}

	public FileSystemService getFileSystemService() {
		return ServiceLocator.getService(FileSystemService.class);
	}

	public LockService getLockService() {
		return ServiceLocator.getService(LockService.class);
	}

	public LocalStore getLocalStore() {
		return localStore;
	}

	/**
	 * Replaces only this field; the LockServiceImpl registered during construction keeps the
	 * LocalStore it was given.
	 */
	public void setLocalStore(LocalStore localStore) {
		this.localStore = localStore;
	}
	
	public MetaDataService getMetaDataService() {
		return ServiceLocator.getService(MetaDataService.class);
	}
	
	public RecycleBin getRecycleBin() {
		return ServiceLocator.getService(RecycleBin.class);
	}
}
