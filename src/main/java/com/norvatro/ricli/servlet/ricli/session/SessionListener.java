/*
 * Keeps the session manager's list in step with the container by registering each new session and
 * removing each destroyed one.
 */
package com.norvatro.ricli.servlet.ricli.session;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.log4j.Logger;

public class SessionListener implements HttpSessionListener {

	private static Logger logger = Logger.getLogger(SessionListener.class);

	@Override
	public void sessionCreated(HttpSessionEvent event) {
		if (logger.isDebugEnabled()) {
			logger.debug("Created session " + event.getSession().getId());
		}
		SessionManagementServlet.getManager().registerSession(event.getSession());
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent event) {
		if (logger.isDebugEnabled()) {
			logger.debug("Destroying session " + event.getSession().getId());
		}
		RicliSessionManager manager = SessionManagementServlet.getManager();
		// The manager is null until SessionManagementServlet.init has run, so here a destroyed
		// session is only logged as a warning.
		if (manager == null) {
			logger.warn("Failed to remove session " + event.getSession().getId() + ", manager is unavailable.");
		} else {
			manager.removeSession(event.getSession());
		}
	}
}
