/*
 * Lets the user open the file selected in a tree with the assistant, but only after a chain of
 * checks passes. The constructor registers a listener that enables the action only while the
 * selected node's user object is an IFile. It calls that listener once so the starting state
 * matches the current selection. When the action runs, it looks the file up again and runs five
 * checks in a fixed order: write rights, lock, workspace membership, assistant presence and file
 * support. Each failing check shows its own notification. Only when every check passes is an
 * OpenTemplateAction queued on the assistant.
 */
package com.norvatro.templatemanagement.gui;

import com.norvatro.echo.app.tree.DefaultMutableTreeNode;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.services.Logger;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.assistant.actions.OpenTemplateAction;
import com.norvatro.plugins.assistant.api.Assistant;
import com.norvatro.plugins.assistant.api.AssistantUpdateBuilderException;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.api.WorkspaceRootMount;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.locking.api.FileSystemObjectLock;
import com.norvatro.plugins.filesystem.mounts.api.IRootMount;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.components.message.impl.NotificationMessage;
import com.norvatro.ricli.components.message.impl.ThrowableMessage;
import com.norvatro.ricli.util.action.AbstractAction;

import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ChangeEvent;
import nextapp.echo.app.event.ChangeListener;
import nextapp.echo.extras.app.tree.TreePath;
import nextapp.echo.extras.app.tree.TreeSelectionModel;

public class EditAction extends AbstractAction
{
	private static final Logger logger = Logger.getLogger(EditAction.class);

	private final TreeSelectionModel selectionModel;
	/**
	 * Resolved once per action instance and shared by all check methods to build notification
	 * titles and texts.
	 */
	private IMessages messages = OsgiServiceLocator.getService(IMessagesProvider.class).getMessages();

	public EditAction(TreeSelectionModel selectionModel)
	{
		// Instance field initializers run only after super returns, so the messages field is not
		// yet set here and the label is looked up through the service again.
		super(OsgiServiceLocator.getService(IMessagesProvider.class).getMessages().getString("tool.overview.edit"),
			  ImageHelper.getImage("images/IconSmall_Edit.png"),
			  ImageHelper.getImage("images/IconSmall_Edit_Disabled.png"));
		this.selectionModel = selectionModel;

		// Update state when the selection changes.
		EnablingListener enablingListener = new EnablingListener();
		selectionModel.addChangeListener(enablingListener);
		// Running the listener once by hand sets the enabled state for the selection that already
		// exists; otherwise the state would only be set by the first change event.
		enablingListener.stateChanged(new ChangeEvent(selectionModel));
	}

	public void actionPerformed(ActionEvent e)
	{
		// The selection is read again here instead of trusting the enabled state; null covers both
		// an empty selection and a node whose user object is not an IFile.
		IFile selectedFile = getSelectedFile();
		if (selectedFile == null)
		{
			return;
		}

		// May be null. checkAssistant reports that case, but only after the rights, lock and
		// membership checks have passed.
		Assistant assistant = WorkplaceHelper.getAssistant();

        boolean ok = true;
        // The short-circuit && runs a check only if every earlier one passed, so the user sees at
        // most one notification. For example, for a file the user may not write, only the
        // no-rights message appears and checkLocked is never called.
        ok = ok && checkRights(selectedFile);
        ok = ok && checkLocked(selectedFile);
        ok = ok && checkMember(selectedFile);
        ok = ok && checkAssistant(assistant);
        ok = ok && checkSupportsFile(selectedFile);

        // If anything wrong occurs return
       	if (ok == false)
       	{
       		return;
       	}
        
		try
		{
			assistant.addUpdate(new OpenTemplateAction(selectedFile, false));
		}
		catch(AssistantUpdateBuilderException e1)
		{
			// A failure to queue the open is shown to the user as an error message; nothing else
			// is undone.
			new ThrowableMessage(e1).invoke();
		}
	}

