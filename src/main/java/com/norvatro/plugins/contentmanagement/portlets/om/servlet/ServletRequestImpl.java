/*
 * Wraps an HTTP request so that all parameter access reads the UrlController's map instead of the
 * container's parsed parameters. getParameter, getParameterNames and getParameterValues all go
 * through getParameterMap, so that one method decides every parameter view. getRequestDispatcher
 * and getRequest print a line to standard output and then delegate to the wrapped request.
 */
package com.norvatro.plugins.contentmanagement.portlets.om.servlet;

import com.norvatro.plugins.contentmanagement.portlets.services.information.UrlController;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class ServletRequestImpl extends HttpServletRequestWrapper {

	/**
	 * Asked for its parameter map on every call; nothing is cached here.
	 */
	private UrlController controller;
	
	public ServletRequestImpl(HttpServletRequest servletRequest, UrlController controller) {
		super(servletRequest);
		this.controller = controller;
	}
	
	@Override
	public String getContentType() {
		return super.getContentType();
	}
	
	@Override
	public String getParameter(String name) {
		// Map values must be String arrays with at least one element. A missing name gives null,
		// and a present name gives its first value, so a map entry of a and b yields a.
		String[] values = (String[])getParameterMap().get(name);
		if (values != null) {
			return values[0];
		}
		return null;
	}

	@Override
	public Map getParameterMap() {
		return controller.getParams();
	}

	@Override
	public Enumeration getParameterNames() {
		// Names are taken from the map's key set at call time.
		return Collections.enumeration(getParameterMap().keySet());
	}

	@Override
	public String[] getParameterValues(String name) {
		return (String[])getParameterMap().get(name);
	}

	@Override
	public RequestDispatcher getRequestDispatcher(String pattern) {
		System.out.println("Heee grijpt die dispatcher: " + pattern);
		return super.getRequestDispatcher(pattern);
	}

	@Override
	public ServletRequest getRequest() {
		System.out.println("Neem pappa niet aub...");
		return super.getRequest();
	}

}
