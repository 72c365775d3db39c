/*
 * Locks a file and downloads its content. actionPerformed synchronizes the lock through the lock
 * service, queues the file in a new download provider and starts the transfer with an
 * UnlockCallback. If that transfer fails or is canceled, the callback releases the lock again. The
 * action needs the edit permission and is offered only for files that are not locked.
 */
package com.norvatro.assistant.ui.filesystem.dialog.actions.files;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.filesystem.dialog.download.DownloadFileController;
import com.norvatro.assistant.ui.filesystem.dialog.download.FileDownloadProvider;
import com.norvatro.assistant.ui.filesystem.dialog.transfer.FileTransferCallback;
import com.norvatro.assistant.ui.filesystem.dialog.transfer.FileTransferCallbackAdapter;
import com.norvatro.services.ServiceLocator;

import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

/**
 * Action for locking and downloading a file
 */
public class LockAndDownloadAction extends AbstractFileAction {
    private static final Logger logger = Logger.getLogger(LockAndDownloadAction.class);

    private static final Permission[] PERMISSION = new Permission[]{WorkplacePermission.FILE_CONTENTS_EDIT};
    private final DownloadFileController downloadFileController;

    public LockAndDownloadAction(final DownloadFileController downloadFileController) {
        super("filedialog.locking.lock_and_download.caption",
                "filedialog.locking.lock_and_download.caption",
                "filedialog.locking.lock_and_download.mnmonic",
                AssistantImages.AssistantImage.FILE_DIALOG_FILE_LOCK_AND_DOWNLOAD);
        this.downloadFileController = downloadFileController;
    }

    public Permission[] requiredPermissions() {
        return PERMISSION;
    }

    /**
     * Any existing lock disables the action, including one held by the current user. If the lock
     * status can't be read, the error is logged and the action is disabled rather than the
     * exception propagating.
     */
    public boolean isEnabled() {
        if (super.isEnabled()) {
            try {
                return !getFileSystemObject().isLocked();
            } catch (FileSystemException e) {
                logger.error("Couldn't determine lockstatus of file", e);
                return false;
            }
        }
        return false;
    }

    public void actionPerformed(final ActionEvent e) {
        try {
            FileSystemFileObject file = getFileSystemObject();

            // The lock is synchronized before the download is queued. If this or any later step
            // throws, nothing is transferred and the error is logged and shown in a dialog.
            Assistant.getInstance().getFileSystemServiceLocator().getLockService().synchronizeLock(file);

            FileDownloadProvider fileDownloadProvider = new FileDownloadProvider();
            fileDownloadProvider.add(file);
            FileTransferCallback unlockCallback = new UnlockCallback(file);
            downloadFileController.downloadFiles(fileDownloadProvider, unlockCallback);
        } catch (final Exception e1) {
            logger.error(e1.getMessage(), e1);
            LocalizedDialogHelper localizedDialogHelper = ServiceLocator.getService(LocalizedDialogHelper.class);
            localizedDialogHelper.showError(e1);
        }
    }

    /**
     * Only failure and cancellation are overridden, so a completed transfer leaves the lock in
     * place. Both overridden paths release the lock through unlockFile.
     */
    private class UnlockCallback extends FileTransferCallbackAdapter {
        private final FileSystemFileObject file;

        UnlockCallback(final FileSystemFileObject file) {
            this.file = file;
        }

        public void transferFailed(String fileName) {
            unlockFile();
        }

        public void transferCanceled() {
            unlockFile();
        }

        /**
         * Unlock errors are logged and not rethrown, so a failed unlock never escapes the transfer
         * callback.
         */
        private void unlockFile() {
            try {
                Assistant.getInstance().getFileSystemServiceLocator().getLockService().unlock(file);
            } catch (FileSystemException e) {
                logger.error("Error while unlocking file", e);
            }
        }
    }
}
