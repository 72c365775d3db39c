/*
 * Declares the factory calls that build file and directory locks from a target resource, an expiry
 * time, an exclusive flag and an owning entity.
 */
package com.norvatro.plugins.filesystem.locking;

import com.norvatro.plugins.filesystem.directories.api.DirectoryLock;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.FileLock;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.usermanagement.entity.api.Entity;

import java.util.Date;

public interface LockFactory {

    FileLock createFileLock( IFile checkedResource, Date closeTime, boolean exclusive, Entity owner, String ownerName, String ownerContactInfo );

    /**
     * Shorter overload with no owner name or contact info.
     */
    FileLock createFileLock( IFile checkedResource, Date closeTime, boolean exclusive, Entity owner );

    /**
     * Directory locks take one more setting than file locks: a recursive flag, placed before the
     * owner.
     */
    DirectoryLock createDirectoryLock( IDirectory checkedResource, Date closeTime, boolean exclusive, boolean recursive, Entity owner, String ownerName, String ownerContactInfo );

    DirectoryLock createDirectoryLock( IDirectory checkedResource, Date closeTime, boolean exclusive, boolean recursive, Entity owner );

}
