package com.norvatro.assistant.ui.filesystem.dialog.actions;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemRootObject;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.filesystem.dialog.general.FileSelectionController;
import com.norvatro.services.ServiceLocator;

import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

public class EditObjectNameAction extends AbstractFileSystemAction<FileSystemObject> {

	private static final Logger logger = Logger.getLogger(EditObjectNameAction.class);

    private static final Permission[] PERMISSION = {
		WorkplacePermission.FILE_SYSTEM_OBJECT_PROPERTIES_EDIT
	};


	private final LocalizedDialogHelper localizedDialogHelper
			= ServiceLocator.getService(LocalizedDialogHelper.class);

	/**
	 * Renaming itself is delegated to this controller.
	 */
	private final FileSelectionController controller;

	/**
	 * Whether the current failure to read the lock state has already been shown to the user.
	 */
	private boolean lockErrorShown;

	public EditObjectNameAction(FileSelectionController controller) {
		super("filedialog.renameobject", "filedialog.renameobject", AssistantImages.AssistantImage.FILE_DIALOG_FOLDER_VIEW_LIST);
		this.controller = controller;
	}

	// Objects directly under the root, or without a parent, and locked objects cannot be renamed.
	public boolean isEnabled() {
		if (super.isEnabled()) {
			// super.isEnabled() returned true, so an object is selected and getParent can be
			// called on it.
			FileSystemContainerObject parent = getFileSystemObject().getParent();

			if (parent == null || (parent instanceof FileSystemRootObject)) {
				return false;
			}

			// If the lock state cannot be read, the error is logged, shown to the user once until the
			// lock state is read again, and the action stays disabled.
			try {
				boolean locked = getFileSystemObject().isLocked();
				lockErrorShown = false;

				if (!locked) {
					return true;
				}
			} catch (FileSystemException e) {
				logger.error(e.getMessage(), e);
				if (!lockErrorShown) {
					lockErrorShown = true;
					localizedDialogHelper.showError(e);
				}
			}

		}
		return false;
	}

	public Permission[] requiredPermissions() {
		return PERMISSION;
	}

	public void actionPerformed(ActionEvent e) {
		controller.editObjectName(getFileSystemObject());
	}

}
