/*
 * Adapts an OSGi parameter dictionary into the ServletConfig passed to a registered servlet's
 * init.
 */
package com.norvatro.osgi.services.http;

import java.util.Collections;
import java.util.Dictionary;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

public class OsgiServletConfig implements ServletConfig {

	private final Dictionary<String, String> initParams;

	private final String servletName;

	private final ServletContext servletContext;

	public OsgiServletConfig(String servletName, Dictionary<String, String> initParams,
			ServletContext servletContext) {
		this.servletName = servletName;
		this.initParams = initParams;
		this.servletContext = servletContext;
	}

	public String getInitParameter(String name) {
		// A null dictionary behaves as no parameters: every lookup returns null and the name
		// enumeration is empty.
		if (initParams == null) {
			return null;
		}
		Object value = initParams.get(name);
		// Values are returned through toString, and a missing key gives null.
		return value == null ? null : value.toString();
	}

	public Enumeration<String> getInitParameterNames() {
		if (initParams == null) {
			return Collections.emptyEnumeration();
		}
		return initParams.keys();
	}

	public ServletContext getServletContext() {
		return servletContext;
	}

	public String getServletName() {
		return servletName;
	}

}
