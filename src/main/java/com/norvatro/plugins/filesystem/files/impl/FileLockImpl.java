/*
 * Represents a lock on a single file. Every constructor passes its arguments straight to the
 * generic filesystem object lock, and the no-argument constructor leaves all state to superclass
 * defaults. The lock finds its managing facility through the service locator instead of holding a
 * reference to it.
 */
package com.norvatro.plugins.filesystem.files.impl;

import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.FileLock;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.locking.FileSystemObjectLockImpl;
import com.norvatro.plugins.filesystem.locking.api.FileSystemLocker;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.services.ServiceLocator;

import java.util.Date;

public class FileLockImpl extends FileSystemObjectLockImpl<IFile> implements FileLock {
    public FileLockImpl() {
        super();
    }

    public FileLockImpl(IFile file, Date expirationDate, boolean exclusive, Entity owner) {
        super(file, expirationDate, exclusive, owner);
    }

    public FileLockImpl(IFile file, Date expirationDate, boolean exclusive, Entity owner, String ownerContactInfo,
            String externalId) {
        super(file, expirationDate, exclusive, owner, ownerContactInfo, externalId);
    }

    @Override
    public FileSystemLocker<IFile> getLockFacility() {
        // The raw cast adapts the file locker service to the generic FileSystemLocker<IFile>
        // return type, and the service is looked up again on every call instead of being cached.
        return (FileSystemLocker) ServiceLocator.getService(FileFileSystemLocker.class);
    }
}
