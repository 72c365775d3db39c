/*
 * Callback that receives a NotificationEvent naming the notification involved.
 */
package com.norvatro.assistant.ui.notification;

public interface NotificationListener
{
	void eventFired(NotificationEvent event);
}
