/*
 * Downloads the selected object, whether a file or a container. It wraps the object in a new
 * FileDownloadProvider and hands that to the DownloadFileController given at construction. The
 * action is enabled only when the object holds the content-view permission. Each selection also
 * installs a new state whose name marks whether a container is being downloaded.
 */
package com.norvatro.assistant.ui.filesystem.dialog.actions;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.action.AbstractStateDescriptor;
import com.norvatro.assistant.ui.filesystem.dialog.download.DownloadFileController;
import com.norvatro.assistant.ui.filesystem.dialog.download.FileDownloadProvider;

import java.awt.event.ActionEvent;

public class DownloadAction extends AbstractFileSystemAction<FileSystemObject> {

    private static final Permission[] PERMISSIONS = {
            WorkplacePermission.FILE_SYSTEM_OBJECT_CONTENTS_VIEW
    };

    /**
     * Runs the download. Each call to actionPerformed hands it a new provider.
     */
    private final DownloadFileController downloadFileController;

    public DownloadAction(DownloadFileController downloadFileController) {
        super("filedialog.download", "filedialog.download", AssistantImages.AssistantImage.FILE_MGT_OPEN);
        this.downloadFileController = downloadFileController;
    }

    /**
     * Sets the selected object and updates the state so that the name reflects whether it is a container.
     *
     * @param object the selected {@link FileSystemObject}
     */
    public void setFileSystemObject(final FileSystemObject object) {
        // The base class stores the object and recomputes the enabled state before the state
        // descriptor is replaced.
        super.setFileSystemObject(object);
        // The anonymous state captures the final parameter, so its name is fixed by this
        // selection. A folder gives "filedialog.download.container" and a plain file gives
        // "filedialog.download". With null, instanceof is false, so no suffix is added.
        setState(new AbstractStateDescriptor() {
            public AssistantImages.AssistantImage getIcon() {
                return AssistantImages.AssistantImage.FILE_MGT_OPEN;
            }

            public String getName() {
                return "filedialog.download" + ((object instanceof FileSystemContainerObject) ? ".container" : "");
            }

            @Override
            public String getShortDescription() {
                return getName();
            }
        });
    }

    public Permission[] requiredPermissions() {
        return PERMISSIONS;
    }

    /**
     * Invoked when an action occurs.
     *
     * @param e the {@link ActionEvent}
     */
    public void actionPerformed(ActionEvent e) {
        // A new provider per invocation holds exactly the one current selection, so nothing from
        // an earlier download is carried over.
        FileDownloadProvider fileDownloadProvider = new FileDownloadProvider();
        fileDownloadProvider.add(getFileSystemObject());
        this.downloadFileController.downloadFiles(fileDownloadProvider);
    }
}
