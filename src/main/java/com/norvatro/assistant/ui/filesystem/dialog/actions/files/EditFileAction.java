/*
 * Opens a file for editing through FileOpenerService and requires the edit permission. It is
 * enabled only for a published version when the opener supports the file, no other user holds its
 * lock and the file is not read-only. Any exception while opening is shown as an error dialog.
 */
package com.norvatro.assistant.ui.filesystem.dialog.actions.files;

import com.norvatro.assistant.filesystem.FileOpenerService;
import com.norvatro.assistant.filesystem.afs.api.FileContentVersion;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.services.ServiceLocator;

import java.awt.event.ActionEvent;

public class EditFileAction extends AbstractFileVersionedAction {
    private final static Permission[] PERMISSIONS = new Permission[]{WorkplacePermission.FILE_CONTENTS_EDIT};
    private final LocalizedDialogHelper localizedDialogHelper = ServiceLocator.getService(LocalizedDialogHelper.class);

    public EditFileAction() {
        super("dialog.lockmgt.action.openFile.name", "dialog.lockmgt.action.openFile.name", AssistantImages.AssistantImage.FILE_MGT_OPEN);
    }

    /**
     * The base check comes first, so a missing or unpublished version returns false before the
     * service is looked up. Example: a file locked by the current user and not read-only stays
     * enabled, while one locked by someone else is disabled.
     */
    @Override
    public boolean isEnabled() {
        if (!super.isEnabled()) {
            return false;
        }
        FileSystemFileObject file = getFileSystemObject();
        FileOpenerService fileOpenerService = ServiceLocator.getService(FileOpenerService.class);
        if (!fileOpenerService.supports(file)) {
            return false;
        }
        try {
            if (file.isLocked() && !file.isLockedByCurrentUser()) {
                return false;
            }
            if (file.isReadOnly()) {
                return false;
            }
            return true;
        } catch (FileSystemException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean isEnabledFor(final FileContentVersion version) {
        return version.isPublished();
    }

    public Permission[] requiredPermissions() {
        return PERMISSIONS;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            FileOpenerService fileOpenerService = ServiceLocator.getService(FileOpenerService.class);
            fileOpenerService.openFile(getFileSystemObject(), false);
        } catch (Exception ex) {
            localizedDialogHelper.showError(ex);
        }
    }
}
