/*
 * Combines opening a folder and downloading it into one multiple action, whose default depends on
 * the folder in view. Setting the target passes it to both sub-actions and picks the default:
 * download when the target equals the controller's current container, open-folder otherwise. The
 * action also listens for open events on the controller. After a container is opened, it redoes
 * that choice on the Swing event thread.
 */
package com.norvatro.assistant.ui.filesystem.dialog.actions.directory;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.ui.filesystem.dialog.actions.DownloadAction;
import com.norvatro.assistant.ui.filesystem.dialog.download.DownloadFileController;
import com.norvatro.assistant.ui.filesystem.dialog.events.FileSystemObjectOpenEvent;
import com.norvatro.assistant.ui.filesystem.dialog.events.FileSystemObjectOpenListener;
import com.norvatro.assistant.ui.filesystem.dialog.general.FileSelectionController;
import com.norvatro.swing.action.multi.DefaultMultipleAction;

import javax.swing.SwingUtilities;

public class OpenContainerMultipleAction extends DefaultMultipleAction implements DirectoryAction, FileSystemObjectOpenListener {
    private OpenFolderAction openFolderAction;
    private DownloadAction downloadAction;
    private FileSystemContainerObject object;
    private final FileSelectionController controller;

    public OpenContainerMultipleAction(final FileSelectionController controller,
                                final DownloadFileController downloadFileController) {
        super(new OpenFolderAction(controller));
        this.controller = controller;
        // The default action handed to super is read back here, so the field refers to that same
        // OpenFolderAction instance.
        this.openFolderAction = (OpenFolderAction) getDefaultAction();
        this.downloadAction = new DownloadAction(downloadFileController);
        addSubAction(downloadAction);
        controller.addFileSystemObjectOpenListener(this);
    }

    public FileSystemContainerObject getFileSystemObject() {
        return object;
    }

    public void setFileSystemObject(final FileSystemContainerObject object) {
        this.object = object;
        setDefaultAction(object);
        openFolderAction.setFileSystemObject(object);
        downloadAction.setFileSystemObject(object);
    }

    /**
     * Example: with the dialog showing folder A, target A makes download the default, while target
     * B makes open-folder the default.
     */
    private void setDefaultAction(final FileSystemContainerObject object) {
        if (object.equals(controller.getCurrentContainer())) {
            setDefaultAction(downloadAction);
        } else {
            setDefaultAction(openFolderAction);
        }
    }

    public void openFileSystemObject(final FileSystemObjectOpenEvent event) {
        if (event.getFileSystemObject() instanceof FileSystemContainerObject) {
            // Dispatch the update to the Event dispatch thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (object == null) {
                        return;
                    }
                    setDefaultAction(object);
                }
            });
        }
    }
}
