package com.norvatro.assistant.comm.ws;

import java.net.URL;

import javax.xml.rpc.ServiceException;

/**
 * Hands out the LoginTokenService port, deployed on the server as "LoginToken".
 */
public class LoginTokenServiceServiceLocator extends AbstractServiceLocator implements LoginTokenServiceService {

	public String getLoginTokenWSDDServiceName() {
		return "LoginToken";
	}

	public String getLoginTokenAddress() {
		return getAddress(getLoginTokenWSDDServiceName());
	}

	public LoginTokenService getLoginToken() throws ServiceException {
		return createPort(LoginTokenService.class, getLoginTokenAddress());
	}

	public LoginTokenService getLoginToken(URL portAddress) {
		return createPort(LoginTokenService.class, portAddress);
	}
}
