/*
 * Wraps an incoming request so a registered servlet sees paths relative to its own alias, while
 * real-path lookups go to the given servlet context.
 */
package com.norvatro.osgi.services.http;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class OsgiHttpServletRequest extends HttpServletRequestWrapper {

	private ServletContext context;

	private String servletPath;

	public OsgiHttpServletRequest(ServletContext context, HttpServletRequest request, String servletPath) {
		super(request);
		this.context = context;
		this.servletPath = servletPath;
	}

	/**
	 * Removes the alias from the front: with alias "/app" and path info "/app/x", this returns
	 * "/x".
	 */
	public String getPathInfo() {
		String pathInfo = super.getPathInfo();
		return pathInfo.substring(servletPath.length(), pathInfo.length());
	}

	public String getContextPath() {
		return super.getContextPath() + "/osgi";
	}

	public String getPathTranslated() {
		return null;
	}

	public String getRealPath(String path) {
		return context.getRealPath(path);
	}
	
	public String getServletPath() {
		return servletPath;
	}


}
