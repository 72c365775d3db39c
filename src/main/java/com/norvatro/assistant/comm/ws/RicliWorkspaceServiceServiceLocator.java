package com.norvatro.assistant.comm.ws;

import java.net.URL;

import javax.xml.rpc.ServiceException;

/**
 * Hands out the RicliWorkspaceService port, deployed on the server as "RicliWorkspaceService".
 */
public class RicliWorkspaceServiceServiceLocator extends AbstractServiceLocator implements RicliWorkspaceServiceService {

	public String getRicliWorkspaceServiceWSDDServiceName() {
		return "RicliWorkspaceService";
	}

	public String getRicliWorkspaceServiceAddress() {
		return getAddress(getRicliWorkspaceServiceWSDDServiceName());
	}

	public RicliWorkspaceService getRicliWorkspaceService() throws ServiceException {
		return createPort(RicliWorkspaceService.class, getRicliWorkspaceServiceAddress());
	}

	public RicliWorkspaceService getRicliWorkspaceService(URL portAddress) {
		return createPort(RicliWorkspaceService.class, portAddress);
	}
}
