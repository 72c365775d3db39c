/*
 * Provides the file explorer item of the Assistant main panel and wires up the file dialog
 * components behind it. The UserObject builds, once, a file selection controller with loading
 * modal and last-visited handling, upload and download controllers, a file actions controller
 * combining them, and the content view. It also adds reactions and versions sub-items that share
 * the download controller. Action events from the file actions controller reach two listeners that
 * pass the selected file to those sub-items and activate them, and modal executors given to the
 * UserObject are forwarded to the components that use them.
 */
package com.norvatro.assistant.ui.main.items.filesystem;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.api.DefaultItemDescriptor;
import com.norvatro.assistant.ui.filesystem.dialog.download.DownloadFileController;
import com.norvatro.assistant.ui.filesystem.dialog.general.ContainerLoadingModal;
import com.norvatro.assistant.ui.filesystem.dialog.general.FileSelectionController;
import com.norvatro.assistant.ui.filesystem.dialog.general.main.FileActionsController;
import com.norvatro.assistant.ui.filesystem.dialog.lastvisited.LastVisitedFactory;
import com.norvatro.assistant.ui.filesystem.dialog.upload.UploadFileController;
import com.norvatro.assistant.ui.main.api.AbstractMainItemUserObject;
import com.norvatro.assistant.ui.util.modal.api.ModalPanelExecutor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Implementation of {@link com.norvatro.assistant.ui.api.ItemDescriptor} that represents a file system item shown in the Assistant
 * main panel.
 *
 */
public class FileSystemItemDescriptor extends DefaultItemDescriptor
{
    /**
     * Null until the first panel request; once set, it marks every component below as built.
     */
    private FileSelectionController     controller;
    private UploadFileController        uploadFileController;
    private FileActionsController        fileActionsController;
    private ContainerLoadingModal    containerLoadingModal;
    private FileSystemContentView    contentView;
    private DownloadFileController downloadFileController;

    /**
     * Both sub-items are created in initComponents, so their getters return null until a panel has
     * been requested.
     */
    private ReactionsItemDescriptor reactionsItemDescriptor;
    private VersionsItemDescriptor  versionsItemDescriptor;

    /**
     * Constructs a new FileSystemItemDescriptor.
     */
    public FileSystemItemDescriptor()
    {
        super("com.norvatro.assistant.main.items.files.explorer",
                "filedialog.title",
                new ImageIcon(AssistantImages.AssistantImage.FILE_DIALOG_FOLDER_WORKSPACE.getImage()));

        setUserObject(new FileSystemItemDescriptor.UserObject());
    }

    /**
     * UserObject implementation for {@link FileSystemItemDescriptor}.
     */
    private class UserObject extends AbstractMainItemUserObject
    {
        public UserObject()
        {
            super(FileSystemItemDescriptor.this);
        }

        /**
         * Both panel getters call this, so whichever comes first builds everything and the null
         * check turns later calls into no-ops.
         */
        private void initComponents()
        {
            // Do not create the dialog components in more than once
            if(controller != null)
            {
                return;
            }

            controller = new FileSelectionController();

            // Takes the executor the user object holds at build time; later executors reach it
            // through setModalPanelExecutor.
            containerLoadingModal = new ContainerLoadingModal(this.executor);
            controller.addContainerLoadingListener(containerLoadingModal);

            LastVisitedFactory.addLastVisitedHandling(controller, null, true);

            uploadFileController =
                    new UploadFileController(controller, this.executor);


            downloadFileController = new DownloadFileController(this.executor);


            // Depends on the selection, upload and download controllers, so those are created
            // first.
            fileActionsController =
                    new FileActionsController(
                            controller,
                            uploadFileController,
                            downloadFileController);

            contentView =
                    new FileSystemContentView(controller);

            FileSystemItemDescriptor fileSystemItemDescriptor = FileSystemItemDescriptor.this;
            // Both sub-items receive the same download controller, which is why
            // setModalPanelExecutor guards the executor it gets.
            fileSystemItemDescriptor.reactionsItemDescriptor = new ReactionsItemDescriptor(fileSystemItemDescriptor.downloadFileController);
            fileSystemItemDescriptor.addItem(fileSystemItemDescriptor.reactionsItemDescriptor);
            // The handler fields are already set here, because field initializers run during
            // construction, before any panel request.
            fileActionsController.addActionListener(reactionsHandler);

            fileSystemItemDescriptor.versionsItemDescriptor = new VersionsItemDescriptor(fileSystemItemDescriptor.downloadFileController);
            fileSystemItemDescriptor.addItem(fileSystemItemDescriptor.versionsItemDescriptor);
            fileActionsController.addActionListener(versionsHandler);
        }

