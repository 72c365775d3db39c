package com.norvatro.assistant.ui.filesystem.actions.api;

import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.swing.action.multi.MultipleAction;

/**
 * An action which can work with multiple {@link FileSystemObject}s.
 */
public interface FileSystemMultipleAction<T extends FileSystemObject> extends FileSystemAction<T>, MultipleAction {

}
