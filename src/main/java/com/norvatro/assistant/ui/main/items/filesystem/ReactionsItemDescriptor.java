/*
 * Combines a reactions view and its controller with a secondary actions view and controller into
 * one inline main item, and exposes the two views' panels as the item's content and action panels.
 * The file comes in through setFile, which sets the title, labels the back link and hands the same
 * file to both controllers. The back action asks the parent item to activate itself. The refresh
 * action purges the current file's reactions from the cache manager and then reloads the
 * controller's model. Locale changes reload the messages and reapply the file-dependent texts once
 * a file has been set.
 */
package com.norvatro.assistant.ui.main.items.filesystem;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.FileSystemCacheManager;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.action.DefaultAction;
import com.norvatro.assistant.ui.api.DefaultItemDescriptor;
import com.norvatro.assistant.ui.filesystem.dialog.download.DownloadFileController;
import com.norvatro.assistant.ui.filesystem.dialog.reactions.ReactionsController;
import com.norvatro.assistant.ui.filesystem.dialog.reactions.ReactionsView;
import com.norvatro.assistant.ui.main.api.AbstractMainItemUserObject;
import com.norvatro.assistant.ui.main.api.InlineItemDescriptor;
import com.norvatro.assistant.ui.main.api.MainItemUserObject;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.services.ServiceLocator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ReactionsItemDescriptor extends DefaultItemDescriptor implements InlineItemDescriptor {
    private IMessages messages;
    private ReactionsView reactionsView;
    private BackToFolderAction backAction;
    private RefreshAction refreshAction;
    
    private ReactionsActionsView actionsView;
    
    private FileSystemFileObject file;
    
    private ReactionsController controller;
    
    private ReactionsActionsController actionController;
    
    public ReactionsItemDescriptor(DownloadFileController downloadFileController) {
        super("com.norvatro.assistant.main.items.explorer.reactions", new ImageIcon(AssistantImages.AssistantImage.FILE_DIALOG_FILE_REACTIONS_ICON.getImage())); //$NON-NLS-1$
        messages = ApplicationContext.getMessages("filedialog.reactions"); //$NON-NLS-1$
        
        reactionsView = new ReactionsView();
        // The controller is tied to this view and drives the item's content panel.
        controller = new ReactionsController(reactionsView);
        
        backAction = new BackToFolderAction();
        reactionsView.setBackAction(backAction);
        
        refreshAction = new RefreshAction();
        reactionsView.setRefreshAction(refreshAction);
        
        actionsView = new ReactionsActionsView();
        // The actions controller gets the reactions controller and the download controller passed
        // in, alongside its own view.
        actionController = new ReactionsActionsController(actionsView, controller, downloadFileController);
        
        // The user object's getters read actionsView and reactionsView, both created above.
        setUserObject(new UserObject());
    }
    
    /**
     * Narrows to the inner type set in the constructor. The cast throws if a different user object
     * is set later.
     */
    public UserObject getUserObject() {
        return (UserObject) super.getUserObject();
    }

    public class UserObject extends AbstractMainItemUserObject {
        public UserObject() {
            super(ReactionsItemDescriptor.this);
        }

        /**
         * The action panel comes from the actions view, and the content panel below comes from the
         * reactions view.
         */
        public JPanel getActionPanel() {
            return actionsView.getPanel();
        }

        public JPanel getContentPanel() {
            return reactionsView.getPanel();
        }
    }
    
    // internal helpers ////////////////////////////////////////////////////////
    
    protected void localeChanged() {
        super.localeChanged();
        
        messages = ApplicationContext.getMessages("filedialog.reactions"); //$NON-NLS-1$
        
        // Before the first setFile there is no file name for the title and no parent folder for
        // the back action, so only the bundle is refreshed.
        if (file == null) {
            return;
        }
        
        setTitle(messages.getString("title", file.getName())); //$NON-NLS-1$
        // Called again so the back action's tooltip is rebuilt from the new bundle.
        backAction.setFolder(file.getParent());
        reactionsView.localeChanged();
    }

    // interface ///////////////////////////////////////////////////////////////
    
    public void setFile(FileSystemFileObject file) {
        // The file must be non-null, since its name and parent are read right away.
        this.file = file;
        setTitle(messages.getString("title", file.getName())); //$NON-NLS-1$
        backAction.setFolder(file.getParent());
        // Both controllers receive the same file, so the reactions list and the comment area refer
        // to one file.
        controller.setFile(file);
        actionController.setFile(file);
    }
    
    // inner classes ///////////////////////////////////////////////////////////
    
    private class BackToFolderAction extends AbstractAction {
        public BackToFolderAction() {
            super(null, new ImageIcon(AssistantImages.AssistantImage.FILE_DIALOG_FOLDER_UP.getImage()));
        }
        
        /**
         * AbstractAction has no getParent, so this is the enclosing descriptor's parent item,
         * whose user object is asked to activate.
         */
        public void actionPerformed(ActionEvent e) {
            ((MainItemUserObject) getParent().getUserObject()).requestActivation();
        }
        
        /**
         * Labels the link with the folder name. The tooltip reads the current bundle, which is why
         * localeChanged calls this again.
         */
        private void setFolder(FileSystemContainerObject container) {
            putValue(Action.NAME, container.getName());
            putValue(Action.SHORT_DESCRIPTION, messages.getString("view.back.tooltip", container.getName())); //$NON-NLS-1$
        }
    }
    
    private class RefreshAction extends DefaultAction {
        public RefreshAction() {
            super((String) null, "general.refreshOverview", AssistantImages.AssistantImage.REFRESH); //$NON-NLS-1$
        }
        
        public void actionPerformed(ActionEvent e) {
            // Uses whatever file setFile last stored. The purge comes first so the reload runs
            // after this file's reactions are removed from the cache manager.
            ServiceLocator.getService(FileSystemCacheManager.class).purgeReactions(file);
            controller.reloadModel();
        }
    }
}
