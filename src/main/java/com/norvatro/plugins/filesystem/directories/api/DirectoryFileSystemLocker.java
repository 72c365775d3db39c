package com.norvatro.plugins.filesystem.directories.api;

import com.norvatro.plugins.filesystem.locking.api.FileSystemLocker;

/**
 * Specialization of the FileSystemLocker interface for this purpose.
 *
 */
public interface DirectoryFileSystemLocker extends FileSystemLocker<IDirectory> {
}
