/*
 * Extends a single file action with a content version, which can be set together with the file it
 * works on.
 */
package com.norvatro.assistant.ui.filesystem.actions.api;

import com.norvatro.assistant.filesystem.afs.api.FileContentVersion;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;

public interface FileVersionedAction<Type extends FileSystemFileObject> extends FileSystemAction<Type> {
	void setFileSystemObject(Type fileSystemFileObject, FileContentVersion version);

	FileContentVersion getVersion();
}
