/*
 * Builds the right-click menu for search results from file system actions supplied by an
 * OSGi-located FileSystemActionBuilder. buildContextMenu chooses entries by selection size:
 * several objects get a bulk download, a single object gets the open, folder, lock and detail
 * entries from buildEntriesSingleObject, and any non-empty selection gets delete. Every menu ends
 * with a refresh entry. The modal executor and search action are held in fields and should be set
 * through their setters first, because each action is created with the executor and refresh
 * forwards to the search action.
 */
package com.norvatro.assistant.search.ui;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.search.ui.util.ImageHelper;
import com.norvatro.assistant.ui.filesystem.actions.api.FileSystemAction;
import com.norvatro.assistant.ui.filesystem.actions.api.FileSystemActionBuilder;
import com.norvatro.assistant.ui.filesystem.actions.api.FileSystemMultipleAction;
import com.norvatro.assistant.ui.filesystem.actions.api.FileVersionedMultipleAction;
import com.norvatro.assistant.ui.filesystem.actions.api.MultipleFileSystemAction;
import com.norvatro.assistant.ui.util.modal.api.ModalPanelExecutor;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.swing.JMultiLineToolTip;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolTip;

public class  ContextMenuBuilder
{
    /**
     * The one popup created in the constructor; each buildContextMenu call adds entries to this
     * same instance and returns it.
     */
    private JPopupMenu menu;
    private FileSystemActionBuilder actionBuilder;
    private ModalPanelExecutor modalExecutor;
    /**
     * Resolved when the object is created, from the messages provider registered under the "local"
     * name; only the refresh label is read from it.
     */
    private IMessages messages = OsgiServiceLocator.getService(IMessagesProvider.class, "local").getMessages();
    /**
     * Target of the refresh entry; SearchAgainAction calls it directly, so it has to be set before
     * that entry is chosen.
     */
    private Action searchAction;


    public ContextMenuBuilder()
    {
        menu = new JPopupMenu();
        actionBuilder = OsgiServiceLocator
                .getService(FileSystemActionBuilder.class);
    }

    public void setModalPanelExecutor(ModalPanelExecutor modalExecutor)
    {
        this.modalExecutor = modalExecutor;
    }

    /**
     * An empty list gives a menu with only refresh. Two or more objects give download, separator,
     * separator, delete, separator, refresh. One object gives its own entries, then separator,
     * delete, separator, refresh. In both non-empty cases the delete action receives the whole
     * list.
     */
    public JPopupMenu buildContextMenu(List<FileSystemObject> selectedValues)
    {
        if (!selectedValues.isEmpty())
        {
            if (selectedValues.size() > 1)
            {

                MultipleFileSystemAction<FileSystemObject> multipleDownloadAction = actionBuilder
                        .getMultipleDownloadAction(modalExecutor);
                multipleDownloadAction.setFileSystemObjects(selectedValues);
                menu.add(multipleDownloadAction);
                menu.addSeparator();
            }
            else
            {
                FileSystemObject fileSystemObject = selectedValues.get(0);
                buildEntriesSingleObject(fileSystemObject);
            }

            MultipleFileSystemAction<FileSystemObject> deleteFileAction = actionBuilder
                    .getDeleteAction(modalExecutor);
            deleteFileAction.setFileSystemObjects(selectedValues);
            // Overriding createToolTip makes this item's tooltip a JMultiLineToolTip bound to the
            // item instead of the default JToolTip.
            JMenuItem deleteMenuItem = new JMenuItem(deleteFileAction) {
                @Override
                public JToolTip createToolTip()
                {
                    JMultiLineToolTip tip = new JMultiLineToolTip();
                    tip.setComponent(this);
                    return tip;
                }
            };
            menu.addSeparator();
            menu.add(deleteMenuItem);

            menu.addSeparator();
        }

        // Added on every call, including for an empty selection, so refresh is always present.
        Action refreshAction = new SearchAgainAction();
        menu.add(refreshAction);
        return menu;
    }

    public void setSearchAction(Action searchAction)
    {
        this.searchAction = searchAction;
    }

    /**
     * Files and non-files take different branches, and anything that is not a FileSystemFileObject
     * is cast to FileSystemContainerObject, so any other subtype would throw ClassCastException.
     * The containing-folder action is prepared before the branch but is added to the menu only for
     * files.
     */
    private void buildEntriesSingleObject(FileSystemObject fileSystemObject)
    {
        FileSystemAction<FileSystemObject> containingFolderAction = actionBuilder
                .getOpenContainingFolderAction(modalExecutor);

        containingFolderAction.setFileSystemObject(fileSystemObject);
        if (fileSystemObject instanceof FileSystemFileObject)
        {

            FileVersionedMultipleAction<FileSystemFileObject> multipleOpenFileAction = actionBuilder
                    .getFileOpenMultipleAction(modalExecutor);

            FileSystemFileObject fileObject = (FileSystemFileObject) fileSystemObject;
            multipleOpenFileAction.setFileSystemObject(fileObject);

            menu.add(multipleOpenFileAction.getDefaultAction());
            for (Action action : multipleOpenFileAction.getSubActions())
            {
                menu.add(action);
            }
            menu.addSeparator();
            menu.add(containingFolderAction);
            menu.addSeparator();

            FileSystemAction<FileSystemFileObject> lockFileAction = actionBuilder
                    .getLockFileAction(modalExecutor);
            lockFileAction.setFileSystemObject(fileObject);
            // The file is set on the lock action before isEnabled is read, and exactly one of lock
            // or unlock is added: lock when it is enabled, unlock otherwise.
            if (lockFileAction.isEnabled())
            {
                menu.add(lockFileAction);
            }
            else
            {

                FileSystemAction<FileSystemFileObject> unlockFileAction = actionBuilder
                        .getUnLockFileAction(modalExecutor);
                unlockFileAction.setFileSystemObject(fileObject);
                menu.add(unlockFileAction);
            }

            menu.addSeparator();

            FileSystemAction<FileSystemFileObject> reactionsAction = actionBuilder
                    .getShowFileReactionsAction(modalExecutor);
            reactionsAction.setFileSystemObject(fileObject);
            menu.add(reactionsAction);

            FileSystemAction<FileSystemFileObject> versionsAction = actionBuilder
                    .getShowFileVersionsAction(modalExecutor);
            versionsAction.setFileSystemObject(fileObject);
            menu.add(versionsAction);
        }
        else
        {

            FileSystemContainerObject container = (FileSystemContainerObject) fileSystemObject;

            FileSystemMultipleAction<FileSystemContainerObject> multipleOpenDirectoryAction = actionBuilder
                    .getDirectoryOpenMultipleAction(modalExecutor);
            multipleOpenDirectoryAction.setFileSystemObject(container);

            Action defaultAction = multipleOpenDirectoryAction.getDefaultAction();
            menu.add(defaultAction);
            for (Action action : multipleOpenDirectoryAction.getSubActions())
            {
                if(action == defaultAction)  // don't add the action twice
                    continue;
                menu.add(action);
            }
        }
    }
    private class SearchAgainAction extends AbstractAction
    {
        SearchAgainAction()
        {
            super(messages.getString("results.refresh"), new ImageIcon(ImageHelper
                                                                          .getImage("IconSmall_refresh.png")));
        }

        /**
         * Passes the event unchanged to the action given through setSearchAction.
         */
        public void actionPerformed(ActionEvent e)
        {
            searchAction.actionPerformed(e);
        }
    }
}
