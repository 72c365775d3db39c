/*
 * A file-system object lock narrowed to IFile; it adds no members of its own.
 */
package com.norvatro.plugins.filesystem.files.api;

import com.norvatro.plugins.filesystem.locking.api.FileSystemObjectLock;

public interface FileLock  extends FileSystemObjectLock<IFile>
{
}
