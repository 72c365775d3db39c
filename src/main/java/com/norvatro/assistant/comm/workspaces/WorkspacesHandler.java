/*
 * Keeps the client's copy of the workspaces the service reports as viewable and tells registered
 * listeners about every change. refresh fires a removal for each cached workspace and clears the
 * cache. It then fetches the viewable workspaces and stores each one, firing an addition for it
 * right away. Readers get a copy through getWorkspaces, so the internal list cannot be changed
 * from outside.
 */
package com.norvatro.assistant.comm.workspaces;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.comm.ws.Workspace;
import com.norvatro.assistant.comm.ws.WorkspaceService;

import java.util.ArrayList;
import java.util.List;

import javax.xml.rpc.ServiceException;

import org.apache.log4j.Logger;

public class WorkspacesHandler {

	private static final Logger logger = Logger.getLogger(WorkspacesHandler.class);

	private List<Workspace> workspaces;
	private List<WorkspacesListener> listeners;

	public WorkspacesHandler() {
		workspaces = new ArrayList<Workspace>();
		listeners = new ArrayList<WorkspacesListener>();
	}

	public void refresh() {
		// Removals are fired before the clear, so each listener still receives every old workspace
		// object.
		for (Workspace space : workspaces) {
			fireWorkspaceRemoved(space);
		}
		workspaces.clear();
		// If the fetch throws, the error is only logged. The cache then holds only the workspaces
		// added before the failure, which is none when the service call itself fails.
		try {
			for (Workspace space : getService().getViewableWorkspaces()) {
				workspaces.add(space);
				fireWorkspaceAdded(space);
			}
		} catch (Exception e) {
			logger.error("Failed to retrieve workspaces", e);
		}
	}

	public List<Workspace> getWorkspaces() {
		return new ArrayList<Workspace>(workspaces);
	}

	private WorkspaceService getService() throws ServiceException {
		return Assistant.getInstance().getWebServiceLocator().getWorkspaceService();
	}

	public void addListener(WorkspacesListener listener) {
		listeners.add(listener);
	}

	public void removeListener(WorkspacesListener listener) {
		listeners.remove(listener);
	}

	private void fireWorkspaceAdded(Workspace space) {
		for (WorkspacesListener listener : listeners) {
			listener.workspaceAdded(space);
		}
	}

	private void fireWorkspaceRemoved(Workspace space) {
		for (WorkspacesListener listener : listeners) {
			listener.workspaceRemoved(space);
		}
	}
}
