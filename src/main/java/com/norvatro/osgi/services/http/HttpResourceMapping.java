/*
 * Immutable record of one resource registration: alias, internal resource name, and the context
 * that checks access and resolves resources.
 */
package com.norvatro.osgi.services.http;

import org.osgi.service.http.HttpContext;

public class HttpResourceMapping {

	private final HttpContext context;

	private final String internalName;

	private final String alias;


	public HttpResourceMapping(String alias, String internalName, HttpContext context) {
		this.alias = alias;
		this.internalName = internalName;
		this.context = context;
	}

	public String getAlias() {
		return alias;
	}

	public HttpContext getContext() {
		return context;
	}

	/**
	 * Drops a single trailing slash: "/web/" gives "/web", so appending "/a.css" yields
	 * "/web/a.css".
	 */
	public String getInternalName() {
		if (internalName.endsWith("/")) {
			return internalName.substring(0, internalName.length() - 1);	
		} else {
			return internalName;	
		}
	}


}
