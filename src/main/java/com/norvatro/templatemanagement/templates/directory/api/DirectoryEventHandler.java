/*
 * Callbacks for changes inside a directory: added, deleted and modified, once for files and once
 * for subdirectories, each given the parent directory and the affected file or child.
 */
package com.norvatro.templatemanagement.templates.directory.api;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;

public interface DirectoryEventHandler {

	public void fileAdded(IDirectory parent, IFile file);

	public void fileDeleted(IDirectory parent, IFile file);

	public void fileModified(IDirectory parent, IFile file);

	public void directoryAdded(IDirectory parent, IDirectory child);

	public void directoryDeleted(IDirectory parent, IDirectory child);

	public void directoryModified(IDirectory parent, IDirectory child);

}
