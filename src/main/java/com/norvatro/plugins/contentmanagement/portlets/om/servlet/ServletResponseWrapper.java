/*
 * Wraps an HTTP response so getContentType always reports text/html, whatever was set on the
 * wrapped response; the other calls go to the wrapped response.
 */
package com.norvatro.plugins.contentmanagement.portlets.om.servlet;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class ServletResponseWrapper extends HttpServletResponseWrapper {

	HttpServletResponse response;
	
	public ServletResponseWrapper(HttpServletResponse response) {
		super(response);
	}

	@Override
	public String getContentType() {
		// Only the reported value is fixed; setContentType still reaches the wrapped response.
		return "text/html";
	}

	
	public void setResponse(HttpServletResponse response) {
		super.setResponse(response);
	}
	
}
