/*
 * Binds the generic file-system locker to IFile, giving a file-specific locker type.
 */
package com.norvatro.plugins.filesystem.files.api;

import com.norvatro.plugins.filesystem.locking.api.FileSystemLocker;

public interface FileFileSystemLocker extends FileSystemLocker<IFile>
{
}
