/*
 * Marker type for file-system actions whose target is a FileSystemContainerObject. It adds no
 * methods of its own.
 */
package com.norvatro.assistant.ui.filesystem.dialog.actions.directory;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.ui.filesystem.actions.api.FileSystemAction;

public interface DirectoryAction extends FileSystemAction<FileSystemContainerObject> {
}
