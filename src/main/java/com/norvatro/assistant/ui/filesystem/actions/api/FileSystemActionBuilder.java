package com.norvatro.assistant.ui.filesystem.actions.api;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.ui.util.modal.api.ModalPanelExecutor;

/**
 * Each getter takes the ModalPanelExecutor the action runs with. FileSystemMultipleAction extends
 * FileSystemAction and MultipleAction, while MultipleFileSystemAction extends only Action and
 * takes a list, so delete and download have no single-object setter.
 */
public interface FileSystemActionBuilder {
	/**
	 * @return an action which is able to open multiple files.
	 */
	FileVersionedMultipleAction<	FileSystemFileObject> getFileOpenMultipleAction(ModalPanelExecutor modalPanelExecutor);

	/**
	 * @return an action which is able to open multiple directories.
	 */
	FileSystemMultipleAction<FileSystemContainerObject> getDirectoryOpenMultipleAction(
			ModalPanelExecutor modalPanelExecutor);

	/**
	 * @return an action which opens the parent of the {@link FileSystemObject}
	 *         which is selected.
	 */
	FileSystemAction<FileSystemObject> getOpenContainingFolderAction(ModalPanelExecutor modalPanelExecutor);

	/**
	 * @return an action which locks a file.
	 */
	FileSystemAction<FileSystemFileObject> getLockFileAction(ModalPanelExecutor modalPanelExecutor);

	/**
	 * @return an action which unlocks a file.
	 */
	FileSystemAction<FileSystemFileObject> getUnLockFileAction(ModalPanelExecutor modalPanelExecutor);

	/**
	 * @return an action which shows file versions
	 */
	FileSystemAction<FileSystemFileObject> getShowFileVersionsAction(ModalPanelExecutor modalPanelExecutor);

	/**
	 * @return an action which shows file reactions
	 */
	FileSystemAction<FileSystemFileObject> getShowFileReactionsAction(ModalPanelExecutor modalPanelExecutor);

	/**
	 * @return an action which removes file system objects
	 */
	MultipleFileSystemAction<FileSystemObject> getDeleteAction(ModalPanelExecutor modalPanelExecutor);

	/**
	 * @return an action which downloads files
	 */
	MultipleFileSystemAction<FileSystemObject> getMultipleDownloadAction(ModalPanelExecutor modalPanelExecutor);
}
