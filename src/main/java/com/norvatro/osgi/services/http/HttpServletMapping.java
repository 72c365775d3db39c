/*
 * Immutable pair of a registered servlet and the context whose security check runs before each
 * request is handed to it.
 */
package com.norvatro.osgi.services.http;

import javax.servlet.Servlet;

import org.osgi.service.http.HttpContext;

public class HttpServletMapping {

	private final Servlet servlet;

	private final HttpContext context;

	public HttpServletMapping(Servlet servlet, HttpContext context) {
		this.servlet = servlet;
		this.context = context;
	}

	public Servlet getServlet() {
		return servlet;
	}

	public HttpContext getContext() {
		return context;
	}
}
