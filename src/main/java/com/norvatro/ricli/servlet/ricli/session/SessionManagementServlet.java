/*
 * Creates the session manager when the servlet initialises and registers a life-cycle listener
 * that starts and stops it with the server. On GET it returns the manager's HTML status page. The
 * manager is static so SessionListener can reach it through getManager, which returns null before
 * init.
 */
package com.norvatro.ricli.servlet.ricli.session;

import com.norvatro.server.BaseServer;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class SessionManagementServlet extends HttpServlet {

	private static Logger logger = Logger.getLogger(SessionManagementServlet.class);

	private static RicliSessionManager manager;
	private static RicliSessionLifeCycleListener listener;

	public void init() {
		logger.info("Initializing SessionManagementServlet");
		manager = new RicliSessionManager();
		BaseServer.addListener(listener = new RicliSessionLifeCycleListener(manager));
	}

	public void destroy() {
		logger.info("Destroying SessionManagementServlet");
		// Only the listener is removed; the manager stays reachable through getManager.
		BaseServer.removeListener(listener);
	}

	public static RicliSessionManager getManager() {
		return manager;
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setContentType("text/html");
		response.getWriter().write(manager.toString());
	}
}
