/*
 * Frees the Ricli application instances of sessions that have been idle too long. It is a timer
 * task: each run walks every session the manager tracks and checks each app mode, freeing a mode's
 * instance when the check says it has expired. A failure in one session is logged at debug level,
 * and the loop still goes on to the other sessions.
 */
package com.norvatro.ricli.servlet.ricli.session;

import com.norvatro.ricli.api.RicliAppMode;

import java.util.TimerTask;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class InstanceScrubber extends TimerTask {

	private static final Logger logger = Logger.getLogger(InstanceScrubber.class);

	private RicliSessionManager sessionManager;

	public InstanceScrubber(RicliSessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}

	@Override
	public void run() {
		if (logger.isDebugEnabled()) {
			logger.debug("Running scrubber...");
		}

		for (HttpSession session : sessionManager.getSessions()) {
			checkSessionExpiration(session);
		}
	}

	private static void checkSessionExpiration(HttpSession session) {
		try {
			for (RicliAppMode mode : RicliAppMode.values()) {
				if (isExpired(session, mode)) {
					if (logger.isDebugEnabled()) {
						logger.debug("Freeing expired " + mode.name() + " application for session " + session.getId());
					}
					RicliSessionHelper.freeRicliInstance(session, mode);
				}
			}
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Scrubber failed to run for session " + session.getId(), e);
			}
		}
	}

	/**
	 * A mode with a request in progress never expires, and -1 means no activity was ever recorded.
	 * Example: a request that ended 40 000 ms ago exceeds the 30 000 ms timeout, so the instance
	 * expires.
	 */
	private static boolean isExpired(HttpSession session, RicliAppMode mode) {
		if (RicliSessionHelper.isActive(session, mode)) {
			return false;
		}
		long lastAccessedTime = RicliSessionHelper.getLastActive(session, mode);
		if (lastAccessedTime == -1) {
			return false;
		}
		long inactiveTicks = System.currentTimeMillis() - lastAccessedTime;
		return inactiveTicks > RicliSessionManager.APPLICATION_TICK_TIMEOUT;
	}
}
