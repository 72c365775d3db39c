/*
 * Starts and stops the shared BaseServer for a servlet context, leaving subclasses to supply the
 * ApplicationServer it runs on.
 */
package com.norvatro.server.bootstrap;

import com.norvatro.server.ApplicationServer;
import com.norvatro.server.BaseServer;
import com.norvatro.services.ConfigException;

import javax.servlet.ServletContext;

public abstract class AbstractWisLifeCycleManager implements WisLifeCycleManager {

	private ServletContext servletContext;

	public void init(ServletContext servletContext) throws WisLifeCycleException {
		this.servletContext = servletContext;

		try {
			servletContext.log("Starting baseserver via LifeCycleManager...");
			// getApplicationServer is called here, so a subclass must have its server ready before
			// calling super.init; a ConfigException is wrapped in WisLifeCycleException.
			BaseServer.start(servletContext, getApplicationServer());
		} catch (ConfigException e) {
			throw new WisLifeCycleException("Failed to start Spider.", e);
		}
	}

	public abstract ApplicationServer getApplicationServer();

	public ServletContext getServletContext() {
		return servletContext;
	}

	/**
	 * The argument is not used; stop runs only when BaseServer reports that it has started.
	 */
	public void destroy(ServletContext servletContext) {
		if (BaseServer.isStarted())
			BaseServer.getInstance().stop();
	}
}
