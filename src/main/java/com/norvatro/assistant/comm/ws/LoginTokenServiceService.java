/*
 * JAX-RPC service factory for LoginTokenService stubs, with an overload that builds the stub for a
 * port address chosen by the caller.
 */
package com.norvatro.assistant.comm.ws;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

/**
 * 	Login service factory interface
 */
public interface LoginTokenServiceService extends Service {
	String getLoginTokenAddress();

	LoginTokenService getLoginToken() throws ServiceException;

	LoginTokenService getLoginToken(URL portAddress) throws ServiceException;
}
