/*
 * Specializes the generic filesystem locker for files, adding only countLocks, which returns the
 * inherited DAO's count for the IFile class.
 */
package com.norvatro.plugins.filesystem.files.impl;

import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.locking.FileSystemLockerImpl;

/**
 * @see com.norvatro.plugins.filesystem.locking.FileSystemLockerImpl
 */
public class FileFileSystemLockerImpl extends FileSystemLockerImpl<IFile> implements FileFileSystemLocker {
    public int countLocks() {
        return getDao().count(IFile.class);
    }

}
