/*
 * Opens a properties window for the node selected in a tree, choosing the window by the node's
 * class. A custom template container node gets a TemplateContainerPropertiesWindow. A
 * directory-backed container node, a file node or a directory node is turned into its
 * FileSystemObject and shown in a FileSystemObjectPropertiesWindow. Any other node type does
 * nothing. The enabling listener enables the action whenever anything is selected.
 */
package com.norvatro.templatemanagement.gui;

import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.ricli.components.filesystem.FileSystemObjectPropertiesWindow;
import com.norvatro.ricli.components.filesystem.tree.DirectoryTreeNode;
import com.norvatro.ricli.components.filesystem.tree.FileTreeNode;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.templatemanagement.gui.properties.TemplateContainerPropertiesWindow;
import com.norvatro.templatemanagement.gui.tree.CustomTemplateContainerTreeNode;
import com.norvatro.templatemanagement.gui.tree.DirectoryTemplateContainerTreeNode;
import com.norvatro.templatemanagement.templates.custom.api.CustomTemplateContainer;

import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ChangeEvent;
import nextapp.echo.app.event.ChangeListener;
import nextapp.echo.extras.app.tree.TreePath;
import nextapp.echo.extras.app.tree.TreeSelectionModel;

public class PropertiesAction extends AbstractAction
{
	private final TreeSelectionModel selectionModel;

	public PropertiesAction(TreeSelectionModel selectionModel)
	{
		super(OsgiServiceLocator.getService(IMessagesProvider.class).getMessages().getString("tool.overview.properties"),
			  ImageHelper.getImage("images/IconSmall_Properties.png"),
			  ImageHelper.getImage("images/IconSmall_Properties_Disabled.png"));
		this.selectionModel = selectionModel;

		// Update state when the selection changes.
		EnablingListener enablingListener = new EnablingListener();
		selectionModel.addChangeListener(enablingListener);
		// Sets the initial enabled state from the current selection rather than waiting for the
		// first change event.
		enablingListener.stateChanged(new ChangeEvent(selectionModel));
	}

	public void actionPerformed(ActionEvent e)
	{
		if (selectionModel.isSelectionEmpty())
		{
			return;
		}
		
		TreePath selectionPath = selectionModel.getSelectionPath();
		// The node's class is tested here, not a user object as EditAction does.
		Object selectedNode = selectionPath.getLastPathComponent();
		
		// If this is a TemplateContainer from the left tree, use TemplateContainerPropertiesWindow.
		if (selectedNode instanceof CustomTemplateContainerTreeNode)
		{
			CustomTemplateContainer customTemplateContainer = ((CustomTemplateContainerTreeNode)selectedNode).getContainer();
			WisWindow propertiesWindow = new TemplateContainerPropertiesWindow(customTemplateContainer);
			WisWindow.show(propertiesWindow);
		}
		// If this is a TemplateContainer from the right tree, use FileSystemObjectPropertiesWindow.
		else
		{
			Object selection = null;

			if (selectedNode instanceof DirectoryTemplateContainerTreeNode)
			{
				// A directory-backed container is shown through the properties of the directory
				// underneath it.
				selection = ((DirectoryTemplateContainerTreeNode)selectedNode).getContainer().getDirectory(); 
			}
			// If this is a file, use FileSystemObjectPropertiesWindow.
			else if (selectedNode instanceof FileTreeNode)
			{
				selection = ((FileTreeNode)selectedNode).getFile();
			}
			// If this is a folder, use FileSystemObjectPropertiesWindow.
			else if (selectedNode instanceof DirectoryTreeNode)
			{
				selection = ((DirectoryTreeNode)selectedNode).getDirectory();
			}
			else
			{
				// Unknown node types open nothing, even though the enabling listener has left the
				// action enabled for them.
				return;
			}
			
			WisWindow.show(new FileSystemObjectPropertiesWindow((FileSystemObject)selection, true));
		}
	}

	private class EnablingListener implements ChangeListener
	{
		public void stateChanged(ChangeEvent e)
		{
			// Enables the action for any non-empty selection, including node types that
			// actionPerformed ignores.
			if (selectionModel.isSelectionEmpty())
			{
				setEnabled(false);
			} 
			else
			{
				setEnabled(true);
			}
		}
	}
}
