package com.norvatro.plugins.filesystem.locking;

import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.DirectoryLock;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.locking.api.FileSystemObjectLock;
import com.norvatro.plugins.usermanagement.user.api.User;

import java.util.Collection;

/**
 * DAO supporting storage of file system locks
 * 
 */
public interface FileSystemLockDao
{
	/**
	 * Get lock for id
	 * 
	 * @param id lock id
	 * @return lock or null
	 */
	FileSystemObjectLockImpl<FileSystemObject> get(int id);

	/**
	 * Get all locks for file system object
	 * 
	 * @param object filesystem object
	 * @param inherited include inherited
	 * @return possibly empty array of locks
	 */
	FileSystemObjectLock[] get(FileSystemObject object, boolean inherited);

	/**
	 * @param type file system object classname
	 * @return possibly empty array of locks
	 */
	FileSystemObjectLock<FileSystemObject>[] get(Class<? extends FileSystemObject> type);
	/**
	 * @param type file system object classname
	 * @return number of locks
	 */
	int count(Class<? extends FileSystemObject> type) ;
	/**
	 * Get all null file system object locks for the parent directory and name
	 * @param parentDirectory parent directory
	 * @param name the name to match
	 * @return possibly empty array of null locks
	 */
	NullFileSystemObjectLock[] getNull(IDirectory parentDirectory, String name);
	/**
	 * @param parentDirectory parent directory
	 * @return all null file system object locks for the parent directory
	 */	
	NullFileSystemObjectLock[] getNull(IDirectory parentDirectory);
	/**
	 * @return all null file system object locks
	 */
	NullFileSystemObjectLock[] getNull();
	/**
	 * @return number of null file system object locks
	 */
	int countNull();
	
	/**
	 * Get lock for external identifier
	 * 
	 * @param externalId external identifier
	 * @return lock or null
	 */
	FileSystemObjectLockImpl<FileSystemObject> getByExternalId(String externalId);
	/**
	 * Check if file system object is locked
	 * @param object file system object
	 * @return true / false
	 */
	boolean isLocked(FileSystemObject object);
	/**
	 * Check if name in parent directory is locked
	 * @param parentDir
	 * @param name
	 * @return true / false
	 */
	boolean isLocked(IDirectory parentDir, String name);
	/**
	 * Check if user holds an (exclusive) lock on file system object
	 * @param object file system object
	 * @param exclusive exclusive or not
	 * @param user user
	 * @return true / false
	 */
	boolean hasLock(FileSystemObject object, boolean exclusive, User user);
	/**
	 * Check if user holds an (exclusive) lock on named file system object in parent directory
	 * @param parentDir parent directory
	 * @param name name
	 * @param exclusive exclusive or not
	 * @param user user
	 * @return true / false
	 */
	boolean hasLock(IDirectory parentDir, String name, boolean exclusive, User user);

	/**
	 * Create lock
	 * 
	 * @param lock lock
	 */
	void create(FileSystemObjectLock lock);

	/**
	 * Update lock
	 * 
	 * @param lock lock
	 */
	void update(FileSystemObjectLock lock);

	/**
	 * Delete lock
	 * 
	 * @param lock lock
	 */
	void delete(FileSystemObjectLock lock);

	/**
	 * Get conflicting locks for directory lock
	 * 
	 * @param lock lock
	 * @param recursive recursive or non-recursive
	 * @return list of conflicting locks
	 */
	Collection<FileSystemObjectLock> getConflictingLocks(DirectoryLock lock, boolean recursive);
}
