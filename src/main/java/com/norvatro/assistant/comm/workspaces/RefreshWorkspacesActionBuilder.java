/*
 * Turns an incoming update into an action that reloads the workspace list. The update properties
 * are ignored, and the WorkspacesHandler is looked up from ServiceLocator each time the action
 * runs.
 */
package com.norvatro.assistant.comm.workspaces;

import com.norvatro.assistant.updates.IAssistantAction;
import com.norvatro.assistant.updates.IAssistantActionBuilder;
import com.norvatro.services.ServiceLocator;

import java.util.Map;

public class RefreshWorkspacesActionBuilder implements IAssistantActionBuilder {

	public IAssistantAction buildAction(Map<String, String> updateProperties) {
		return new IAssistantAction() {
			public void perform() {
				ServiceLocator.getService(WorkspacesHandler.class).refresh();
			}
		};
	}
}
