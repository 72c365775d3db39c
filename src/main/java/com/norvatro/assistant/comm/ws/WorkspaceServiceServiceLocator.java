package com.norvatro.assistant.comm.ws;

import java.net.URL;

import javax.xml.rpc.ServiceException;

/**
 * Hands out the WorkspaceService port, deployed on the server as "workspaces".
 */
public class WorkspaceServiceServiceLocator extends AbstractServiceLocator implements WorkspaceServiceService {

	public String getworkspacesWSDDServiceName() {
		return "workspaces";
	}

	public String getworkspacesAddress() {
		return getAddress(getworkspacesWSDDServiceName());
	}

	public WorkspaceService getworkspaces() throws ServiceException {
		return createPort(WorkspaceService.class, getworkspacesAddress());
	}

	public WorkspaceService getworkspaces(URL portAddress) {
		return createPort(WorkspaceService.class, portAddress);
	}
}
