/*
 * Reads the wis-bootstrap-class init parameter, creates that lifecycle manager by reflection and
 * hands it the servlet context. The manager and the config are kept in static fields, so other
 * code can reach them through static getters. destroy tears the manager down and clears those
 * fields. restart reuses the saved config to run destroy and then init. A GET under /restart
 * triggers that restart only when the request comes from 127.0.0.1.
 */
package com.norvatro.server.bootstrap;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class provides wis with a bootstrapping mechanism relatively independent of the server application.
 */
public class WisBootstrapServlet extends HttpServlet {

	private static final long serialVersionUID = -5029000849295290797L;

	private static WisLifeCycleManager lifeCycleManager;
	private static ServletConfig staticServletConfig;
	private ServletContext servletContext;

	private static WisBootstrapServlet instance;

	public static WisBootstrapServlet getInstance() {
		return instance;
	}

	public void init(ServletConfig servletConfig) throws ServletException {
		// Set before super.init, so the newest servlet is published even if a later step of init
		// throws.
		instance = this;
		super.init(servletConfig);
		servletContext = servletConfig.getServletContext();
		staticServletConfig = servletConfig;

		String starterClassName = servletConfig.getInitParameter("wis-bootstrap-class");
		if (starterClassName == null) {
			throw new ServletException("Please specify a starter. (init-param-name: wis-bootstrap-class)");
		}

		try {
			// The named class needs an accessible no-argument constructor; a class that does not
			// implement WisLifeCycleManager fails the cast with a ClassCastException, which none
			// of these catches handle.
			lifeCycleManager = (WisLifeCycleManager) Class.forName(starterClassName).newInstance();
		} catch (InstantiationException e) {
			throw new ServletException("Unable to instantiate starter: " + starterClassName, e);
		} catch (IllegalAccessException e) {
			throw new ServletException("IllagalAccess for starter: " + starterClassName, e);
		} catch (ClassNotFoundException e) {
			throw new ServletException("Class not found for starter: " + starterClassName, e);
		}

		try {
			lifeCycleManager.init(servletContext);
		} catch (WisLifeCycleException e) {
			e.printStackTrace();
			throw new ServletException("Failed to initialize WisBootstrapServlet", e);
		}
	}

	public static WisLifeCycleManager getWisLifeCycleManager() throws WisLifeCycleException {
		// Null before init has created a manager and again after destroy.
		if (lifeCycleManager == null) throw new WisLifeCycleException("The bootstrapper is not started yet.");
		return lifeCycleManager;
	}

	public static ServletConfig getLifeCycleServletConfig() {
		return staticServletConfig;
	}

	@Override
	public void destroy() {
		super.destroy();
		try {
			if (lifeCycleManager != null) lifeCycleManager.destroy(servletContext);
		} catch (WisLifeCycleException e) {
			servletContext.log("Failed to destroy LifeCycleManager", e);
		}
		// Cleared after destroy, so getWisLifeCycleManager throws until the next init.
		staticServletConfig = null;
		lifeCycleManager = null;
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		if (request.getPathInfo() == null) return;
		// indexOf equal to 0 means the path starts with /restart, so /restart/now also matches.
		if (request.getPathInfo().indexOf("/restart") == 0) {
			if ("127.0.0.1".equals(request.getRemoteAddr())) {
				restart();
			} else {
				response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
			}
			return;
		}

		String[] pathInfo = request.getPathInfo().split("/");
		// A path of "/" splits to an empty array because trailing empty strings are dropped; for
		// "/info" the result is ["", "info"], so element 1 holds the first segment.
		if (pathInfo.length == 0) return;
		if (pathInfo[1].equalsIgnoreCase("info")) {

		}
	}

	public void restart() throws ServletException {
		// Captured first because destroy sets staticServletConfig to null.
		ServletConfig config = staticServletConfig;
		destroy();
		init(config);
	}
}
