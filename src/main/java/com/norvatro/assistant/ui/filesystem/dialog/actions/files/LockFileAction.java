/*
 * Provides a file-dialog action that locks the current file system object and declares
 * file-content editing as its required permission. isEnabled checks the object's lock state on
 * every call, and actionPerformed passes the object to the lock service; both log failures and
 * report them through the localized dialog helper.
 */
package com.norvatro.assistant.ui.filesystem.dialog.actions.files;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.services.ServiceLocator;

import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

public class LockFileAction extends AbstractFileAction {
    private static Logger logger = Logger.getLogger(LockFileAction.class);

    /**
     * A single shared array is returned from every requiredPermissions call rather than a fresh
     * copy each time.
     */
    private static final Permission[] PERMISSION = new Permission[]{ WorkplacePermission.FILE_CONTENTS_EDIT };
    private final LocalizedDialogHelper localizedDialogHelper = ServiceLocator.getService(LocalizedDialogHelper.class);
    /**
     * Stops repeated isEnabled calls from opening one error dialog per call while the lock check
     * keeps failing.
     */
    private boolean lockCheckErrorShown;

    public LockFileAction() {
        super("filedialog.locking.lock",
                "filedialog.locking.lock",
                AssistantImages.AssistantImage.FILE_DIALOG_FILE_LOCK);
    }

    /**
     * Enabled only for unlocked files. A failed lock check is logged and shown in a dialog once,
     * until a lock check succeeds again.
     */
    public boolean isEnabled() {
        if (super.isEnabled()) {
            try {
                final boolean locked = getFileSystemObject().isLocked();
                // Clearing the flag here lets the next failure show a dialog again.
                lockCheckErrorShown = false;
                return !locked;
            } catch (final Exception e) {
                logger.error(e.getMessage(), e);
                if (!lockCheckErrorShown) {
                    lockCheckErrorShown = true;
                    localizedDialogHelper.showError(e);
                }
                return false;
            }
        }
        // When the superclass disables the action, the lock state is never queried and the flag
        // stays unchanged.
        return false;
    }


    public Permission[] requiredPermissions() {
        return PERMISSION;
    }

    /**
     * Locking goes through the lock service's synchronizeLock. Errors are logged and shown to the
     * user.
     */
    public void actionPerformed(final ActionEvent e) {
        try {
            // Only exceptions signal failure here; no result is checked.
            Assistant.getInstance().getFileSystemServiceLocator().getLockService().synchronizeLock(getFileSystemObject());
        } catch (final Exception e1) {
            logger.error(e1.getMessage(), e1);
            localizedDialogHelper.showError(e1);
        }
    }
}
