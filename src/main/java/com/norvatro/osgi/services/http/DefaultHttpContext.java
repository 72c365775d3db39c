package com.norvatro.osgi.services.http;

import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.osgi.framework.Bundle;
import org.osgi.service.http.HttpContext;

/**
 * The context used when a bundle registers a servlet or resources without one: every request is
 * let through, resources are looked up in the registering bundle, and the MIME type is left to
 * the servlet container.
 */
public class DefaultHttpContext implements HttpContext {

	private final Bundle bundle;

	public DefaultHttpContext(Bundle bundle) {
		this.bundle = bundle;
	}

	public boolean handleSecurity(HttpServletRequest request, HttpServletResponse response) {
		return true;
	}

	public URL getResource(String name) {
		return bundle.getResource(name);
	}

	/**
	 * Null tells the HTTP service to determine the type itself.
	 */
	public String getMimeType(String name) {
		return null;
	}
}
