/*
 * Narrows the generic file system object lock to directories and adds an inheritable flag.
 */
package com.norvatro.plugins.filesystem.directories.api;

import com.norvatro.plugins.filesystem.locking.api.FileSystemObjectLock;

public interface DirectoryLock extends FileSystemObjectLock<IDirectory> {

	public boolean isInheritable();
}
