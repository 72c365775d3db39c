/*
 * Opens a workspace by id in the workbase body of the active RicliApp desktop, or brings it
 * forward if it is already open. It also builds a spaces link with a workspace parameter. A
 * workspace that cannot be found shows a localized notification naming the id instead.
 */
package com.norvatro.ricli.action;

import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.message.impl.NotificationMessage;
import com.norvatro.ricli.components.workbase.body.WorkbaseBody;
import com.norvatro.ricli.program.IProgram;
import com.norvatro.ricli.program.workspace.WorkspaceProgramStarter;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.HttpPath;
import com.norvatro.services.language.KeywordConstants;

public class OpenWorkspaceAction extends AbstractWorkspaceAction implements WorkplaceActionWithUrl {

	private int workspaceId;
	
	public OpenWorkspaceAction(int workspaceId) {
		this.workspaceId = workspaceId;
	}
	
	@Override
	public void internalRun() {
		Workspace workspace = WorkspaceFactoryImpl.getInstance().getWorkspace(workspaceId);
		
		// A null result from the factory is treated as a deleted workspace.
		if (workspace == null) {
			NotificationMessage message = new NotificationMessage(
					KeywordConstants.ERROR_OPEN_WORKSPACE_DELETED_TITLE.getLocalized(),
			KeywordConstants.ERROR_OPEN_WORKSPACE_DELETED_MESSAGE.getLocalized(workspaceId + ""));
			message.invoke();
		}
		else {
			WorkspaceProgramStarter starter = new WorkspaceProgramStarter(workspace);
			WorkbaseBody workbaseBody = RicliApp.getInstance().getDesktopPane().getWorkbaseSplitPane().getWorkspaceBody();
			// If the body already has a program started for this starter, that program is made
			// active rather than adding a duplicate. Only when none is found is the starter added
			// as a new program.
			IProgram program = workbaseBody.getStartedProgram(starter);
			if (program == null) {
				workbaseBody.addProgram(starter);
			}
			else {
				workbaseBody.setActive(program);
			}
		}
	}

	public String getUrl() {
		return ServiceLocator.getService(HttpPath.class).getContextUrl() + getRelativeUrl();
	}
	
	public String getRelativeUrl() {
		return ServiceLocator.getService(HttpPath.class).getSpacesMapping() + "?workspace=" + workspaceId;
	}

}
