/*
 * Locks and unlocks files on the server, keeps the lock token in each file's MetaData and the file
 * registered in the LocalStore, and notifies LockListeners. lock writes the server token into the
 * meta data; unlock stores a dirty working copy, releases the server lock with that token and
 * clears the token through clearLockInfo. synchronizeLock reconciles a file's local meta data with
 * the server's lock state and is called by the LockServiceHelper created here when the assistant
 * goes online.
 */
package com.norvatro.assistant.filesystem.lock;

import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemLockObject;
import com.norvatro.assistant.filesystem.afs.api.MetaData;
import com.norvatro.assistant.filesystem.afs.api.MetaDataService;
import com.norvatro.assistant.filesystem.store.local.LocalStore;
import com.norvatro.assistant.state.StateManagerWithListenerSupport;
import com.norvatro.services.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class LockServiceImpl implements LockService {

	private static final Logger logger = Logger.getLogger(LockServiceImpl.class);
	
	/**
	 * Passed unchanged to the file object's lock call when no timeout is given.
	 */
	public static final int DEFAULT_LOCK_TIMEOUT = -2;
	
	private final LocalStore localStore;
	
	private LockServiceHelper lockServiceHelper;
	
	private List<LockListener> listeners = new ArrayList<LockListener>();
	
	public LockServiceImpl(LocalStore localStore, StateManagerWithListenerSupport stateManager) {
		this.localStore = localStore;
		this.lockServiceHelper = new LockServiceHelper(this, localStore, stateManager);
	}

	@Override
	public void lock(FileSystemFileObject fileObject) throws FileSystemException {
		lock(fileObject, DEFAULT_LOCK_TIMEOUT);
	}

	@Override
	public void lock(FileSystemFileObject fileObject, int timeout) throws FileSystemException {
		
		// Checked first, so a failure from it happens before the server lock is taken.
		localStore.ensureSameFileForPath(fileObject);

		MetaDataService metaDataService = getMetaDataService();
		MetaData metaData = metaDataService.getMetaData(fileObject);
		FileSystemLockObject lockObject = fileObject.lock(timeout);

		// Null meta data only skips storing the token; the file is still registered and listeners
		// are still notified.
		if (metaData != null) {
			metaData.setLockToken(lockObject.getToken());
			metaDataService.storeMetaData(metaData);
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("Lock acquired for " + lockObject.getTimeout() + " seconds");
		}
		
		//regardless whether we have set the lock on the server now or whether it was already locked, we have to put it into the local store again.
		localStore.ensureRegistered(fileObject, false);
		
		notifyLockCreated(fileObject);
	}

	@Override
	public void unlock(FileSystemFileObject fileObject) throws FileSystemException {
		unlock(fileObject, false);
	}

	@Override
	public void unlock(FileSystemFileObject fileObject, boolean discardChanges) throws FileSystemException {
		
		localStore.ensureSameFileForPath(fileObject);
		
		MetaDataService metaDataService = getMetaDataService();
		MetaData metaData = metaDataService.getMetaData(fileObject);
		
		// Only a file whose meta data marks it as locally locked can be unlocked; otherwise
		// IllegalStateException is thrown before anything changes.
		if (!metaData.isLocalLocked()) {
			throw new IllegalStateException("The file is not locally locked.");
		}

		// When discardChanges is true or the file is clean, the working copy is not written; a
		// dirty copy is stored before the server lock is released.
		if (!discardChanges && metaData.isDirty()) {
			//store the contents to the local store
			localStore.storeWorkingCopy(fileObject);
			metaData.setDirty(false);
		}
		
		fileObject.unlock(metaData.getLockToken());
		
		//now that the working copy is stored, we can update the working copy version in the meta data
		metaData.setWorkingCopyVersionNumber(fileObject.getPublishedVersion().getNumber());
		clearLockInfo(fileObject);
		
		if (logger.isDebugEnabled()) {
			logger.debug("Lock released");
		}
	}

	private MetaDataService getMetaDataService() {
		return ServiceLocator.getService(MetaDataService.class);
	}

	@Override
	public boolean synchronizeLock(FileSystemFileObject file) {
		
		MetaDataService metaDataService = getMetaDataService();
		
		try {

			localStore.ensureSameFileForPath(file);
			MetaData metaData = metaDataService.getMetaData(file);
			
			// Three cases: a local token the server still holds returns true; a token the server
			// no longer holds with an out-of-date working copy returns false and keeps the lock
			// info; otherwise the lock info is cleared and the file goes on to be locked anew.
			if (metaData.isLocalLocked()) {
				if (file.hasLockToken(metaData.getLockToken())) {
					if (logger.isDebugEnabled()) {
						logger.debug("Local resource " + file.getName() + " lock information valid.");
					}
					return true;
				} else {
					if (localStore.hasWorkingCopy(file) && !localStore.isWorkingCopyUpToDate(file)) {
						if (logger.isDebugEnabled()) {
							logger.debug("Local resource " + file.getName() + " is not up to date");
						}
						return false;
					} else {
						clearLockInfo(file);
					}
						
				}
			}
			
			// A server lock with no valid local token belongs to someone else, so the file is left
			// as it is and false is returned; an unlocked file is locked through lock() with the
			// default timeout.
			if (file.isLocked()) {
				if (logger.isDebugEnabled()) {
					logger.debug("Inconsistent lock information for resource " + file.getName());
				}
				return false;
			}
			
			if (logger.isDebugEnabled()) {
				logger.debug("Lock resource " + file.getName());
			}
			lock(file);
			
			return true;

		} catch (Exception e) {
			logger.error(e, e);
		}

		return false;
	}

	@Override
	public void clearLockInfo(FileSystemFileObject file) throws FileSystemException {
		if (logger.isDebugEnabled()) {
			logger.debug("Clearing lock information of " + file.getName());
		}
		MetaDataService metaDataService = getMetaDataService();
		// Clears the token and notifies lockReleased without contacting the server, as
		// synchronizeLock and the stale-lock cleanup require.
		MetaData metaData = metaDataService.getMetaData(file);
		
		metaData.setLockToken(null);
		metaDataService.storeMetaData(metaData);
		
		notifyLockReleased(file);
	}

	public int countLockedFiles() {
		return lockServiceHelper.countLockedFiles();
	}

	private void notifyLockCreated(FileSystemFileObject file) {
		// Iterates over a copy so listeners may register or unregister while being notified; one
		// listener's exception is logged without stopping the others.
		for (LockListener listener : new ArrayList<LockListener>(listeners)) {
			try {
				listener.lockCreated(file);
			} catch (Exception e) {
				logger.error(e, e);
			}
		}
	}
	
	private void notifyLockReleased(FileSystemFileObject file) {
		for (LockListener listener : new ArrayList<LockListener>(listeners)) {
			try {
				listener.lockReleased(file);
			} catch (Exception e) {
				logger.error(e, e);
			}
		}
	}
	
	public void addLockListener(LockListener l) {
		listeners.add(l);
	}

	public void removeLockListener(LockListener l) {
		listeners.remove(l);
	}

}
