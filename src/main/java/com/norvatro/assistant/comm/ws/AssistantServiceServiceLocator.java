package com.norvatro.assistant.comm.ws;

import java.net.URL;

import javax.xml.rpc.ServiceException;

/**
 * Hands out the AssistantService port, deployed on the server as "Assistant".
 */
public class AssistantServiceServiceLocator extends AbstractServiceLocator implements AssistantServiceService {

	public String getAssistantWSDDServiceName() {
		return "Assistant";
	}

	public String getAssistantAddress() {
		return getAddress(getAssistantWSDDServiceName());
	}

	public AssistantService getAssistant() throws ServiceException {
		return createPort(AssistantService.class, getAssistantAddress());
	}

	public AssistantService getAssistant(URL portAddress) {
		return createPort(AssistantService.class, portAddress);
	}
}
