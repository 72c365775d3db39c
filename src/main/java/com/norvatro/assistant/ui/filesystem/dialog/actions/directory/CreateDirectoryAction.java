/*
 * Creates a new container inside the container the file dialog has loaded, then passes it to the
 * selection controller's editObjectName. A listener registered with the controller keeps the
 * target current: it clears the target when loading starts and sets it to the loaded container
 * when loading completes. actionPerformed works on whichever container was set last.
 */
package com.norvatro.assistant.ui.filesystem.dialog.actions.directory;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.filesystem.dialog.events.ContainerLoadingListener;
import com.norvatro.assistant.ui.filesystem.dialog.general.FileSelectionController;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.EDTHelper;

import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

public class CreateDirectoryAction extends AbstractDirectoryAction {
    private static final Logger logger = Logger.getLogger(CreateDirectoryAction.class);
    /**
     * Only DIRECTORY_ADD is required, and requiredPermissions returns this shared array.
     */
    private static Permission[] PERMISSIONS = new Permission[]{WorkplacePermission.DIRECTORY_ADD};
    private final LocalizedDialogHelper localizedDialogHelper = ServiceLocator.getService(LocalizedDialogHelper.class);
    private final FileSelectionController selectionController;

    /**
     * The listener is registered in the constructor after being wrapped by
     * EDTHelper.createEDTSafeProxy. Clearing the target on loadingStarted means no container is
     * set while the next one is still loading.
     */
    private ContainerLoadingListener listener = EDTHelper.createEDTSafeProxy(
            ContainerLoadingListener.class,
            new ContainerLoadingListener() {
                public void loadingCompleted(final FileSystemContainerObject containerObject) {
                    setFileSystemObject(containerObject);
                }

                public void loadingStarted(final FileSystemContainerObject containerObject) {
                    setFileSystemObject(null);
                }
            }
    );

    public CreateDirectoryAction(final FileSelectionController selectionController) {
        super("filedialog.createfolder", AssistantImages.AssistantImage.FILE_DIALOG_FOLDER_NEW);
        this.selectionController = selectionController;
        putShortDescription("filedialog.createfolder");
        selectionController.addContainerLoadingListener(listener);
    }

    @Override
    public Permission[] requiredPermissions() {
        return PERMISSIONS;
    }

    public void actionPerformed(final ActionEvent e) {
        FileSystemContainerObject container = getFileSystemObject();
        // If createContainer throws, editObjectName is skipped. The exception is logged and shown
        // using the addfolder error title and message keys.
        try {
            FileSystemContainerObject newContainer = container.createContainer(null);
            selectionController.editObjectName(newContainer);
        } catch (final FileSystemException e1) {
            logger.error(e1, e1);
            localizedDialogHelper.showError("opendialog.addfolder.error.title", "opendialog.addfolder.error.message", e1);
        }
    }

}
