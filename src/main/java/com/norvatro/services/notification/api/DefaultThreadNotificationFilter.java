/*
 * Denies notifications for changes made on the thread captured at construction, which defaults to
 * the creating thread, and returns IGNORE for changes made on any other thread.
 */
package com.norvatro.services.notification.api;

import com.norvatro.vetoable.api.ChangeObject;

public class DefaultThreadNotificationFilter implements NotificationFilter {

	private Thread starterThread;

	public DefaultThreadNotificationFilter() {
		this(Thread.currentThread());
	}

	public DefaultThreadNotificationFilter(Thread thread) {
		this.starterThread = thread;
	}

	@Override
	public FilterResult filter(ChangeObject<Object> changeObject) {
		if (Thread.currentThread().equals(starterThread)) {
			return FilterResult.DENY;
		}
		return NotificationFilter.FilterResult.IGNORE;
	}

}
