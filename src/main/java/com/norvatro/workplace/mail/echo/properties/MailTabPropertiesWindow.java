/*
 * Lets the user pick which directory of a workspace serves as its mail folder, using a file system
 * tree rooted at the workspace's root mount. The constructor reads the stored folder into
 * initialDirectory, preselects it in the tree, and shows the deselect controls only when a folder
 * is stored. isDirty compares the tree selection with initialDirectory. Both save and the deselect
 * confirmation write through MailFolderService and then update initialDirectory, so the window
 * tracks what was last stored.
 */
package com.norvatro.workplace.mail.echo.properties;

import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.api.WorkspaceRootMountService;
import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.ricli.api.DialogService;
import com.norvatro.ricli.components.BaseInlineMessage;
import com.norvatro.ricli.components.ColorHelper;
import com.norvatro.ricli.components.RoundedGroupBox;
import com.norvatro.ricli.components.filesystem.FileSystemTree;
import com.norvatro.ricli.components.filesystem.tree.AbstractDirectoryTreeNode;
import com.norvatro.ricli.components.filesystem.tree.DirectoryTreeNode;
import com.norvatro.ricli.components.filesystem.tree.FileSystemTreeModel;
import com.norvatro.ricli.components.filesystem.tree.MountTreeNode;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.message.impl.ConfirmationMessage;
import com.norvatro.ricli.components.message.impl.ThrowableMessage;
import com.norvatro.ricli.components.properties.PropertiesWindow;
import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.components.styled.label.FormattingLabel;
import com.norvatro.util.EqualsHelper;
import com.norvatro.workplace.mail.api.Folder;
import com.norvatro.workplace.mail.api.MailFolderService;
import com.norvatro.workplace.mail.echo.util.I18nUtil;

import nextapp.echo.app.Border;
import nextapp.echo.app.Column;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Panel;
import nextapp.echo.app.Row;
import nextapp.echo.app.WindowPane;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.extras.app.tree.TreePath;
import nextapp.echo.extras.app.tree.TreeSelectionModel;

/**
 * Properties window with a folder selection tree. The user can select the workspace
 * folder that is used as the mail folder of the workspace.
 */
