/*
 * Declares what a portlet manager offers: setup with the servlet config and a Pluto portlet
 * container, teardown, access to the Pluto log, factory and information provider services and the
 * container environment, and running a portlet for a request. AbstractWisPortletManager supplies
 * init, the log service and the servlet config, and leaves the rest to subclasses.
 */
package com.norvatro.plugins.contentmanagement.portlets;

import com.norvatro.plugins.contentmanagement.portlets.services.information.UrlController;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.pluto.PortletContainer;
import org.apache.pluto.services.PortletContainerEnvironment;
import org.apache.pluto.services.factory.FactoryManagerService;
import org.apache.pluto.services.information.InformationProviderService;
import org.apache.pluto.services.log.LogService;

public interface IWisPortletManager {
	
	/**
	 * Must be called first; in AbstractWisPortletManager it stores both arguments and then runs
	 * the subclass hook.
	 */
	public void init(ServletConfig servletConfig, PortletContainer portletContainer);
	
	/**
	 * Destroys the portlet manager
	 */
	public void destroy();
	
	/**
	 * In AbstractWisPortletManager this throws IllegalStateException until init has run.
	 */
	public LogService getLogService();
	
	public FactoryManagerService getFactoryManager();
	
	public InformationProviderService getInformationProviderService();
	
	public PortletContainerEnvironment getPortletContainerEvironment();
	
	/**
	 * Runs the portlet chosen by the URL controller, writing to the given servlet response.
	 */
	public void executePortlet(UrlController uriController, HttpServletRequest req, HttpServletResponse res);
	
	public ServletConfig getServletConfig();
	
}
