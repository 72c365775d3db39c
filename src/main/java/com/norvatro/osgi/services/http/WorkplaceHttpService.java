/*
 * Implements the OSGi HttpService for one bundle by forwarding each registration and
 * unregistration to every front servlet listed in the shared helper, using a DefaultHttpContext
 * for that bundle when none is given.
 */
package com.norvatro.osgi.services.http;

import java.util.Dictionary;

import javax.servlet.Servlet;
import javax.servlet.ServletException;

import org.osgi.framework.Bundle;
import org.osgi.service.http.HttpContext;
import org.osgi.service.http.HttpService;
import org.osgi.service.http.NamespaceException;

public class WorkplaceHttpService implements HttpService {

	private final Bundle forBundle;

	public WorkplaceHttpService(Bundle bundle) {
		this.forBundle = bundle;
	}

	public HttpContext createDefaultHttpContext() {
		return new DefaultHttpContext(forBundle);
	}

	public void registerResources(String alias, String name, HttpContext context)
			throws NamespaceException {
		// A null context is replaced before forwarding, so mappings stored through this service
		// carry a context for the security check and resource lookup.
		if (context == null) {
			context = createDefaultHttpContext();
		}
		// With no front servlet listed, the loop runs zero times and the call returns without
		// storing anything.
		for (OsgiServlet osgiServlet : OsgiServletHelper.getInstance().getServlets()) {
			osgiServlet.registerResources(alias, name, context);
		}
	}

	public void registerServlet(String alias, Servlet servlet, Dictionary initparams,
			HttpContext context) throws ServletException, NamespaceException {
		if (context == null) {
			context = createDefaultHttpContext();
		}
		for (OsgiServlet osgiServlet : OsgiServletHelper.getInstance().getServlets()) {
			osgiServlet.registerServlet(alias, servlet, initparams, context);
		}
	}

	public void unregister(String alias) {
		for (OsgiServlet osgiServlet : OsgiServletHelper.getInstance().getServlets()) {
			osgiServlet.unregister(alias);
		}
	}
}
