/*
 * Passes servlet session creation and destruction events on to the shared UserTracker singleton,
 * so that the container's session lifecycle drives user tracking.
 */
package com.norvatro.services.tracking;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class UserTrackerSessionListener implements HttpSessionListener
{
	public void sessionCreated(HttpSessionEvent se)
	{
		UserTracker.getInstance().sessionCreated(se);
	}

	public void sessionDestroyed(HttpSessionEvent se)
	{
		UserTracker.getInstance().sessionDestroyed(se);
	}
}
