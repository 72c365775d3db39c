package com.norvatro.assistant.ui.filesystem.actions.api;

import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.swing.action.multi.MultipleAction;

/**
 * A versioned action which can work with multiple {@link FileSystemFileObject}s.
 */
public interface FileVersionedMultipleAction<Type extends FileSystemFileObject> extends FileVersionedAction<Type>,
		MultipleAction {

}
