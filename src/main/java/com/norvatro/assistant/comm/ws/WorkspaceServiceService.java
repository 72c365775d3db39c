/*
 * JAX-RPC service factory for WorkspaceService stubs; its accessor names use a lower-case
 * "workspaces".
 */
package com.norvatro.assistant.comm.ws;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface WorkspaceServiceService extends Service {
	String getworkspacesAddress();

	WorkspaceService getworkspaces() throws ServiceException;

	WorkspaceService getworkspaces(URL portAddress) throws ServiceException;
}
