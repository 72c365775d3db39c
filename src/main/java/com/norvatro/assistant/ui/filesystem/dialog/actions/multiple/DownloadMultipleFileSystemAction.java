/*
 * Downloads a selection of file system objects by handing all of them to the download controller
 * in one FileDownloadProvider. Its label and tooltip are the same message whatever the selection
 * size. Through the base class it is enabled only when the selection is non-empty and each object,
 * reaching FileSystemObject in its type hierarchy, holds the contents-view permission.
 */
package com.norvatro.assistant.ui.filesystem.dialog.actions.multiple;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.filesystem.dialog.download.DownloadFileController;
import com.norvatro.assistant.ui.filesystem.dialog.download.FileDownloadProvider;
import com.norvatro.osgi.localization.IMessages;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Action to download multiple file system objects
 */
public class DownloadMultipleFileSystemAction extends AbstractMultipleFileSystemAction<FileSystemObject> {
    private static final Permission[] EMPTY_PERMISSION = new Permission[0];
    private static Map<Class<? extends FileSystemObject>, Permission[]> permissions;

    static {
        permissions = new HashMap<Class<? extends FileSystemObject>, Permission[]>();
        // The base class walks each object's classes and interfaces and checks FileSystemObject
        // itself, so this single entry applies to every object whose hierarchy includes it; other
        // types get the empty array and the walk goes on.
        permissions.put(FileSystemObject.class, new Permission[] {
                WorkplacePermission.FILE_SYSTEM_OBJECT_CONTENTS_VIEW });
    }

    private IMessages messages = ApplicationContext.getMessages("filedialog.download");
    private final DownloadFileController downloadFileController;


    public DownloadMultipleFileSystemAction(DownloadFileController downloadFileController) {
        // These keys last only until objects are set, since setFileSystemObjects overwrites name
        // and tooltip with getName and getDescription.
        super("filedialog.download.multiple", "filedialog.download.multiple", AssistantImages.AssistantImage.FILE_MGT_OPEN);
        this.downloadFileController = downloadFileController;
    }

    @Override
    protected String getName(List<FileSystemObject> fileObjects) {
        return messages.getString("multiple");
    }

    @Override
    protected String getDescription(List<FileSystemObject> fileObjects) {
        return messages.getString("multiple");
    }

    @Override
    public Permission[] requiredPermissions(
            Class<? extends FileSystemObject> clazz) {
        Permission[] result = permissions.get(clazz);
        if (result != null)
            return result;
        return EMPTY_PERMISSION;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        FileDownloadProvider fileDownloadProvider = new FileDownloadProvider();
        // Adds the base class's copy of the selection, so later changes to the action's list do
        // not alter this download.
        fileDownloadProvider.addAll(getFileSystemObjects());
        downloadFileController.downloadFiles(fileDownloadProvider);
    }

}
