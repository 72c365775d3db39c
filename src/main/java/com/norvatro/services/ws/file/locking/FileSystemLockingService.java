/*
 * Returns the locks held on a file as an array of beans. getFileLocks looks up the file by id
 * through getFile and fetches the locker service registered under FileFileSystemLocker. It asks
 * that service for the file's locks, converts them with FileSystemObjectLockBeanFactory and copies
 * the result into a typed array. A missing file is logged as a warning and rethrown unchecked, so
 * callers see a RuntimeException rather than NoSuchFileException.
 */
package com.norvatro.services.ws.file.locking;

import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.api.NoSuchFileException;
import com.norvatro.plugins.filesystem.locking.api.FileSystemLocker;
import com.norvatro.plugins.filesystem.locking.api.FileSystemObjectLock;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.ws.file.locking.beans.FileSystemObjectLockBean;
import com.norvatro.services.ws.file.locking.beans.FileSystemObjectLockBeanFactory;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class FileSystemLockingService {

	private static final Logger logger = 
		Logger.getLogger(FileSystemLockingService.class);

	public FileSystemObjectLockBean[] getFileLocks(int fileId)
	{
		IFile file = getFile(fileId); 
		
		FileSystemLocker facility = (FileSystemLocker)ServiceLocator.getService(FileFileSystemLocker.class);
		
		FileSystemObjectLock[] fileLocks = facility.getLocks(file, false);
				
		FileSystemObjectLockBeanFactory factory = new FileSystemObjectLockBeanFactory();
		List fileLockBeans = factory.constructBeanList(Arrays.asList(fileLocks));
		
		// The cast is needed because the raw List's toArray is typed as Object[]; the array is
		// sized to the list, so it is filled in place.
		return (FileSystemObjectLockBean[])fileLockBeans.toArray(new FileSystemObjectLockBean[fileLockBeans.size()]);	
	}
	
	private IFile getFile(int fileId)
	{
		try {
			IFileFactory fileFactory = ServiceLocator.getService(IFileFactory.class);
			return fileFactory.getFile(fileId);
		} catch (NoSuchFileException e) {
			// The checked exception is logged with its stack trace and then wrapped, keeping it as
			// the cause.
			logger.warn(e,e);
			throw new RuntimeException(e.getMessage(), e);
		}
	}
}
