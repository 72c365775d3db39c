/*
 * Ties the session manager to the server's life cycle: starting runs init to launch the scrubber
 * timer, and stopping runs shutdown.
 */
package com.norvatro.ricli.servlet.ricli.session;

import com.norvatro.server.lifecycle.LifeCycleListenerAdapter;

public class RicliSessionLifeCycleListener extends LifeCycleListenerAdapter {

	private final RicliSessionManager manager;

	public RicliSessionLifeCycleListener(RicliSessionManager manager) {
		this.manager = manager;
	}

	public void serverStarting() throws Exception {
		manager.init();
	}

	public void serverStopping() throws Exception {
		manager.shutdown();
	}
}
