/*
 * JAX-RPC service factory for AssistantService stubs, with an overload that builds the stub for a
 * port address chosen by the caller.
 */
package com.norvatro.assistant.comm.ws;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

/**
 * 	Assistant service factory interface
 */
public interface AssistantServiceService extends Service {
	String getAssistantAddress();

	AssistantService getAssistant() throws ServiceException;

	AssistantService getAssistant(URL portAddress) throws ServiceException;
}
