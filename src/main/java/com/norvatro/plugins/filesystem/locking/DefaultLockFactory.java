/*
 * Builds directory and file lock objects by passing every argument straight to the
 * DirectoryLockImpl and FileLockImpl constructors. The factory keeps no state and persists
 * nothing; a lock is only stored when FileSystemLockerImpl.createLock is called with it. Each lock
 * kind has a short overload and a long overload, and the long one adds contact information and an
 * external identifier.
 */
package com.norvatro.plugins.filesystem.locking;

import com.norvatro.plugins.filesystem.directories.api.DirectoryLock;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.directories.impl.DirectoryLockImpl;
import com.norvatro.plugins.filesystem.files.api.FileLock;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.impl.FileLockImpl;
import com.norvatro.plugins.usermanagement.entity.api.Entity;

import java.util.Date;

/**
 * Default implementation of {@link LockFactory}.
 * 
 */
public class DefaultLockFactory implements LockFactory
{

	public DirectoryLock createDirectoryLock(IDirectory directory, Date expirationDate,
											 boolean exclusive, boolean inheritable, Entity owner)
	{
		return new DirectoryLockImpl(directory, expirationDate, exclusive, inheritable, owner);
	}

	/**
	 * ownerContactInfo and externalId are passed through unchanged, so the externalId given here
	 * is the one getLockByExternalId later resolves.
	 */
	public DirectoryLock createDirectoryLock(IDirectory directory, Date expirationDate,
											 boolean exclusive, boolean inheritable, Entity owner,
					String ownerContactInfo, String externalId)
	{
		return new DirectoryLockImpl(directory, expirationDate, exclusive, inheritable, owner,
				ownerContactInfo,externalId);
	}

	public FileLock createFileLock(IFile file, Date expirationDate, boolean exclusive,
								   Entity owner)
	{
		return new FileLockImpl(file, expirationDate, exclusive, owner);
	}

	/**
	 * Like the directory variant but without the inheritable flag, which only directory locks
	 * carry.
	 */
	public FileLock createFileLock(IFile file, Date expirationDate, boolean exclusive,
								   Entity owner, String ownerContactInfo, String externalId)
	{
		return new FileLockImpl(file, expirationDate, exclusive, owner, ownerContactInfo, externalId);	}

}