    private boolean checkRights(IFile selectedFile)
    {
        if (WorkplaceHelper.getFileSecurity().mayWrite(selectedFile) == false)
        {
        	NotificationMessage notificationMessage = new NotificationMessage(
    			messages.getString("tool.overview.edit.norights.title"),
    			messages.getString("tool.overview.edit.norights.message"));
        	notificationMessage.invoke();
        	return false;
        }
        return true;
    }

    private boolean checkSupportsFile(IFile selectedFile)
    {
        if (WorkplaceHelper.supportsFile(selectedFile) == false)
       	{
        	NotificationMessage notificationMessage = new NotificationMessage(
    			messages.getString("tool.overview.edit.notsupported.title"),
    			messages.getString("tool.overview.edit.notsupported.message"));
        	notificationMessage.invoke();
        	return false;
       	}
        return true;
    }

    private boolean checkAssistant(Assistant assistant)
    {
        if (assistant == null)
        {
        	NotificationMessage notificationMessage = new NotificationMessage(
				messages.getString("tool.overview.edit.noassistant.title"),
				messages.getString("tool.overview.edit.noassistant.message"));
        	notificationMessage.invoke();
            return false;
        }
        return true;
    }

    private boolean checkMember(IFile selectedFile)
    {
        IRootMount mount = null;
		try
		{
			// A MountException while resolving the parent's root mount is logged and shown with
			// its message as both title and text, and it counts as a failed check.
			mount = selectedFile.getParent().getRootMount();
		}
		catch(MountException e)
		{
			logger.error(e.getMessage(), e);
			new NotificationMessage(e.getMessage(), e.getMessage()).invoke();
			return false; 
		}
        // A file outside a workspace mount gets the same no-member notification as a user who is
        // not a member. Membership uses contains on the member collection, so it depends on how
        // that collection compares User objects.
        WorkspaceRootMount wmount = mount instanceof WorkspaceRootMount ? (WorkspaceRootMount)mount : null;
        User user = WorkplaceHelper.getUser();
        if(wmount == null || wmount.getWorkspace().getMembers().contains(user) == false)
        {
            NotificationMessage noAccess = new NotificationMessage(
        		   messages.getString("tool.overview.edit.nomember.title"),
        		   messages.getString("tool.overview.edit.nomember.message"));
            noAccess.invoke();
            return false;
        }
        return true;
    }
    
    private boolean checkLocked(IFile selectedFile)
	{
    	FileFileSystemLocker fileSystemLocker = WorkplaceHelper.getFileSystemLocker();
		// The locks are fetched before the isLocked test so that the first lock's owner can be
		// named in the message. If isLocked is true but the array is empty, the localized unknown
		// text is inserted instead.
		FileSystemObjectLock<FileSystemObject>[] locks = fileSystemLocker.getLocks(selectedFile, false);
		if(fileSystemLocker.isLocked(selectedFile))
		{
			String unknown = messages.getString("tool.overview.edit.locked.unknown");
			NotificationMessage notificationMessage = new NotificationMessage(
					messages.getString("tool.overview.edit.locked.title"),
					messages.getString("tool.overview.edit.locked.message", 
							new Object[] {locks.length > 0 ? locks[0].getOwner().getDisplayName() : unknown}));
			notificationMessage.invoke();
			return false;
		}
		return true;
	}

	private IFile getSelectedFile()
	{
		if (selectionModel.isSelectionEmpty())
		{
			return null;
		}
		TreePath currentPath = selectionModel.getSelectionPath();
		// Assumes every tree node is a DefaultMutableTreeNode; any other node type fails this cast
		// with a ClassCastException.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)currentPath.getLastPathComponent();
		Object selection = node.getUserObject();
		if (selection instanceof IFile)
		{
			return (IFile)selection;
		}
		return null;
	}

	/**
	 * Enables the action exactly when getSelectedFile returns non-null, so an empty selection or a
	 * selected directory or container node disables it.
	 */
	private class EnablingListener implements ChangeListener
	{
		public void stateChanged(ChangeEvent e)
		{
			if (getSelectedFile() == null)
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
