/*
 * Reuses the generic file-system locker for directories. countLocks answers by asking the DAO for
 * its count keyed by the IDirectory class.
 */
package com.norvatro.plugins.filesystem.directories.impl;

import com.norvatro.plugins.filesystem.directories.api.DirectoryFileSystemLocker;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.locking.FileSystemLockerImpl;

public class DirectoryFileSystemLockerImpl extends FileSystemLockerImpl<IDirectory> implements DirectoryFileSystemLocker
{
    public int countLocks()
    {
        return getDao().count(IDirectory.class);
    }
}
