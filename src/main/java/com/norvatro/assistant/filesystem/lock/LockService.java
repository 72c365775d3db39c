package com.norvatro.assistant.filesystem.lock;

import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;

/**
 * Manages server locks together with the lock state kept in local meta data. In LockServiceImpl
 * the one-argument lock uses DEFAULT_LOCK_TIMEOUT, and the one-argument unlock keeps the working
 * copy. Listeners hear about lock creation and about every clearing of lock info.
 */
public interface LockService {
	
	/**
	 * Lock the given file.
	 * @param file
	 * @throws FileSystemException
	 */
	public void lock(FileSystemFileObject file) throws FileSystemException;
	
	/**
	 * Lock the given file for given duration.
	 * 
	 * @param file
	 * @param timeout the timeout in <b>seconds</b>.
	 * @throws FileSystemException
	 */
	public void lock(FileSystemFileObject file, int timeout) throws FileSystemException;
	
	/**
	 * Unlock the given file and store its contents.
	 * @param file
	 * @throws FileSystemException
	 */
	public void unlock(FileSystemFileObject file) throws FileSystemException;
	
	/**
	 * Unlock the given file.
	 * @param file
	 * @param discardWorkingCopy if <tt>true</tt> the local working copy 
	 * 			is discarded otherwise the working copy is stored to the 
	 * 			local store.
	 * @throws FileSystemException
	 */
	public void unlock(FileSystemFileObject file, boolean discardWorkingCopy) throws FileSystemException;
	
	/**
	 * Synchronize the lock with the remote lock state (webdav server).
	 * 
	 * @param file
	 * @return <tt>true</tt> if the file was locked on the server and in the 
	 * 			local store.
	 */
	public boolean synchronizeLock(FileSystemFileObject file);

	
	/**
	 * Clear the lock information of the given file.
	 * @param file
	 * @throws FileSystemException
	 */
	public void clearLockInfo(FileSystemFileObject file) throws FileSystemException;

	/**
	 * 
	 * @return the number of files that are locked locally.
	 */
	public  int countLockedFiles();
	/**
	 * Add a lock listener.
	 * @param l
	 */
	public void addLockListener(LockListener l);
	
	/**
	 * Remove a lock listener.
	 * @param l
	 */
	public void removeLockListener(LockListener l);
}
