/*
 * Passes lock queries and commands from the office-side XFile wrapper to the file-system lock
 * service. Each method first resolves the XFile into a FileSystemFileObject through one shared
 * FileSystemFactory. It then either asks that object about its lock or hands it to the LockService
 * fetched once at construction. File-system failures are logged and rethrown as
 * OOFileSystemException with only the message, so callers see one exception type.
 */
package com.norvatro.ooo.assistant.files.locks;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.lock.LockService;
import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.assistant.files.XFile;
import com.norvatro.ooo.assistant.util.FileSystemFactory;
import com.sun.star.lib.uno.helper.WeakBase;

import org.apache.log4j.Logger;

public class XLockManagerImpl extends WeakBase implements XLockManager {

	private static final Logger logger = Logger.getLogger(XLockManagerImpl.class);
	private LockService lockService;
	private FileSystemFactory factory;

	public XLockManagerImpl() {
		super();
		// The lock service is looked up once from the global singleton's service locator, so that
		// singleton must be ready before any instance is created.
		lockService = Assistant.getInstance().getFileSystemServiceLocator().getLockService();
		factory = new FileSystemFactory();
	}

	@Override
	public boolean isLocalLocked(XFile file) throws OOFileSystemException {
		try {
			if(logger.isDebugEnabled()){
				logger.debug("XLockManagerImpl#isLocalLocked | "+file);
			}
			FileSystemFileObject fileObject = factory.getFile(file);
			return fileObject.isLockedByCurrentUser();
		} catch (FileSystemException e) {
			logger.error(e,e);
			throw new OOFileSystemException(e.getMessage());
		}
	}

	@Override
	public void lockFile(XFile file)
			throws OOFileSystemException {
		try {
			if(logger.isDebugEnabled()){
				logger.debug("XLockManagerImpl#lockFile | "+file);
			}
			FileSystemFileObject fileObject = factory.getFile(file);
			lockService.lock(fileObject);
		} catch (FileSystemException e) {
			logger.error(e,e);
			throw new OOFileSystemException(e.getMessage());
		}
	}

	@Override
	public void unlockFile(XFile file)
			throws OOFileSystemException {
		try {
			if(logger.isDebugEnabled()){
				logger.debug("XLockManagerImpl#unlockFile | "+file);
			}
			FileSystemFileObject fileObject = factory.getFile(file);
			// Unlock is requested only when the file's metadata reports a local lock; otherwise
			// the call does nothing and raises no error.
			if (fileObject.getMetaData().isLocalLocked() ) {
				lockService.unlock(fileObject);
			}
		} catch (FileSystemException e) {
			logger.error(e,e);
			throw new OOFileSystemException(e.getMessage());
		}

	}

	@Override
	public boolean synchronizeLock(XFile file) {
		if(logger.isDebugEnabled()){
			logger.debug("XLockManagerImpl#synchronizeLock | "+file);
		}
		// The boolean comes straight from the lock service's synchronizeLock for this file, with
		// no exception wrapping here.
		FileSystemFileObject fileObject = factory.getFile(file);
		return lockService.synchronizeLock(fileObject);
	}

}
