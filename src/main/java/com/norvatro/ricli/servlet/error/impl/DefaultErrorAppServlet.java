/*
 * Creates a DefaultErrorApp for each new Echo application instance. It passes the app the render
 * callback that DefaultErrorTemplate put in the session just before forwarding here.
 */
package com.norvatro.ricli.servlet.error.impl;

import com.norvatro.template.api.TemplateRenderCallBack;

import javax.servlet.http.HttpServletRequest;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.webcontainer.WebContainerServlet;

public class DefaultErrorAppServlet extends WebContainerServlet {
	@Override
	public ApplicationInstance newApplicationInstance() {
		// The callback is taken once and removed. A session with no stored callback, such as a
		// second instance or a direct visit, gets an IllegalStateException.
		final TemplateRenderCallBack callBack = getAndClearTemplateRenderCallback();
		return new DefaultErrorApp(callBack);
	}
	
	private TemplateRenderCallBack getAndClearTemplateRenderCallback() {
		HttpServletRequest request = getActiveConnection().getRequest();
		TemplateRenderCallBack callback = DefaultErrorTemplate.getCallback(request);
		if (callback == null) {
			throw new IllegalStateException();
		}
		DefaultErrorTemplate.clearCallback(request);
		return callback;
	}
}
