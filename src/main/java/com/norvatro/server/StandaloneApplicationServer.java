/*
 * Supplies the "Standalone" application-server variant, which creates its registration handler
 * once at construction and returns that same handler on every call.
 */
package com.norvatro.server;

import com.norvatro.jndi.registration.IRegistrationHandler;
import com.norvatro.jndi.registration.standalone.StandaloneRegistrationHandler;

import javax.naming.NamingException;

public class StandaloneApplicationServer implements ApplicationServer {
	private StandaloneRegistrationHandler handler;

	public StandaloneApplicationServer() throws NamingException {
		handler = new StandaloneRegistrationHandler();
	}

	@Override
	public String getProductName() {
		return "Standalone";
	}

	@Override
	public IRegistrationHandler getRegistrationHandler() {
		return handler;
	}
}
