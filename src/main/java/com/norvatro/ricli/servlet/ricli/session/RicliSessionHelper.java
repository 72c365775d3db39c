/*
 * Keeps per-mode activity markers in the HTTP session and reaches application instances through
 * RicliServlet's static lookups. Each marker key comes from RicliServlet.getSessionStorageKey, so
 * the same marker name stays separate for each mode. trackActivity writes the markers around each
 * request, and InstanceScrubber reads them to decide when to free an instance.
 */
package com.norvatro.ricli.servlet.ricli.session;

import com.norvatro.ricli.api.RicliAppMode;
import com.norvatro.ricli.servlet.ricli.RicliServlet;
import com.norvatro.security.authentication.AuthToken;
import com.norvatro.services.context.ContextFilter;

import java.util.concurrent.Callable;

import javax.servlet.http.HttpSession;

public class RicliSessionHelper {

	private static final String SESSION_ACTIVE = "session.active";
	private static final String SESSION_LAST_ACTIVE = "session.last_active";

	public static boolean hasRicliInstance(HttpSession session, RicliAppMode mode) {
		return RicliServlet.getApplicationInstance(session, mode) != null;
	}

	/**
	 * Clears both markers along with the instance, so a later check finds no last-active time for
	 * this mode and returns -1.
	 */
	public static void freeRicliInstance(HttpSession session, RicliAppMode mode) {
		session.removeAttribute(RicliServlet.getSessionStorageKey(SESSION_LAST_ACTIVE, mode));
		session.removeAttribute(RicliServlet.getSessionStorageKey(SESSION_ACTIVE, mode));
		RicliServlet.removeApplicationInstance(session, mode);
	}

	public static AuthToken getToken(HttpSession session) {
		return ContextFilter.getToken(session);
	}

	public static boolean isActive(HttpSession session, RicliAppMode mode) {
		Boolean isActive = (Boolean) session.getAttribute(RicliServlet.getSessionStorageKey(SESSION_ACTIVE, mode));
		return isActive == null ? false : isActive;
	}

	public static long getLastActive(HttpSession session, RicliAppMode mode) {
		Long lastActive = (Long) session.getAttribute(RicliServlet.getSessionStorageKey(SESSION_LAST_ACTIVE, mode));
		return lastActive == null ? -1 : lastActive;
	}

	/**
	 * The finally block runs even when the work throws, so a failed request still clears the
	 * active flag. The last-active time is written before the flag is cleared, so a scrubber that
	 * sees the mode inactive also sees the new time, not an older one.
	 */
	public static void trackActivity(HttpSession session, RicliAppMode mode, Callable<Void> workDelegate) throws Exception {
		session.setAttribute(RicliServlet.getSessionStorageKey(SESSION_ACTIVE, mode), true);
		try {
			workDelegate.call();
		} finally {
			session.setAttribute(RicliServlet.getSessionStorageKey(SESSION_LAST_ACTIVE, mode), System.currentTimeMillis());
			session.setAttribute(RicliServlet.getSessionStorageKey(SESSION_ACTIVE, mode), false);
		}
	}
}
