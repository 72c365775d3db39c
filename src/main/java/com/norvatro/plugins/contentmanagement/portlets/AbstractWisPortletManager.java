/*
 * Holds the servlet config, portlet container and log service shared by portlet manager
 * implementations. The public init stores these, creates a Pluto log service, and only then calls
 * the subclass's init hook, so the hook can already use the getters.
 */
package com.norvatro.plugins.contentmanagement.portlets;

import com.norvatro.plugins.contentmanagement.portlets.services.log.PlutoLogService;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import org.apache.pluto.PortletContainer;
import org.apache.pluto.services.log.LogService;

public abstract class AbstractWisPortletManager implements IWisPortletManager {
	
	private ServletConfig servletConfig;
	
	private LogService logService;
	
	private PortletContainer portletContainer;
	
	public void init(ServletConfig config, PortletContainer portletContainer) {
		this.servletConfig = config;
		this.portletContainer = portletContainer;
		this.logService = new PlutoLogService();
		init();
	}
	
	/**
	 * Subclass hook, run at the end of init(ServletConfig, PortletContainer) once the fields are
	 * set.
	 */
	protected abstract void init();
	
	public LogService getLogService() {
		if (logService == null) {
			// logService is only assigned in init, so this check tells callers that init has not
			// run yet.
			throw new IllegalStateException("The AbstractWisPortletManager is not yet initialized.");
		}
		return logService;
	}
	
	public ServletContext getServletContext() {
		// Relies on the config stored by init.
		return servletConfig.getServletContext();
	}
	
	public ServletConfig getServletConfig() {
		return servletConfig;
	}
	
	public PortletContainer getPortletContainer() {
		return portletContainer;
	}
}