        public void setModalPanelExecutor(ModalPanelExecutor executor)
        {
            super.setModalPanelExecutor(executor);

            // Before the first panel request nothing is built yet; initComponents later reads
            // this.executor instead.
            if(FileSystemItemDescriptor.this.controller != null)
            {
                FileSystemItemDescriptor.this.containerLoadingModal.setModalPanelExecutor(executor);
                FileSystemItemDescriptor.this.uploadFileController.setModalPanelExecutor(executor);
                // The reactions and versions items share the download controller and are shown
                // while this item is inactive with a null executor, so only a new frame's
                // executor replaces the one it has.
                if(executor != null)
                {
                    FileSystemItemDescriptor.this.downloadFileController.setModalPanelExecutor(executor);
                }
            }
        }


        /**
         * {@inheritDoc}
         */
        public JPanel getContentPanel()
        {
            // Builds on first use; later calls return the same view's panel, shared with
            // getActionPanel through the same lazy build.
            initComponents();
            return contentView.getPanel();
        }

        /**
         * {@inheritDoc}
         */
        public JPanel getActionPanel()
        {
            initComponents();
            return fileActionsController.getView();
        }


        /**
         * Returns a new, empty button as the default button.
         *
         * @return A new button.
         */
        public JButton getDefaultButton()
        {
            // A new button on each call, not one taken from the action panel.
            return new JButton();
        }
    }


    /**
     * Needs an earlier panel request to have built the components, since controller is null before
     * that.
     */
    public void setCurrentContainer(FileSystemContainerObject container)
    {
        controller.setContainer(container);
    }


    private ActionListener reactionsHandler =
        new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Every command from the file actions controller reaches this listener; only
                // "reactions" is handled.
                if (!"reactions".equals(e.getActionCommand()))
                {
                    return;
                }

                FileSystemObject object =
                    FileSystemItemDescriptor.this.controller.getSelectedObject();

                // Folders, other non-file objects and an empty selection leave the reactions item
                // untouched and inactive.
                if (object instanceof FileSystemFileObject)
                {
                    FileSystemItemDescriptor.this.
                            reactionsItemDescriptor.setFile((FileSystemFileObject) object);

                    FileSystemItemDescriptor.this.
                            reactionsItemDescriptor.getUserObject().requestActivation();
                }
            }
        };

    private ActionListener versionsHandler =
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (!"versions".equals(e.getActionCommand()))
                    {
                        return;
                    }

                    FileSystemObject selectedObject =
                            FileSystemItemDescriptor.this.controller.getSelectedObject();
                    // Unlike reactionsHandler, activation below happens for any selection; a
                    // non-file selection keeps whichever file the versions item last had.
                    if (selectedObject instanceof FileSystemFileObject)
                    {
                        FileSystemItemDescriptor.this.
                                versionsItemDescriptor.setFile((FileSystemFileObject) selectedObject);
                    }

                    FileSystemItemDescriptor.this.
                            versionsItemDescriptor.getUserObject().requestActivation();
                }
            };

    public VersionsItemDescriptor getVersionsItemDescriptor()
    {
        return versionsItemDescriptor;
    }

    public ReactionsItemDescriptor getReactionsItemDescriptor()
    {
        return reactionsItemDescriptor;
    }
}
