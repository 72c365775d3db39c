/*
 * Builds the file dialog's actions, with each factory call returning a new instance, and defines
 * private nested actions that move the user into the main frame. Opening a folder, a file's parent
 * folder, or a file's versions or reactions view all follow the same steps. Each gets the
 * MainFrameBuilder from the ServiceLocator and shows the main frame on the workplace folders item.
 * It then points that item, or one of its child descriptors, at the chosen container or file. The
 * directory-open action pairs a default open action with a download sub-action and passes each
 * selection to both.
 */
package com.norvatro.assistant.ui.filesystem.dialog.actions;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.action.NullAction;
import com.norvatro.assistant.ui.filesystem.actions.api.FileSystemAction;
import com.norvatro.assistant.ui.filesystem.actions.api.FileSystemActionBuilder;
import com.norvatro.assistant.ui.filesystem.actions.api.FileSystemMultipleAction;
import com.norvatro.assistant.ui.filesystem.actions.api.FileVersionedMultipleAction;
import com.norvatro.assistant.ui.filesystem.actions.api.MultipleFileSystemAction;
import com.norvatro.assistant.ui.filesystem.dialog.actions.files.AbstractFileAction;
import com.norvatro.assistant.ui.filesystem.dialog.actions.files.LockFileAction;
import com.norvatro.assistant.ui.filesystem.dialog.actions.files.OpenFileMultipleAction;
import com.norvatro.assistant.ui.filesystem.dialog.actions.files.ReactionsAction;
import com.norvatro.assistant.ui.filesystem.dialog.actions.files.UnLockFileAction;
import com.norvatro.assistant.ui.filesystem.dialog.actions.files.VersionsAction;
import com.norvatro.assistant.ui.filesystem.dialog.actions.multiple.DeleteFileAction;
import com.norvatro.assistant.ui.filesystem.dialog.actions.multiple.DownloadMultipleFileSystemAction;
import com.norvatro.assistant.ui.filesystem.dialog.download.DownloadFileController;
import com.norvatro.assistant.ui.main.MainFrameBuilder;
import com.norvatro.assistant.ui.main.items.filesystem.FileSystemItemDescriptor;
import com.norvatro.assistant.ui.main.items.filesystem.ReactionsItemDescriptor;
import com.norvatro.assistant.ui.main.items.filesystem.VersionsItemDescriptor;
import com.norvatro.assistant.ui.util.modal.api.ModalPanelExecutor;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.action.multi.DefaultMultipleAction;

import java.awt.event.ActionEvent;

public class DefaultFileSystemActionBuilder implements FileSystemActionBuilder {

    /**
     * Shared by the containing-folder action and the open-folder action. Opening a folder only
     * needs permission to view an object's contents.
     */
    private static Permission[] DIRECTORY_OPEN_PERMISSIONS = {
            WorkplacePermission.FILE_SYSTEM_OBJECT_CONTENTS_VIEW
    };

    /* Open File Multiple Action */

    public FileVersionedMultipleAction<FileSystemFileObject> getFileOpenMultipleAction(ModalPanelExecutor mpe) {
        // Each call creates its own DownloadFileController around the given executor, so returned
        // actions do not share a controller.
        DownloadFileController dfc = new DownloadFileController(mpe);
        return new OpenFileMultipleAction(dfc);
    }

    /* Directory Open Multiple Action */

    public FileSystemMultipleAction<FileSystemContainerObject> getDirectoryOpenMultipleAction(ModalPanelExecutor mpe) {
        // OpenContainerMultipleAction is an inner class, so it is bound to this builder instance
        // and can reach openContainer.
        return new OpenContainerMultipleAction(mpe);
    }

    /* Open Containing Folder */
    public FileSystemAction<FileSystemObject> getOpenContainingFolderAction(ModalPanelExecutor mpe) {
        return new OpenContainingFolderAction(mpe);
    }

    /* Delete */
    public MultipleFileSystemAction<FileSystemObject> getDeleteAction(ModalPanelExecutor mpe) {
        return new DeleteFileAction();
    }

    /* Download */
    public MultipleFileSystemAction<FileSystemObject> getMultipleDownloadAction(ModalPanelExecutor mpe) {
        return new DownloadMultipleFileSystemAction(new DownloadFileController(mpe));
    }

    /* Lock File */
    public FileSystemAction<FileSystemFileObject> getLockFileAction(ModalPanelExecutor mpe) {
        return new LockFileAction();
    }

    /* Unlock File */
    public FileSystemAction<FileSystemFileObject> getUnLockFileAction(ModalPanelExecutor mpe) {
        return new UnLockFileAction();
    }

    /* Show File Versions */
    public FileSystemAction<FileSystemFileObject> getShowFileVersionsAction(ModalPanelExecutor mpe) {
        return new ShowVersionsAction();
    }

    /* Show File Reactions */
    public FileSystemAction<FileSystemFileObject> getShowFileReactionsAction(ModalPanelExecutor mpe) {
        return new ShowReactionsAction();
    }

    /**
     * The main frame is first shown on the workplace folders item. Only then is that item's
     * current container switched to the given container, so the folder view opens on it.
     */
    private void openContainer(FileSystemContainerObject container) {
        MainFrameBuilder mainFrameBuilder = ServiceLocator.getService(MainFrameBuilder.class);
        FileSystemItemDescriptor workplaceFoldersItem = mainFrameBuilder.getWorkplaceFoldersItem();
        mainFrameBuilder.showMainFrame(workplaceFoldersItem);
        workplaceFoldersItem.setCurrentContainer(container);
    }

