/*
 * Carries the notification an event concerns to a NotificationListener.
 */
package com.norvatro.assistant.ui.notification;

public class NotificationEvent
{
	private INotification source;

	public NotificationEvent(final INotification source)
	{
		super();

		this.source = source;
	}

	public INotification getSource()
	{
		return source;
	}
}
