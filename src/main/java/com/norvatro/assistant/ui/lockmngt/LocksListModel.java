package com.norvatro.assistant.ui.lockmngt;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.MetaData;
import com.norvatro.assistant.filesystem.afs.api.MetaDataService;
import com.norvatro.assistant.filesystem.store.local.LocalStore;
import com.norvatro.assistant.filesystem.store.local.api.LocalFile;
import com.norvatro.assistant.filesystem.webdav.WebdavFileSystemFileObject;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.assistant.ui.filesystem.FileSystemObjectListModel;
import com.norvatro.services.ServiceLocator;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdesktop.swingworker.SwingWorker;

/**
 * List model of the local store's files that are locally locked or dirty and that the user may
 * still edit; it also records server-side deletions and each file's working copy.
 */
public class LocksListModel extends FileSystemObjectListModel {
	private static final Logger logger = Logger.getLogger(LocksListModel.class);
	
	private HashMap<FileSystemFileObject, LocalFile> fileObjectWorkingCopyMap;
	private List<FileSystemFileObject> deletedFiles; 
	
	public LocksListModel() {
		super();
		
		fileObjectWorkingCopyMap  = new HashMap<FileSystemFileObject, LocalFile>();
		deletedFiles = new ArrayList<FileSystemFileObject>();
	}
	
	
	/**
	 * Loads the locally locked or modified files in the background
	 * @param listener The property change listener if to receive status updates
	 */
	public void loadItems(PropertyChangeListener listener) {
		SwingWorker<Void, FileSystemFileObject> worker = new SwingWorker<Void, FileSystemFileObject>() {
			protected void process(java.util.List<FileSystemFileObject> chunks) {
				super.process(chunks);
				
				for (FileSystemFileObject fsObject : chunks) {
					addObject(fsObject);
				}
			};
			
			@Override
			protected Void doInBackground() throws Exception {
				LocalStore localStore = Assistant.getInstance().getFileSystemServiceLocator().getLocalStore();
				List<FileSystemFileObject> files = localStore.listFiles();

				int handledFiles = 0;
				for (FileSystemFileObject fileObject : files) {
					if (fileObject instanceof WebdavFileSystemFileObject) {
						// The no-cache object replaces the original for everything below, so it is
						// what gets published and used as the working-copy map key.
						fileObject = ((WebdavFileSystemFileObject)fileObject).getNoCache();
					}
					handledFiles++;
					// The loop body only runs when the list is non-empty, so size() is never zero
					// here. Progress is set before the file is handled: with 3 files it reports
					// 33, 66 and then 100 while the last file is still being processed.
					setProgress(100 * handledFiles / files.size());
					
					// A failure on one file is logged and skipped so the rest of the scan
					// continues.
					try {
						handleFile(fileObject);
					} catch (Exception e) {
						logger.error("Error while determing lock status for file " + fileObject.getName(), e);
					}
				}
				
				return null;
			}
			
			/**
			 * Determines if the file should be added to the list in the model
			 * @throws FileSystemException 
			 */
			protected void handleFile(FileSystemFileObject fileObject) throws FileSystemException {
				LocalStore localStore = Assistant.getInstance().getFileSystemServiceLocator().getLocalStore();
				MetaDataService metaDataService = ServiceLocator.getService(MetaDataService.class);
				
				MetaData metaData = metaDataService.getMetaData(fileObject);
				LocalFile workingCopy = localStore.getWorkingCopy(fileObject);
				
				// The deletion check must come before the permission check. A missing file is
				// reported only if a working copy remains; otherwise it is dropped silently.
				if (!fileObject.exists() && (metaData.isLocalLocked() || metaData.isDirty())) {
					if (workingCopy == null) {
						return;
					}
					// The file has been deleted on the server
					deletedFiles.add(new DeletedFileSystemFileObject(fileObject));
					return;
				} else if (!fileObject.hasPermissions(new Permission[] { WorkplacePermission.FILE_CONTENTS_EDIT })) {
					// The user doesn't have the necessary edit permissions
					return;
				} else if (metaData.isLocalLocked() || metaData.isDirty()) {
					// The file is published even without a working copy, in which case
					// getLocalFile returns null for it.
					if (workingCopy != null) {
						// The local store still contains a working copy.
						fileObjectWorkingCopyMap.put(fileObject, workingCopy);
					}
					
					// Publish this object in the model.
					publish(fileObject);
				}
			}
		};
		
		if (listener != null) {
			worker.addPropertyChangeListener(listener);
		}
		
		// Returns at once; the model, the deleted list and the working-copy map fill in
		// asynchronously.
		worker.execute();
	}
	
	/**
	 * @return The list of files that have been deleted from the server
	 */
	public List<FileSystemFileObject> getDeletedFiles() {
		// The live list is returned and keeps growing while a load runs.
		return deletedFiles;
	}
	
	/**
	 * Retrieves the working copy for the given file
	 */
	public LocalFile getLocalFile(FileSystemFileObject fileObject) {
		return fileObjectWorkingCopyMap.get(fileObject);
	}
}