public class MailTabPropertiesWindow
	extends PropertiesWindow {
	
    private final Workspace workspace;
    private final IMessages messages;
    
    /**
     * Directory last read from or written to MailFolderService. Null means no mail folder is set,
     * which also hides the deselect controls.
     */
    private IDirectory initialDirectory;
    private TreeSelectionModel selectionModel;
    private Row deselectRow;
    private BaseInlineMessage deselectInfo;
    
    public MailTabPropertiesWindow(Workspace workspace)
        throws FileSystemException {
        
        this.workspace = workspace;
        this.messages = I18nUtil.getMessages("properties.workspace.actions.properties.window.");
        
        setTitle( messages.getString("title", workspace.getDisplayName()) );

        Folder initialFolder = getMailFolderService().getWorkspaceMailFolder(workspace);
        // A workspace without a mail folder yields null here, and no tree node is preselected.
        initialDirectory = (initialFolder == null) ? null : initialFolder.getRepresentingDirectory();
        
        FileSystemTree tree = new FileSystemTree(false);
        tree.setWidth( new Extent(100, Extent.PERCENT) );
        selectionModel = tree.getSelectionModel();
        
        FileSystemTreeModel model = tree.getModel();
        
        MountTreeNode rootNode = new MountTreeNode(
        	model,
        	OsgiServiceLocator.getService( WorkspaceRootMountService.class )
        		.getRootMount(workspace));
        model.setRoot(rootNode);

        if( initialDirectory != null ) {
        	TreePath path = new TreePath(rootNode);
        	
        	// The loop treats the last entry of parents as the root mount node and index 0 as the
        	// direct parent. An empty array means the stored directory is the root itself, so the
        	// root path is selected.
        	IDirectory[] parents = initialDirectory.getParents();
        	if( parents.length > 0 ) {
        		AbstractDirectoryTreeNode currentNode = rootNode;
        	
        		// walk down from below the root to the direct parent of the initial directory
        		for( int i=parents.length-2; i >= 0; i-- ) {
        			// Example: with three parents, i runs 1 then 0, giving the path root,
        			// parents[1], parents[0]. Each child is looked up in the node reached so far.
        			currentNode = (AbstractDirectoryTreeNode)(currentNode).getChild( parents[i] );
        			path = path.pathByAddingChild( currentNode );
        		}
        		
        		selectionModel.setSelectionPath( path.pathByAddingChild( currentNode.getChild(initialDirectory) ) );
        		// Expanding the parent path makes the selected leaf visible when the window opens.
        		tree.setExpandedState(path, true);
        	} else {
        		selectionModel.setSelectionPath( path );
        	}
        }

        RoundedGroupBox folderBox = new RoundedGroupBox( messages.getString("visible_folder.title") );
        
        Column folderBoxContents = new Column();
        folderBoxContents.setInsets( new Insets(5) );
        folderBoxContents.setCellSpacing( new Extent(5) );
        
        folderBoxContents.add( new Label(messages.getString("visible_folder.explanation")) );
        
        Panel treePanel = new Panel();
        treePanel.setInsets( new Insets(2) );
        treePanel.setBorder( new Border(1, ColorHelper.SKYBLUE, Border.STYLE_SOLID) );
        treePanel.add( tree );
        folderBoxContents.add( treePanel );

        //////////// Deselection controls
        
        deselectRow = new Row();
        deselectRow.setCellSpacing( new Extent(5) );
        
        deselectRow.add( new Label( messages.getString("deselect_folder.title") ) );
        
        WisButton deselectBtn = new WisButton( messages.getString("deselect_folder.caption") );
        deselectBtn.addActionListener( new DeselectionListener() );
        deselectRow.add( deselectBtn );
        
        folderBoxContents.add( deselectRow );    
        
        deselectInfo = createDeselectInfo();
        folderBoxContents.add( deselectInfo );
        
        folderBox.add( folderBoxContents );
        
        // Must run after both deselectRow and deselectInfo exist, since it sets the visibility of
        // each.
        refreshDeselectControlsVisibility();
        addToPropertiesPane( folderBox );
    }
    
    private BaseInlineMessage createDeselectInfo() {
        Column content = new Column();
        
        Label titleLabel = new Label( messages.getString("deselect_folder.title") );
        titleLabel.setFont( FontHelper.DEFAULT_BOLD_FONT );
        content.add( titleLabel );
        
        content.add( new FormattingLabel( messages.getString("deselect_folder.explanation") ) );
        
        return new BaseInlineMessage( BaseInlineMessage.Type.INFO, content );
    }

    private void refreshDeselectControlsVisibility() {
        boolean visible = initialDirectory != null;
        
        deselectInfo.setVisible( visible );
        deselectRow.setVisible( visible );
    }
    
    @Override
    public boolean isDirty() {
        // An empty selection counts as null. With a folder stored, that makes the window dirty,
        // and save would then store null.
        return !EqualsHelper.equals( getSelectedDirectory(), initialDirectory );
    }
    @Override
    public void save(SaveCallback saveCallback) {
        // Nothing is written when the selection still equals the stored directory; the callback is
        // told of success at once.
        if( !isDirty() ) {
            saveCallback.succeeded();
            return;
        }
        
        IDirectory selectedDirectory = getSelectedDirectory();
        
        try {
            getMailFolderService().setWorkspaceMailFolder(workspace, selectedDirectory); 
            
            saveCallback.succeeded();
            
            // Updating initialDirectory after a successful write makes isDirty false again. It
            // also shows the deselect controls when a folder is now set.
            this.initialDirectory = selectedDirectory;
            refreshDeselectControlsVisibility();
        } catch( Exception e ) {
            new ThrowableMessage(e).invoke();
        }
    }
    
    private MailFolderService getMailFolderService() {
        return OsgiServiceLocator.getService( MailFolderService.class );
    }
    
    private IDirectory getSelectedDirectory() {
        TreePath selectionPath = selectionModel.getSelectionPath();
        
        if( selectionPath == null ) return null;
        
        Object node = selectionPath.getLastPathComponent();
        
        IDirectory result;
        
        // The root of the tree is a MountTreeNode and stands for its mount's directory. Every
        // other selected node is handled as a DirectoryTreeNode.
        if( node instanceof MountTreeNode ) {
        	result = ((MountTreeNode)node).getMount().getDirectory();
        } else {
        	result = ((DirectoryTreeNode)node).getDirectory();
        }
        
        return result;
    }
    
    private final class DeselectionListener
        implements ActionListener {
        
        public void actionPerformed(ActionEvent e) {
            // The confirmation dialog is built on each click and shown through the DialogService
            // with a fixed width of 430.
            WindowPane msg = new ConfirmMsg().getWindow();
            msg.setWidth( new Extent(430) );
            
            OsgiServiceLocator.getService( DialogService.class ).show( msg );
        }
        
        private final class ConfirmMsg
            extends ConfirmationMessage {
            
            private ConfirmMsg() {
                // Reads initialDirectory's display name. This dialog is reachable only through the
                // deselect button, which is visible only while initialDirectory is set.
                super( messages.getString("deselect_folder.title"), messages.getString("deselect_folder.confirmation", initialDirectory.getDisplayName()) );
            }

            public boolean yes() {
                try {
                    // Stores null as the mail folder, then clears the tree selection. Both
                    // getSelectedDirectory and initialDirectory are then null, so isDirty stays
                    // false.
                    getMailFolderService().setWorkspaceMailFolder(workspace, null);
                    initialDirectory = null;
                    
                    selectionModel.clearSelection();
                    
                    refreshDeselectControlsVisibility();
                } catch( Exception e ) {
                    new ThrowableMessage(e).invoke();
                }
                // Returns true whether or not the write succeeded.
                return true;
            }
        }
    }
}
