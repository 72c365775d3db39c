/*
 * Base type for update actions that end by showing a notification; subclasses call
 * queueNotification to hand it to the shared NotificationManager singleton.
 */
package com.norvatro.assistant.comm.notification;

import com.norvatro.assistant.ui.notification.INotification;
import com.norvatro.assistant.ui.notification.NotificationManager;
import com.norvatro.assistant.updates.IAssistantAction;

public abstract class NotificationAction implements IAssistantAction {
	
	protected void queueNotification(INotification notification) {
		NotificationManager.getInstance().queueNotification(notification);
	}
	
}
