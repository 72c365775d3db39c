/*
 * Default application-server variant for a servlet container; its registration handler reads JNDI
 * names from the servlet context once at construction and is returned unchanged on each call.
 */
package com.norvatro.server.j2ee;

import com.norvatro.jndi.registration.IRegistrationHandler;
import com.norvatro.server.ApplicationServer;

import javax.servlet.ServletContext;

public class J2EEApplicationServer implements ApplicationServer {
	private J2EERegistrationHandler handler;
	
	public J2EEApplicationServer(ServletContext servletContext) {
		this.handler = new J2EERegistrationHandler(servletContext);
	}
	
	public String getProductName() {
		return "Default J2EE compatible";
	}

	public IRegistrationHandler getRegistrationHandler() throws Exception {
		return handler;
	}
}
