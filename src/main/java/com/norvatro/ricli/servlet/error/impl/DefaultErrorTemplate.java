/*
 * Renders the built-in error page. A 404 is handed to the DefaultErrorApp Echo application by
 * storing the callback in the session and forwarding. Any other status gets a short escaped text
 * block, and its exception, if any, goes to the log. The static getCallback and clearCallback let
 * the application side read and remove that session entry without creating a session.
 */
package com.norvatro.ricli.servlet.error.impl;

import com.norvatro.template.api.J2EETemplate;
import com.norvatro.template.api.TemplateRenderCallBack;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * The default template for error pages.
 */
public class DefaultErrorTemplate implements J2EETemplate {
	private static final Logger logger = Logger.getLogger(DefaultErrorTemplate.class);
	private static final String SESSION_RENDER_CALLBACK_NAME = "DefaultErrorTemplate.TemplateRenderCallBack";
	public void render(HttpServletRequest request, HttpServletResponse response, TemplateRenderCallBack callBack)
			throws ServletException, IOException {
		
		Object statusCodeObject = request.getAttribute("javax.servlet.error.status_code");
		if (statusCodeObject == null || !(statusCodeObject instanceof Integer)) {
			// A missing or non-Integer status code writes nothing.
			return;
		}
		int statusCode = (Integer)statusCodeObject;

		if (statusCode == HttpServletResponse.SC_NOT_FOUND) {
			HttpSession session = request.getSession();
			session.setAttribute(SESSION_RENDER_CALLBACK_NAME, callBack);
			// The callback must be in the session before the forward, since DefaultErrorAppServlet
			// reads it while building the application. getSession() creates a session if none
			// exists.
			request.getRequestDispatcher("/" + DefaultErrorApp.class.getSimpleName()).forward(request, response);
			return;
		}
		
		response.getWriter().println("<pre>" + statusCode + ", Error on page for " + escapeHtml(callBack.getProperty("javax.servlet.error.request_uri")));
		Throwable t = (Throwable)request.getAttribute("javax.servlet.error.exception");
		if (t != null) {
			logger.error(statusCode + ", Error on page", t);
		}
		response.getWriter().println("</pre>");
	}

	private static String escapeHtml(Object value) {
		// The ampersand is replaced first so the entities added next are not escaped again, and
		// null becomes the text null. For a<b&c the result is a&lt;b&amp;c.
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

	public static TemplateRenderCallBack getCallback(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		return (session == null) ? null : (TemplateRenderCallBack) session.getAttribute(SESSION_RENDER_CALLBACK_NAME);
	}
	
	public static void clearCallback(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		if (session != null) {
			session.removeAttribute(SESSION_RENDER_CALLBACK_NAME);
		}
	}
}
