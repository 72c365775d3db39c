/*
 * Keeps a details view in step with a file system selection model, choosing what to show from how
 * many objects are selected and what kind they are. Selection events arrive only while the view's
 * panel is displayable, because a hierarchy listener adds and removes this controller on the
 * model. Each event becomes a runnable that fills one of three reused detail components, or a
 * nothing-selected label, and puts it into the view, and the caller waits for that to finish.
 * setBaseContainer lets a caller show a folder as opened.
 */
package com.norvatro.assistant.ui.filesystem.dialog.general.main.details;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.filesystem.api.DetailsView;
import com.norvatro.assistant.ui.filesystem.api.FileSystemObjectSelectionEvent;
import com.norvatro.assistant.ui.filesystem.api.FileSystemObjectSelectionListener;
import com.norvatro.assistant.ui.filesystem.api.FileSystemObjectSelectionModel;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.SwingUtil;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.List;

import javax.swing.JLabel;

import org.apache.log4j.Logger;

/**
 * Controls the details view.
 * 
 */
public class DetailsPanelController implements FileSystemObjectSelectionListener {

    private static final Logger logger = Logger.getLogger(DetailsPanelController.class);

    private DialogHelper dialogHelper = ServiceLocator.getService(DialogHelper.class);

    /**
     * The three detail components are built once and reused; each update refills one and hands it
     * to the view, replacing whatever was there before.
     */
    private ContainerDetails containerDetailsPanel = new ContainerDetails();

    private FileDetails fileDetails = new FileDetails();

    private SelectionDetails selectionDetails = new SelectionDetails();

    private DetailsView view;

    private IMessages messages;

    private HierarchyListener hierarchyHandler = new HierarchyListener() {
        public void hierarchyChanged(HierarchyEvent e) {
            // Only displayability changes matter here; other hierarchy changes, such as moves
            // between parents, are ignored.
            if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0) {
                // in case the panel was set invisible or will be removed
                if (view.getPanel().isDisplayable()) {
                    addSelectionListener();
                } else {
                    removeSelectionListener();
                }
            }
        }
    };

    private final FileSystemObjectSelectionModel selectionModel;

    /**
     * Creates a details panel which observes the passed selection model for selections and displays the corresponding
     * details.
     * 
     * @param selectionModel
     */
    public DetailsPanelController(DetailsView view, FileSystemObjectSelectionModel selectionModel) {
        this.selectionModel = selectionModel;
        this.view = view;
        // The controller does not subscribe to the model here; the subscription starts once the
        // panel becomes displayable and fires this hierarchy event.
        view.getPanel().addHierarchyListener(hierarchyHandler);
        messages = ApplicationContext.getMessages("filedialog.details");
        showNothingSelectedMessage();
    }

    public void selectionChanged(FileSystemObjectSelectionEvent event) {
        List<FileSystemObject> fileSystemObjects = event.getFileSystemObjects();
        DetailsUpdateRunnable runnable = new DetailsUpdateRunnable(fileSystemObjects);
        try {
            // Waits until the view has been updated; any failure is logged and shown in an error
            // dialog instead of propagating back to the model.
            SwingUtil.invokeAndWait(runnable);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            dialogHelper.showError(e);
        }
    }

    public DetailsView getDetailsView() {
        return view;
    }

    public void setBaseContainer(FileSystemContainerObject baseContainer) {
        view.setDetails(containerDetailsPanel);
        // selected=false makes ContainerDetails show its opened label rather than its selected
        // one.
        containerDetailsPanel.setContainer(baseContainer, false);
    }

    private void addSelectionListener() {
        selectionModel.addFileSystemObjectSelectionListener(this);
    }

    private void removeSelectionListener() {
        selectionModel.removeFileSystemObjectSelectionListener(this);
    }

    private void showNothingSelectedMessage() {
        view.setDetails(new JLabel(messages.getString("nothing")));
    }

    private class DetailsUpdateRunnable implements Runnable {
        private List<FileSystemObject> fileSystemObjects;

        public DetailsUpdateRunnable(List<FileSystemObject> fileSystemObjects) {
            this.fileSystemObjects = fileSystemObjects;
        }

        public void run() {
            // Zero items show the nothing-selected label; two or more show the counts summary.
            if (fileSystemObjects.size() == 0) {
                showNothingSelectedMessage();
            } else if (fileSystemObjects.size() == 1) {
                FileSystemObject fileSystemObject = fileSystemObjects.get(0);

                // For one item the type decides: a container gets the selected label, a file gets
                // its full details, and any other type leaves the previous details in place.
                if (fileSystemObject instanceof FileSystemContainerObject) {
                    FileSystemContainerObject container = (FileSystemContainerObject) fileSystemObject;
                    view.setDetails(containerDetailsPanel);
                    containerDetailsPanel.setContainer(container, true);
                } else if (fileSystemObject instanceof FileSystemFileObject) {
                    FileSystemFileObject file = (FileSystemFileObject) fileSystemObject;
                    fileDetails.setFile(file);
                    view.setDetails(fileDetails);
                }
            } else {
                selectionDetails.setSelection(fileSystemObjects);
                view.setDetails(selectionDetails);
            }
        }
    }

}
