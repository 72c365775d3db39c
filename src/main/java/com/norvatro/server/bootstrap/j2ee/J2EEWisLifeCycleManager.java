/*
 * Lifecycle manager that runs BaseServer on the default J2EE application server, built from the
 * servlet context it is given.
 */
package com.norvatro.server.bootstrap.j2ee;

import com.norvatro.server.ApplicationServer;
import com.norvatro.server.bootstrap.AbstractWisLifeCycleManager;
import com.norvatro.server.bootstrap.WisLifeCycleException;
import com.norvatro.server.j2ee.J2EEApplicationServer;

import javax.servlet.ServletContext;

public class J2EEWisLifeCycleManager extends AbstractWisLifeCycleManager {

	private J2EEApplicationServer appServer;
	
	public void init(ServletContext servletContext) throws WisLifeCycleException {
		// Must come before super.init, which at once asks getApplicationServer for this server and
		// starts BaseServer with it.
		appServer = new J2EEApplicationServer(servletContext);
		
		super.init(servletContext);
	}

	@Override
	public ApplicationServer getApplicationServer() {
		return appServer;
	}
}
