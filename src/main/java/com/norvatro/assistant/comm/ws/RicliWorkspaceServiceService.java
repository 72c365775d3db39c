/*
 * JAX-RPC service factory for RicliWorkspaceService stubs, with an overload that builds the stub
 * for a port address chosen by the caller.
 */
package com.norvatro.assistant.comm.ws;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface RicliWorkspaceServiceService extends Service {
	String getRicliWorkspaceServiceAddress();

	RicliWorkspaceService getRicliWorkspaceService() throws ServiceException;

	RicliWorkspaceService getRicliWorkspaceService(URL portAddress) throws ServiceException;
}