    /**
     * Opens the versions view for the selected file. Its enabled check reuses
     * VersionsAction.REQUIRED_PERMISSIONS, so it needs the same permissions as the dialog's own
     * versions action.
     */
    private class ShowVersionsAction extends AbstractFileAction {
        ShowVersionsAction() {
            super("filedialog.versions", "filedialog.versions", AssistantImages.AssistantImage.FILE_DIALOG_FILE_VERSIONS_ICON);
        }

        public void actionPerformed(ActionEvent e) {
            FileSystemFileObject file = getFileSystemObject();
            MainFrameBuilder mainFrameBuilder = ServiceLocator.getService(MainFrameBuilder.class);
            FileSystemItemDescriptor workplaceFoldersItem = mainFrameBuilder.getWorkplaceFoldersItem();
            mainFrameBuilder.showMainFrame(workplaceFoldersItem);
            // The versions descriptor comes from the workplace folders item shown just above. The
            // file is set before activation is requested, so the view is activated already holding
            // the chosen file.
            VersionsItemDescriptor versionsItemDescriptor = workplaceFoldersItem.getVersionsItemDescriptor();
            versionsItemDescriptor.setFile(file);
            versionsItemDescriptor.getUserObject().requestActivation();
        }

        public Permission[] requiredPermissions() {
            return VersionsAction.REQUIRED_PERMISSIONS;
        }
    }

    /**
     * Works like ShowVersionsAction, but targets the reactions descriptor and uses
     * ReactionsAction's permissions.
     */
    private class ShowReactionsAction extends AbstractFileAction {
        ShowReactionsAction() {
            super("filedialog.reactions", "filedialog.reactions", AssistantImages.AssistantImage.FILE_DIALOG_FILE_REACTIONS_ICON);
        }

        public void actionPerformed(ActionEvent e) {
            FileSystemFileObject file = getFileSystemObject();
            MainFrameBuilder mainFrameBuilder = ServiceLocator.getService(MainFrameBuilder.class);
            FileSystemItemDescriptor workplaceFoldersItem = mainFrameBuilder.getWorkplaceFoldersItem();
            mainFrameBuilder.showMainFrame(workplaceFoldersItem);
            ReactionsItemDescriptor reactionsItemDescriptor = workplaceFoldersItem.getReactionsItemDescriptor();
            reactionsItemDescriptor.setFile(file);
            reactionsItemDescriptor.getUserObject().requestActivation();
        }

        public Permission[] requiredPermissions() {
            return ReactionsAction.REQUIRED_PERMISSIONS;
        }
    }

    /**
     * Opens the folder that contains the selected object, not the object itself.
     */
    private class OpenContainingFolderAction extends AbstractFileSystemAction<FileSystemObject> {
        private final ModalPanelExecutor mpe;

        public OpenContainingFolderAction(ModalPanelExecutor mpe) {
            super("filedialog.open.containingFolder.caption",
                    "filedialog.open.containingFolder.title",
                    "filedialog.open.containingFolder.mnemonic",
                    AssistantImages.AssistantImage.FILE_DIALOG_FOLDER);
            this.mpe = mpe;
        }

        public Permission[] requiredPermissions() {
            return DIRECTORY_OPEN_PERMISSIONS;
        }

        public void actionPerformed(ActionEvent e) {
            // Uses the parent of the selection, so selecting a file inside a folder opens that
            // folder in the main frame.
            openContainer(getFileSystemObject().getParent());
        }
    }

    /**
     * Gives a container two behaviours. Triggering it opens the container in the main frame, and a
     * download sub-action is offered beside it.
     */
    private class OpenContainerMultipleAction
            extends DefaultMultipleAction
            implements FileSystemMultipleAction<FileSystemContainerObject> {

        private FileSystemContainerObject fsObject;
        private DownloadAction downloadAction;
        private OpenContainerAction openContainerAction;

        OpenContainerMultipleAction(ModalPanelExecutor mpe) {
            // The base constructor receives NullAction.INSTANCE. setDefaultAction below then makes
            // the open action the default once both inner actions exist.
            super(NullAction.INSTANCE);
            
            openContainerAction = new OpenContainerAction(mpe);

            downloadAction = new DownloadAction(new DownloadFileController(mpe));
            // Only the download action is registered as a sub-action. The open action is used as
            // the default action instead.
            addSubAction(downloadAction);

            setDefaultAction(openContainerAction);
        }

        public FileSystemContainerObject getFileSystemObject() {
            return fsObject;
        }

        public void setFileSystemObject(FileSystemContainerObject fsObject) {
            this.fsObject = fsObject;

            // The selection is forwarded to both inner actions so each recomputes its own enabled
            // state. The download action also relabels itself for a container.
            openContainerAction.setFileSystemObject(fsObject);
            downloadAction.setFileSystemObject(fsObject);
        }
    }

    private class OpenContainerAction
            extends AbstractFileSystemAction<FileSystemContainerObject> {

        OpenContainerAction(ModalPanelExecutor mpe) {
            super("filedialog.openfolder", "filedialog.openfolder", AssistantImages.AssistantImage.FILE_MGT_OPEN);

            // No object is set yet, so isEnabled returns false here and the action stays disabled
            // until setFileSystemObject is called.
            setEnabled(isEnabled());
        }

        public Permission[] requiredPermissions() {
            return DIRECTORY_OPEN_PERMISSIONS;
        }

        public void actionPerformed(ActionEvent e) {
            // Opens the selected container itself, while OpenContainingFolderAction opens the
            // selection's parent.
            openContainer(getFileSystemObject());
        }
    }

}
