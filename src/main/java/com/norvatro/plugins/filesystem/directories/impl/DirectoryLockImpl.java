/*
 * Represents a lock on a directory. It adds an inheritable flag to the generic file-system object
 * lock, which holds the directory, expiry, exclusivity and owning entity. getLockFacility links
 * each lock back to the shared directory locker service.
 */
package com.norvatro.plugins.filesystem.directories.impl;

import com.norvatro.plugins.filesystem.directories.api.DirectoryFileSystemLocker;
import com.norvatro.plugins.filesystem.directories.api.DirectoryLock;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.locking.FileSystemObjectLockImpl;
import com.norvatro.plugins.filesystem.locking.api.FileSystemLocker;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.services.ServiceLocator;

import java.util.Date;

public class DirectoryLockImpl extends FileSystemObjectLockImpl<IDirectory> implements DirectoryLock
{
    /**
     * Set only by the constructors. The no-argument constructor leaves it false.
     */
    private boolean inheritable;

    public DirectoryLockImpl()
    {
    }

    public DirectoryLockImpl(IDirectory dir,
                             Date expiryDate,
                             boolean exclusive,
                             boolean inheritable,
                             Entity person)
    {
        super(dir, expiryDate, exclusive, person);
        this.inheritable = inheritable;
    }

    /**
     * This variant also passes an external owner address and id to the superclass. Otherwise it
     * matches the five-argument constructor.
     */
    public DirectoryLockImpl(IDirectory dir,
                             Date expiryDate,
                             boolean exclusive,
                             boolean inheritable,
                             Entity person,
                             String externalOwnerAddress,
                             String externalId)
    {
        super(dir, expiryDate, exclusive, person, externalOwnerAddress, externalId);
        this.inheritable = inheritable;
    }

    public boolean isInheritable()
    {
        return this.inheritable;
    }

    /**
     * Looks up the directory locker service on each call. The raw cast adapts the service type to
     * FileSystemLocker<IDirectory>.
     */
    @Override
    public FileSystemLocker<IDirectory> getLockFacility()
    {
        return ((FileSystemLocker) ServiceLocator.getService(DirectoryFileSystemLocker.class));
    }

    /**
     * Appends the inheritable flag to the superclass description, so the text of two locks that
     * differ only in this flag still differs.
     */
    @Override
    public String toString()
    {
        return super.toString() + ", inheritable: " + this.inheritable;
    }
}
