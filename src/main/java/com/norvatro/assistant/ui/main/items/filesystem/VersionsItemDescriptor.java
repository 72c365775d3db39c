/*
 * Builds an inline main item that lists the versions of one file, with a control bar holding a
 * back-to-folder link and a refresh link above the version list. A single open-multiple action,
 * created from the given download controller, sits in the item's action panel and is also handed
 * to the versions panel, so both use the same instance. setFile retitles the item, relabels the
 * back link with the parent folder's name and path, and passes the file to the versions panel. The
 * action panel and content panel are built once in the constructor and returned unchanged by the
 * user object.
 */
package com.norvatro.assistant.ui.main.items.filesystem;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.FileSystemCacheManager;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemRootObject;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.action.DefaultAction;
import com.norvatro.assistant.ui.api.DefaultItemDescriptor;
import com.norvatro.assistant.ui.filesystem.dialog.actions.files.OpenFileMultipleAction;
import com.norvatro.assistant.ui.filesystem.dialog.download.DownloadFileController;
import com.norvatro.assistant.ui.filesystem.dialog.versions.FileVersionsPanel;
import com.norvatro.assistant.ui.main.api.AbstractMainItemUserObject;
import com.norvatro.assistant.ui.main.api.InlineItemDescriptor;
import com.norvatro.assistant.ui.main.api.MainItemUserObject;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.action.DefaultActionPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jdesktop.swingx.JXHyperlink;

public class VersionsItemDescriptor extends DefaultItemDescriptor implements InlineItemDescriptor {
    private IMessages messages;

    private FileVersionsPanel fileVersions;
    
    private JPanel contentPanel;
    
    private DefaultActionPanel actionPanel;
    
    private OpenFileMultipleAction openFileMultipleAction;

    private FileSystemFileObject file;
    private BackToFolderAction backAction;
    
    /**
     * Order matters: backAction and fileVersions must exist before createContentPanel, which wraps
     * the back action in a hyperlink and places the versions panel.
     */
    public VersionsItemDescriptor(DownloadFileController downloadFileController) {
        super("com.norvatro.assistant.main.items.files.explorer.versions", new ImageIcon(AssistantImages.AssistantImage.FILE_DIALOG_FILE_VERSIONS_ICON.getImage())); //$NON-NLS-1$
        messages = ApplicationContext.getMessages("filedialog.versions"); //$NON-NLS-1$
        
        backAction = new BackToFolderAction();

        actionPanel = new DefaultActionPanel();
        // The same instance is kept in a field so the versions panel built next receives it too.
        actionPanel.addAction(openFileMultipleAction = new OpenFileMultipleAction(downloadFileController));

        fileVersions = new FileVersionsPanel(openFileMultipleAction);
        
        contentPanel = createContentPanel();
        
        setUserObject(new UserObject());
    }
    
    public UserObject getUserObject() {
        return (UserObject) super.getUserObject();
    }

    public class UserObject extends AbstractMainItemUserObject {
        public UserObject() {
            super(VersionsItemDescriptor.this);
        }

        public JPanel getActionPanel() {
            return actionPanel;
        }

        public JPanel getContentPanel() {
            return contentPanel;
        }
    }
    
    // interface ///////////////////////////////////////////////////////////////
    
    public void setFile(FileSystemFileObject file) {
        // The file must be non-null, since its name and parent are read at once. It is also stored
        // for the refresh action.
        this.file = file;
        setTitle(messages.getString("title", file.getName())); //$NON-NLS-1$
        backAction.setFolder(file.getParent());
        
        fileVersions.setFile(file);
    }
    
    // internal ////////////////////////////////////////////////////////////////
    
    private JPanel createContentPanel() {
        // The control bar takes row 1 at its preferred height. After a gap, the versions panel
        // takes row 3 and grows to fill the remaining height.
        FormLayout formLayout = new FormLayout("f:p:g", "p, $ug, f:p:g"); //$NON-NLS-1$ //$NON-NLS-2$
        PanelBuilder pb = new PanelBuilder(formLayout);
        pb.setOpaque(false);
        
        CellConstraints cc = new CellConstraints();
        
        pb.add(createControlBar(), cc.xy(1, 1));
        pb.add(fileVersions, cc.xy(1, 3));
        
        return pb.getPanel();
    }
    
    private JComponent createControlBar() {
        // Layout order is label in column 1, back link in 3, vertical separator in 5 and refresh
        // link in 7, with unrelated gaps between them.
        FormLayout formLayout = new FormLayout("p, $ug, p, $ug, p, $ug, p, $rg, p, $rg, p", "p"); //$NON-NLS-1$  //$NON-NLS-2$
        PanelBuilder pb = new PanelBuilder(formLayout);
        pb.setOpaque(false);
        
        CellConstraints cc = new CellConstraints();
        
        pb.add(new JLabel(messages.getString("backToFolder")), cc.xy(1, 1)); //$NON-NLS-1$
        pb.add(new JXHyperlink(backAction), cc.xy(3, 1));

        pb.add(new JSeparator(javax.swing.SwingConstants.VERTICAL), cc.rc(1, 5, "f, c")); //$NON-NLS-1$

        // The refresh action is created here and kept only by its hyperlink.
        pb.add(new JXHyperlink(new RefreshAction()), cc.rc(1, 7));

        return pb.getPanel();
    }
    
    private class RefreshAction extends DefaultAction {
        public RefreshAction() {
            super((String) null, "general.refreshOverview", AssistantImages.AssistantImage.REFRESH); //$NON-NLS-1$
        }
        
        public void actionPerformed(ActionEvent e) {
            // Before setFile there is no file to purge or reload.
            if (file == null) {
                return;
            }
            // Purges this file's versions from the cache manager before the versions panel reloads
            // its model.
            ServiceLocator.getService(FileSystemCacheManager.class).purgeVersions(file);
            fileVersions.reloadModel();
        }
    }
    
    private class BackToFolderAction extends AbstractAction {
        public BackToFolderAction() {
            super(null, new ImageIcon(AssistantImages.AssistantImage.FILE_DIALOG_FOLDER_UP.getImage()));
        }
        
        /**
         * The link text is just the folder's name, while the tooltip shows the whole path below
         * the root.
         */
        public void setFolder(FileSystemContainerObject container) {
            putValue(Action.NAME, container.getName());

            // path of the folder below the root, joined with " / "
            String fullPath = ""; //$NON-NLS-1$
            // Walks up the parents until a root object is reached and prepends each name. For
            // example, "Reports" inside "Projects" under the root gives "Reports" and then
            // "Projects / Reports". The root's own name is never added, and a root container
            // leaves the path empty.
            for (FileSystemContainerObject parent = container; !(parent instanceof FileSystemRootObject); parent = parent.getParent()) {
                fullPath = parent.getName() + ("".equals(fullPath) ? "" : " / ") + fullPath; //$NON-NLS-1$ //$NON-NLS-2$
            }
            
            putValue(Action.SHORT_DESCRIPTION, messages.getString("backToFolder.tooltip", fullPath)); //$NON-NLS-1$
        }

        /**
         * AbstractAction has no getParent, so this calls the enclosing descriptor's and asks that
         * parent item's user object to activate.
         */
        public void actionPerformed(ActionEvent e) {
            ((MainItemUserObject) getParent().getUserObject()).requestActivation();
        }
    }
}
