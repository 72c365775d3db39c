/*
 * Groups edit, read-only open and download for one file version into a multiple action. Its
 * default and sub-actions are chosen from which of the three are enabled. Setting the target
 * passes the file and version to all three, clears the sub-actions and rebuilds them. When none of
 * the three is enabled, NullAction becomes the default.
 */
package com.norvatro.assistant.ui.filesystem.dialog.actions.files;

import com.norvatro.assistant.filesystem.afs.api.FileContentVersion;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.ui.action.NullAction;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.filesystem.actions.api.FileVersionedMultipleAction;
import com.norvatro.assistant.ui.filesystem.dialog.download.DownloadFileController;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.action.multi.DefaultMultipleAction;

import java.util.Arrays;
import java.util.Collections;

import org.apache.log4j.Logger;

public class OpenFileMultipleAction extends DefaultMultipleAction implements
        FileVersionedMultipleAction<FileSystemFileObject> {
    private static Logger logger = Logger.getLogger(OpenFileMultipleAction.class);
    private final LocalizedDialogHelper localizedDialogHelper = ServiceLocator
            .getService(LocalizedDialogHelper.class);
    private EditFileAction editFileAction = new EditFileAction();
    private OpenReadOnlyFileAction readOnlyOpenFileAction = new OpenReadOnlyFileAction();
    private DownloadFileAction downloadAction;
    private FileSystemFileObject file;
    private FileContentVersion version;

    public OpenFileMultipleAction(final DownloadFileController downloadFileController) {
        super(NullAction.INSTANCE);
        this.downloadAction = new DownloadFileAction(downloadFileController);
    }

    public void setFileSystemObject(final FileSystemFileObject file) {
        try {
            // If the published version can't be read, the error is logged and shown. The previous
            // file, version and action layout then stay as they were.
            setFileSystemObject(file, file.getPublishedVersion());
        } catch (FileSystemException e) {
            logger.error(e.getMessage(), e);
            localizedDialogHelper.showError(e);
        }
    }

    public void setFileSystemObject(
            final FileSystemFileObject file,
            final FileContentVersion version) {
        this.file = file;
        this.version = version;
        editFileAction.setFileSystemObject(file, version);
        readOnlyOpenFileAction.setFileSystemObject(file, version);
        downloadAction.setFileSystemObject(file, version);

        // Sub-actions are cleared first so that the addSubAction in the second branch doesn't
        // accumulate entries across repeated calls.
        setSubActions(Collections.<AbstractFileVersionedAction>emptyList());
        // Priority runs edit, then read-only open, then download. Example: when edit is enabled,
        // it becomes the default, with read-only open and download as sub-actions. When edit is
        // disabled but the other two are enabled, read-only open is the default with download
        // beneath it.
        if (editFileAction.isEnabled()) {
            setDefaultAction(editFileAction);
            setSubActions(Arrays.asList(readOnlyOpenFileAction, downloadAction));
        } else if (readOnlyOpenFileAction.isEnabled() && downloadAction.isEnabled()) {
            setDefaultAction(readOnlyOpenFileAction);
            addSubAction(downloadAction);
        } else if (readOnlyOpenFileAction.isEnabled()) {
            setDefaultAction(readOnlyOpenFileAction);
        } else if (downloadAction.isEnabled()) {
            setDefaultAction(downloadAction);
        } else {
            setDefaultAction(NullAction.INSTANCE);
        }
    }

    public FileContentVersion getVersion() {
        return version;
    }

    public FileSystemFileObject getFileSystemObject() {
        return file;
    }
}
