/*
 * Navigates the file dialog into the target folder by making it the controller's current
 * container. It needs the contents-view permission.
 */
package com.norvatro.assistant.ui.filesystem.dialog.actions.directory;

import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.filesystem.dialog.general.FileSelectionController;

import java.awt.event.ActionEvent;

public class OpenFolderAction extends AbstractDirectoryAction {
    private static Permission[] PERMISSIONS = new Permission[]{WorkplacePermission.FILE_SYSTEM_OBJECT_CONTENTS_VIEW};
    private final FileSelectionController controller;

    public OpenFolderAction(final FileSelectionController controller) {
        super("filedialog.openfolder", "filedialog.openfolder", AssistantImages.AssistantImage.FILE_MGT_OPEN);
        this.controller = controller;
        setEnabled(isEnabled());
    }

    public Permission[] requiredPermissions() {
		return PERMISSIONS;
	}

    /**
     * Disabled when the superclass says so, or when the target already equals the controller's
     * current container. This means navigating to the folder already shown is never offered.
     */
    @Override
    public boolean isEnabled() {
        if (!super.isEnabled()) {
            return false;
        }
        return !getFileSystemObject().equals(controller.getCurrentContainer());
    }

	public void actionPerformed(final ActionEvent e) {
        controller.setContainer(getFileSystemObject());
    }
}
