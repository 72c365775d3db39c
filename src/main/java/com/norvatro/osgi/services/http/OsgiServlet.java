/*
 * Acts as the front servlet that sends each request, by path info, to a registered servlet or a
 * bundle resource, and also accepts registrations. Instances add themselves to the shared
 * OsgiServletHelper on init and leave on destroy, and all instances read and write the same alias
 * stores held there. Servlet aliases are searched before resource aliases, each by longest
 * matching prefix, and the mapping's context must approve the request before anything is served.
 */
package com.norvatro.osgi.services.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Dictionary;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.osgi.service.http.HttpContext;
import org.osgi.service.http.NamespaceException;

public class OsgiServlet extends HttpServlet {

	private static final Logger logger = Logger.getLogger(OsgiServlet.class);

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		// Lists this instance in the shared helper so registrations made through the HTTP service
		// reach it.
		getHelper().addServlet(this);
	}

	public void service(ServletRequest req, ServletResponse res) throws ServletException,
	IOException {
		HttpServletRequest httpReq = null;
		HttpServletResponse httpRes = null;

		if (req instanceof HttpServletRequest) {
			httpReq = (HttpServletRequest) req;
			httpRes = (HttpServletResponse) res;
		} else {
			// Non-HTTP requests get no response at all.
			return;
		}

		String pathInfo = httpReq.getPathInfo();

		if (pathInfo == null || pathInfo.equals("") || pathInfo.equals("/")) {
			// A request with no path below this servlet is handed to a fresh
			// OsgiAliasesPrinterServlet instead of any alias.
			new OsgiAliasesPrinterServlet().service(req, res);
			return;
		}

		String servletPath = getHelper().getServletsStore().searchMappingPath(pathInfo);
		if (servletPath != null) {
			HttpServletMapping servletMapping = getHelper().getServletsStore()
					.getMappingObject(servletPath);
			// When the context's security check returns false, the request ends here with nothing
			// more written by this method.
			if (servletMapping.getContext().handleSecurity(httpReq, httpRes)) {
				final Servlet osgiServlet = servletMapping.getServlet();
				// The root alias "/" takes no part of the path, so the servlet's path info keeps its
				// leading "/".
				osgiServlet.service(new OsgiHttpServletRequest(getServletContext(), httpReq,
						servletPath.equals("/") ? "" : servletPath), res);
			}
			return;
		}

		String resourcePath = getHelper().getResourcesStore().searchMappingPath(pathInfo);
		if (resourcePath != null) {
			HttpResourceMapping mapping = getHelper().getResourcesStore().getMappingObject(
					resourcePath);
			if (mapping.getContext().handleSecurity(httpReq, httpRes)) {
				// With alias "/static" and path "/static/css/a.css", this is "/css/a.css"; with the
				// root alias "/" it is the whole path.
				String lastPart = pathInfo.substring(resourcePath.equals("/") ? 0 : resourcePath.length());
				// Any ".." segment, split on either slash or backslash, is answered with 404
				// before the context is asked for a resource.
				if (containsParentSegment(lastPart)) {
					httpRes.sendError(HttpServletResponse.SC_NOT_FOUND,
					"The path is not mapped to a resource.");
					return;
				}
				URL resource = mapping.getContext()
						.getResource(mapping.getInternalName() + lastPart);
				if (logger.isDebugEnabled()) {
					logger.debug("Requesting resource '" + pathInfo
							+ "', which is mapped to '" + resource + "'.");
				}
				if (resource == null) {
					httpRes.sendError(HttpServletResponse.SC_NOT_FOUND,
					"The path is not mapped to a resource.");
					return;

				}
				// Streams the resource body to the response; the input stream is closed whether or
				// not the copy succeeds.
				InputStream inputStream = resource.openStream();
				try {
					IOUtils.copy(inputStream, res.getOutputStream());
				} finally {
					IOUtils.closeQuietly(inputStream);
				}

			}
			return;

		}

		httpRes.sendError(HttpServletResponse.SC_NOT_FOUND,
		"No valid OSGi servlet or resource specified.");
	}

	public void registerResources(String alias, String internalName, HttpContext context)
	throws NamespaceException {
		// Throws IllegalArgumentException for a malformed alias, then NamespaceException if either
		// store already holds it, so one alias can never name both a servlet and a resource.
		checkAlias(alias);
		checkAliasNotExists(alias);

		HttpResourceMapping httpResourceMapping = new HttpResourceMapping(alias, internalName,
				context);

		getHelper().getResourcesStore().storeMapping(alias, httpResourceMapping);
	}

	public void registerServlet(String alias, Servlet servlet, Dictionary initparams,
			HttpContext context) throws ServletException, NamespaceException {
		checkAlias(alias);
		checkAliasNotExists(alias);

		try {
			// The servlet is initialised with an empty name and the given parameters before it is
			// stored, so a failed init leaves no mapping behind; other exceptions are logged and
			// wrapped in ServletException.
			OsgiServletConfig config = new OsgiServletConfig("", initparams, getServletContext());
			servlet.init(config);
		} catch (ServletException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage(), e);
			throw new ServletException(e.getMessage(), e);
		}

		getHelper().getServletsStore().storeMapping(alias, new HttpServletMapping(servlet, context));
	}

	public void unregister(String alias) {
		checkAlias(alias);
		// Removes the alias from both stores, whichever kind it named.
		getHelper().getServletsStore().removeMapping(alias);
		getHelper().getResourcesStore().removeMapping(alias);
	}

	private void checkAlias(String alias) {
		if (!getHelper().getAliasValidationHelper().isValidAlias(alias)) {
			throw new IllegalArgumentException("The alias is not valid.");
		}
	}

	private void checkAliasNotExists(String alias) throws NamespaceException {
		OsgiServletHelper helper = getHelper();
		if (helper.getServletsStore().containsMapping(alias)
				|| helper.getResourcesStore().containsMapping(alias)) {
			throw new NamespaceException("The alias " + alias + " is already in use.");
		}
	}

	private OsgiServletHelper getHelper() {
		return OsgiServletHelper.getInstance();
	}

	private static boolean containsParentSegment(String path) {
		for (String segment : path.split("[/\\\\]")) {
			if (segment.equals("..")) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void destroy() {
		super.destroy();
		getHelper().removeServlet(this);
	}

}
