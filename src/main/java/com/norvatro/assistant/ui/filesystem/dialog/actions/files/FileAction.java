package com.norvatro.assistant.ui.filesystem.dialog.actions.files;

import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.ui.filesystem.actions.api.FileSystemAction;

/**
 * Marker type for file-system actions whose target is a FileSystemFileObject.
 */
public interface FileAction extends FileSystemAction<FileSystemFileObject> {
}
