/*
 * Wraps one workspace as a menu action. The item is labelled with the workspace name and icon, and
 * choosing it opens that workspace.
 */
package com.norvatro.assistant.ui.systray.workspaces;

import com.norvatro.assistant.comm.ws.Workspace;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.action.AbstractStringAction;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.workplace.WorkplaceHelper;
import com.norvatro.services.ServiceLocator;

import java.awt.event.ActionEvent;

public class WorkspaceAction extends AbstractStringAction
{
	private final LocalizedDialogHelper localizedDialogHelper = ServiceLocator.getService(LocalizedDialogHelper.class);
	
	private Workspace space;
	
	public WorkspaceAction(Workspace space)
	{
		this.space = space;
		
		putName(space.getName());
		putIcon(AssistantImages.AssistantImage.WORKSPACE, true);
	}

	public void actionPerformed(ActionEvent evt)
	{
		try
		{
			WorkplaceHelper.openWorkspace(space);
		}
		catch (Exception e)
		{
			// Any failure while opening is shown as a localized error dialog, so no exception
			// escapes the event handler.
			localizedDialogHelper.showError(e);
		}	
	}
}
