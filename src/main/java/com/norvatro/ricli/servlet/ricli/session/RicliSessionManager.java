/*
 * Tracks every live HTTP session and reports on them. The session listener adds and removes
 * sessions in a copy-on-write list, so the scrubber timer and the status page can iterate it while
 * sessions come and go. init starts a daemon timer that runs InstanceScrubber, and shutdown needs
 * init to have run first because it cancels that timer. For reports, each session is copied into a
 * SessionInfo, and GlobalSessionInfo totals those copies for the HTML page built by toString.
 */
package com.norvatro.ricli.servlet.ricli.session;

import com.norvatro.plugins.assistant.AssistantPlugin;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.api.RicliAppMode;
import com.norvatro.security.authentication.AuthToken;
import com.norvatro.services.context.ContextFilter;
import com.norvatro.util.IterableEnumeration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class RicliSessionManager {

	private static final Logger logger = Logger.getLogger(RicliSessionManager.class);

	/**
	 * An instance expires once more than 30 000 ms have passed since its last request ended.
	 */
	public static final long APPLICATION_TICK_TIMEOUT = 1000 * 30;
	/**
	 * The scrubber first runs after one interval and then every 10 000 ms.
	 */
	public static final long SCRUBBER_INTERVAL = 10000;

	/**
	 * Copy-on-write lets iteration go on without locking while sessions are added or removed, at
	 * the cost of copying the list on each change.
	 */
	private CopyOnWriteArrayList<HttpSession> sessions = new CopyOnWriteArrayList<HttpSession>();

	private Timer timer;
	private InstanceScrubber scrubber;

	/**
	 * Package-private, so the manager is created inside this package, by SessionManagementServlet.
	 */
	RicliSessionManager() {
	}

	public void init() {
		scrubber = new InstanceScrubber(this);
		// A daemon thread, so the timer does not keep the JVM running.
		timer = new Timer("Ricli Instance Scrubber", true);
		timer.schedule(scrubber, SCRUBBER_INTERVAL, SCRUBBER_INTERVAL);
	}

	public void shutdown() {
		timer.cancel();
		timer = null;
		for (HttpSession session : getSessions()) {
			try {
				// invalidate throws IllegalStateException for a session that is already
				// invalidated; that case is only logged, and the remaining sessions are still
				// invalidated.
				session.invalidate();
			} catch (IllegalStateException e) {
				logger.warn("Session could not be invalidated.", e);
			}
		}
		sessions.clear();
	}

	public void registerSession(HttpSession session) {
		sessions.add(session);
	}

	/**
	 * Called when the container destroys a session; the token is read only to log whose session it
	 * was.
	 */
	public void removeSession(HttpSession session) {
		sessions.remove(session);
		if (logger.isDebugEnabled()) {
			AuthToken token = RicliSessionHelper.getToken(session);
			if (token == null || token.isAnonymous()) {
				logger.debug("Destroying anonymous session");
			} else {
				logger.debug("Destroying session for user " + token.getUser().getDisplayName());
			}
		}
	}

	/**
	 * Returns the live list itself, which callers iterate as a snapshot.
	 */
	public List<HttpSession> getSessions() {
		return sessions;
	}

	/**
	 * A session invalidated while this runs throws IllegalStateException from its getters and is
	 * left out, so the result can be shorter than the tracked list.
	 */
	public List<SessionInfo> getOfflineSessions() {
		List<SessionInfo> info = new ArrayList<SessionInfo>();
		for (HttpSession session : sessions) {
			try {
				info.add(new SessionInfo(session));
			} catch (IllegalStateException e) {
				// Do nothing. Session has become offline while collecting these sessions.
			}
		}
		return info;
	}


	public String toString() {
		long now = System.currentTimeMillis();

		List<SessionInfo> sessions = getOfflineSessions();
		GlobalSessionInfo info = getSessionInfo(sessions);

		// The integer division runs first: 10000 / 1000 = 10, and 10 * 5.0 = 50, so the page
		// refreshes every 50 seconds.
		int refreshSecs = (int) Math.ceil(SCRUBBER_INTERVAL / 1000 * 5.0);

		StringBuilder sb = new StringBuilder("<html><meta http-equiv=\"refresh\" content=\"" + refreshSecs + "\"><body>");
		sb.append("<p>Total amount of sessions: " + sessions.size() + "<br>");
		for (RicliAppMode mode : RicliAppMode.values()) {
			sb.append("Total amount of ").append(mode.name()).append(": " + info.getCount(mode) + "<br>");
		}
		sb.append("Total amount of assistants: " + info.getAssistantCount() + "<br>");
		sb.append("Total amount of anonymous: " + info.getAnonymousCount()).append("</p>");
		sb.append("<table border=\"1\" cellpadding=\"2\">");

		for (SessionInfo session : sessions) {
			sb.append("<tr>");
			sb.append("<td>" + session.getId() + "</td>");

			for (RicliAppMode mode : RicliAppMode.values()) {
				sb.append("<td>").append(mode.name()).append(": ").append(session.hasAppInstance(mode)).append("</td>");
			}
			sb.append("<td>assistant: ").append(session.hasAssistant()).append("</td>");
			// Idle time in whole seconds, measured from the last access recorded when the snapshot
			// was taken.
			sb.append("<td>idle: " + (now - session.getLastAccessed()) / 1000 + "s</td>");

			if (session.isAnonymous()) {
				sb.append("<td>anonymous</td>");
			} else {
				// isAnonymous is false only for a non-null token, so the token can be used here.
				User user = session.getToken().getUser();
				// Login and full names are user text placed inside the HTML, so they are escaped.
				sb.append("<td>" + escapeHtml(user.getLoginName())).append(" (").append(escapeHtml(user.getFullName())).append(")</td>");
			}
			sb.append("</tr>");
		}
		sb.append("</table>");
		sb.append("</body></html>");
		return sb.toString();
	}

	/**
	 * Escapes user supplied text for output inside HTML markup.
	 */
	private static String escapeHtml(String text) {
		// Null comes back as null, which the StringBuilder appends as the text null.
		if (text == null) {
			return null;
		}
		// Example: a&b<c becomes a&amp;b&lt;c, and other characters are copied unchanged.
		StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&':
					escaped.append("&amp;");
					break;
				case '<':
					escaped.append("&lt;");
					break;
				case '>':
					escaped.append("&gt;");
					break;
				case '"':
					escaped.append("&quot;");
					break;
				case '\'':
					escaped.append("&#39;");
					break;
				default:
					escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * Holds one session's id, last access time, attributes, app modes and user as they were when
	 * it was built, so reports do not read the live session again.
	 */
	public static class SessionInfo {

		private final String id;
		private final Map<String, Object> attributes;
		private final List<RicliAppMode> apps;
		private final boolean assistant;
		private final AuthToken token;
		private final long lastAccessed;

		@SuppressWarnings("unchecked")
		public SessionInfo(HttpSession session) {
			this.id = session.getId();
			this.lastAccessed = session.getLastAccessedTime();

			this.attributes = new HashMap<String, Object>();
			// Copies each attribute reference into the map; the attribute objects themselves are
			// shared.
			for (Iterator<String> iterator = new IterableEnumeration<String>(session.getAttributeNames()).iterator(); iterator.hasNext(); ) {
				String name = iterator.next();
				attributes.put(name, session.getAttribute(name));
			}

			this.apps = new ArrayList<RicliAppMode>();
			for (RicliAppMode mode : RicliAppMode.values()) {
				if (RicliSessionHelper.hasRicliInstance(session, mode)) {
					apps.add(mode);
				}
			}

			this.token = ContextFilter.getToken(session);
            // The token must be set first because isAnonymous reads it, and anonymous sessions
            // skip the assistant lookup, which also avoids using a null token.
            this.assistant = !isAnonymous() && AssistantPlugin.getInstance().existsAssistant(token.getUser());
		}

		public String getId() {
			return id;
		}

		public long getLastAccessed() {
			return lastAccessed;
		}

		public Object getAttribute(String name) {
			return attributes.get(name);
		}

		public boolean hasAppInstance(RicliAppMode mode) {
			return apps.contains(mode);
		}

		public boolean hasAssistant() {
			return assistant;
		}

		public AuthToken getToken() {
			return token;
		}

		public boolean isAnonymous() {
			return token == null || token.isAnonymous();
		}
	}

	/**
	 * Totals over a list of SessionInfo snapshots; only getSessionInfo fills them.
	 */
	public static class GlobalSessionInfo {

		private Map<RicliAppMode, Integer> instances = new HashMap<RicliAppMode, Integer>();
		private int assistant;
		private int anonymous = 0;
		private int total = 0;

		private GlobalSessionInfo() {
			assistant = 0;
			anonymous = 0;
		}

		/**
		 * A mode that no counted session had is missing from the map and reads as 0.
		 */
		public int getCount(RicliAppMode mode) {
			if (instances.containsKey(mode)) {
				return instances.get(mode);
			}
			return 0;
		}

		/**
		 * The first occurrence of a mode stores 1, and each later one adds 1.
		 */
		private void increment(RicliAppMode mode) {
			int newValue;
			if (instances.containsKey(mode)) {
				newValue = instances.get(mode) + 1;
			} else {
				newValue = 1;
			}
			instances.put(mode, newValue);
		}

		public int getAnonymousCount() {
			return anonymous;
		}

		private void incrementAnonymous() {
			anonymous++;
		}

		public int getAssistantCount() {
			return assistant;
		}

		private void setAssistantCount(int assistant) {
			this.assistant = assistant;
		}

		public int getTotalCount() {
			return total;
		}

		private void setTotalCount(int total) {
			this.total = total;
		}
	}

	public GlobalSessionInfo getSessionInfo() {
		return getSessionInfo(getOfflineSessions());
	}

	/**
	 * Anonymous sessions add only to the anonymous count, and their app instances are not counted
	 * per mode. Assistants are counted once per distinct user id: sessions A and B of user 7 with
	 * an assistant plus one anonymous session C give anonymous 1, assistants 1 and total 3.
	 */
	private GlobalSessionInfo getSessionInfo(List<SessionInfo> sessions) {
		GlobalSessionInfo info = new GlobalSessionInfo();

		Set<Object> assistantUserIds = new HashSet<Object>();
		for (SessionInfo session : sessions) {
			AuthToken token = session.getToken();
			if (session.isAnonymous()) {
				info.incrementAnonymous();
			} else {
				for (RicliAppMode mode : RicliAppMode.values()) {
					if (session.hasAppInstance(mode)) {
						info.increment(mode);
					}
				}
				if (session.hasAssistant()) {
					assistantUserIds.add(token.getUser().getId());
				}
			}
		}

		// The total includes anonymous sessions.
		info.setTotalCount(sessions.size());
		info.setAssistantCount(assistantUserIds.size());

		return info;
	}
}
