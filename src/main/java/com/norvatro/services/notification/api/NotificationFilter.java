/*
 * Declares a filter that rates a change object as IGNORE or DENY.
 */
package com.norvatro.services.notification.api;

import com.norvatro.vetoable.api.ChangeObject;

public interface NotificationFilter {
	public enum FilterResult {
		IGNORE, DENY;
	}

	public FilterResult filter(ChangeObject<Object> changeObject);
}
