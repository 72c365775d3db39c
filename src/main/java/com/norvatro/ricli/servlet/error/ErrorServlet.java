/*
 * Handles error dispatches from the servlet container. It ignores HEAD requests, WebDAV errors and
 * requests without an Integer status code, and it redirects 404s whose URL ends in one of two
 * workplace mappings. Every other request gets an error page. The page comes from a J2EETemplate
 * registered in OSGi when its httpStatusCodes property lists the status, and otherwise from
 * DefaultErrorTemplate. The six standard error attributes are copied into a render callback so the
 * template can read them under the same keys.
 */
package com.norvatro.ricli.servlet.error;

import com.norvatro.osgi.OsgiLauncher;
import com.norvatro.ricli.servlet.error.impl.DefaultErrorTemplate;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.HttpPath;
import com.norvatro.template.api.J2EETemplate;
import com.norvatro.template.api.TemplateRenderCallBack;
import com.norvatro.template.api.impl.DefaultTemplateRenderCallBack;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class ErrorServlet extends HttpServlet {
	private static final Logger logger = Logger.getLogger(ErrorServlet.class);
	private static final String WEBDAV_SERVLET_NAME = "webdav";
	/** @see javax.servlet.RequestDispatcher for details. */
    public final static String STATUS_CODE    = "javax.servlet.error.status_code";
    public final static String EXCEPTION_TYPE = "javax.servlet.error.exception_type";
    public final static String MESSAGE        = "javax.servlet.error.message";
    public final static String EXCEPTION      = "javax.servlet.error.exception";
    public final static String REQUEST_URL    = "javax.servlet.error.request_uri";
    public final static String SERVLET_NAME   = "javax.servlet.error.servlet_name";

    public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        if ("HEAD".equals(request.getMethod())) {
            return;
        }

		// Skip for WebDAV based requests.  
		if (WEBDAV_SERVLET_NAME.equals(request.getAttribute(SERVLET_NAME))) {
			return;
		}
		
		Object statusCodeObject = request.getAttribute(STATUS_CODE);
		// Without an Integer status code nothing is rendered and the response is left as is.
		if (statusCodeObject == null || !(statusCodeObject instanceof Integer)) {
			return;
		}
		int statusCode = (Integer)statusCodeObject;

		if (statusCode == HttpServletResponse.SC_NOT_FOUND /*404*/) {
			HttpPath httpPathService = ServiceLocator.getService(HttpPath.class);
			String[] replacements = new String[] { httpPathService.getSpacesMapping(), httpPathService.getStudioMapping() };

			// Matching is case-insensitive and accepts one trailing slash, so /x/SPACES/ matches a
			// mapping of /spaces. The redirect drops the rest of the path and uses the mapping as
			// written.
			String requestUrl = ((String)request.getAttribute(REQUEST_URL)).toLowerCase();
			for (String replacement : replacements) {
				if (requestUrl.endsWith(replacement.toLowerCase()) || requestUrl.endsWith(replacement.toLowerCase() + "/")) {
					response.sendRedirect(constructRedirectUrl(request, replacement));
					return;
				}
			}
		}
		
		
		J2EETemplate template = null;
		BundleContext context = null;
		ServiceReference templateReference = null;
		try {
			context = ServiceLocator.getService(OsgiLauncher.class).getSystemBundle().getBundleContext();
			// Only the single reference returned for J2EETemplate is considered, and if its code
			// list lacks this status the default template is used. Codes are compared as strings,
			// so 404 must be listed as "404".
			ServiceReference reference = context.getServiceReference(J2EETemplate.class.getName());
			if (reference != null) {
				List<String> codes = (List<String>)reference.getProperty("httpStatusCodes");
				if (codes.contains(statusCode + "")) {
					template = (J2EETemplate)context.getService(reference);				
					templateReference = reference;
				}
			}
		} catch (Exception e) {
			// Any lookup failure is logged and falls back to the default template. This includes a
			// reference without an httpStatusCodes property, which fails on the contains call.
			logger.warn(e.getMessage(), e);
		}
		
		if (template == null) {
			template = new DefaultErrorTemplate();
		}

		try {
			template.render(request, response, createCallback(request));
		} finally {
			// The registered template is released once this request is rendered.
			if (templateReference != null) {
				context.ungetService(templateReference);
			}
		}
    }

	private String constructRedirectUrl(HttpServletRequest request, String replacement) {
		// Inherit the scheme, server name, port and contextPath of the current request 
		String url = request.getScheme() + "://" + request.getServerName();
		int port = request.getServerPort();
		if (port != 80) {
			url += ":" + port;
		}
		String contextPath = request.getContextPath();
		if (!"".equals(contextPath)) {
			url += contextPath;
		}
		
		// Append the replacement url and query string
		url += replacement;
		String queryString = request.getQueryString();
    	if (null != queryString) {
    		url += "?" + queryString;
    	}

		return url;
	}

	/**
	 * Property keys equal the request attribute names, so templates such as DefaultErrorApp read
	 * javax.servlet.error.request_uri directly. Absent attributes are passed on as null.
	 */
	private static TemplateRenderCallBack createCallback(HttpServletRequest request) {
		DefaultTemplateRenderCallBack callback = new DefaultTemplateRenderCallBack();
		callback.setProperty(STATUS_CODE, request.getAttribute(STATUS_CODE));
		callback.setProperty(EXCEPTION_TYPE, request.getAttribute(EXCEPTION_TYPE));
		callback.setProperty(MESSAGE, request.getAttribute(MESSAGE));
		callback.setProperty(EXCEPTION, request.getAttribute(EXCEPTION));
		callback.setProperty(REQUEST_URL, request.getAttribute(REQUEST_URL));
		callback.setProperty(SERVLET_NAME, request.getAttribute(SERVLET_NAME));
		return callback;
	}
}
