/*
 * Downloads one specific content version of a file through the download controller. It requires
 * only the contents-view permission.
 */
package com.norvatro.assistant.ui.filesystem.dialog.actions.files;

import com.norvatro.assistant.filesystem.afs.api.FileContentVersion;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.filesystem.dialog.download.DownloadFileController;
import com.norvatro.assistant.ui.filesystem.dialog.download.FileDownloadProvider;

import java.awt.event.ActionEvent;

/**
 * Action for downloading the content of a filesystem content version.
 */
public class DownloadFileAction extends AbstractFileVersionedAction {
    private static final Permission[] PERMISSIONS = new Permission[]{WorkplacePermission.FILE_SYSTEM_OBJECT_CONTENTS_VIEW};
    private final DownloadFileController downloadFileController;

    public DownloadFileAction(final DownloadFileController downloadFileController) {
        super("filedialog.download", "filedialog.download", AssistantImages.AssistantImage.FILE_MGT_OPEN);
        this.downloadFileController = downloadFileController;
    }

    public Permission[] requiredPermissions() {
        return PERMISSIONS;
    }

    /**
     * Accepts every version, so enablement rests on the base class: a non-null version and an
     * enabled superclass.
     */
    public boolean isEnabledFor(final FileContentVersion version) {
        return true;
    }

    public void actionPerformed(final ActionEvent e) {
        // Each click builds a fresh provider holding exactly the current file and version. That
        // version can differ from the published one when the two-argument setter was used.
        FileDownloadProvider fileDownloadProvider = new FileDownloadProvider();
        fileDownloadProvider.add(getFileSystemObject(), getVersion());
        downloadFileController.downloadFiles(fileDownloadProvider);
    }
}
