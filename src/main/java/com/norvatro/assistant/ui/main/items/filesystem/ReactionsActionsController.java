/*
 * Drives the actions of a file's reactions view: it hands the view a factory that creates an
 * add-reaction action and an open-file action, and keeps both pointed at the current file. setFile
 * may come before or after the view asks for the actions, since the factory applies a file already
 * set and setFile updates actions already created. Adding a reaction sends the typed comment to
 * the file's published version in the background, then reloads the reactions list and clears the
 * input.
 */
package com.norvatro.assistant.ui.main.items.filesystem;

import com.norvatro.assistant.filesystem.afs.api.FileContentVersion;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.filesystem.dialog.actions.files.AbstractFileAction;
import com.norvatro.assistant.ui.filesystem.dialog.actions.files.OpenFileMultipleAction;
import com.norvatro.assistant.ui.filesystem.dialog.download.DownloadFileController;
import com.norvatro.assistant.ui.filesystem.dialog.reactions.ReactionsController;
import com.norvatro.services.ServiceLocator;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.jdesktop.swingworker.SwingWorker;

/**
 * Controls the actions of the reactions view for a file.
 *
 */
public class ReactionsActionsController
{

    private final LocalizedDialogHelper         localizedDialogHelper =
            ServiceLocator.getService(LocalizedDialogHelper.class);

    private final ReactionsActionsView          view;
    private final ReactionsController           listViewController;
    private final DownloadFileController        downloadController;
    /**
     * Both action fields stay null until the view asks the factory for them, which is why setFile
     * checks each before updating.
     */
    private OpenFileMultipleAction          openFileMultipleAction;
    private AddAction                       addAction;
    private FileSystemFileObject            file;

    public ReactionsActionsController(
            ReactionsActionsView view,
            ReactionsController listViewController,
            DownloadFileController downloadController
    )
    {
        super();

        this.view = view;
        this.listViewController = listViewController;
        this.downloadController = downloadController;

        // The view obtains its actions through this factory, which stores them in the fields
        // above.
        this.view.setActionFactory(new ActionFactory());
    }

    public void setFile(FileSystemFileObject file)
    {
        this.file = file;
        this.view.setFile(file);

        // Actions created before this call would otherwise keep acting on the previous file.
        if (this.openFileMultipleAction != null)
        {
            this.openFileMultipleAction.setFileSystemObject(this.file);
        }
        if (this.addAction != null)
        {
            this.addAction.setFileSystemObject(this.file);
        }
    }

    private class ActionFactory implements ReactionActionFactory
    {

        public Action createAddAction()
        {
            // Each call replaces the stored action, so setFile updates only the most recently
            // created one.
            addAction = new AddAction();
            if (file != null)
            {
                addAction.setFileSystemObject(file);
            }
            return addAction;
        }

        public Action createFileOpenAction()
        {
            openFileMultipleAction = new OpenFileMultipleAction(downloadController);
            if (file != null)
            {
                openFileMultipleAction.setFileSystemObject(file);
            }

            return openFileMultipleAction;
        }
    }

    private class AddAction extends AbstractFileAction
    {

        public AddAction()
        {
            super("filedialog.reactions.actions.add.caption",                 //NON-NLS
                  "filedialog.reactions.actions.add.caption",                 //NON-NLS
                  "filedialog.reactions.actions.add.mnemonic",                //NON-NLS
                  AssistantImages.AssistantImage.DIALOG_REACTIONS_ADD);
        }

        public Permission[] requiredPermissions()
        {
            return new Permission[]{
                WorkplacePermission.FILE_REACTIONS_ADD
            };
        }

        public void actionPerformed(ActionEvent e)
        {
            // Read once on the event thread, so edits made while the worker runs do not change
            // what is sent.
            final String contents = view.getNewCommentText();
            // Whitespace-only input such as "   " trims to empty and shows a warning; otherwise
            // the text is sent untrimmed, so "  ok " keeps its spaces.
            if ("".equals(contents.trim()))
            {
                localizedDialogHelper.showMessage(
                        "dialog.reaction.add.empty.title",
                        "dialog.reaction.add.empty.message",
                        DialogHelper.MessageType.WARNING);
            }
            else
            {
                // The server calls run in the background so the event thread is not blocked;
                // done() then runs on the event thread.
                new SwingWorker<Void, Void>()
                {
                    /**
                     * {@inheritDoc}
                     */
                    protected Void doInBackground() throws Exception
                    {
                        // The reaction is attached to the file's currently published version.
                        FileContentVersion version =
                                getFileSystemObject().getPublishedVersion();
                        getFileSystemObject().addReaction(version, contents);

                        return null;
                    }

                    /**
                     * {@inheritDoc}
                     */
                    protected void done()
                    {
                        // get() rethrows a failure from doInBackground wrapped in an
                        // ExecutionException, which the catch below shows as an error.
                        try
                        {
                            get();

                            // Reached only on success: the list is reloaded and the input cleared,
                            // while after a failure the typed text stays for another try.
                            listViewController.reloadModel();


                            view.setNewCommentText("");
                        }
                        catch (Exception e)
                        {
                            localizedDialogHelper.showError(e);
                        }

                    }
                }.execute();
            }

        }
    }
}
