package com.norvatro.services.notification.impl.assistant;

import com.norvatro.services.notification.NotificationGenerator;

/**
 * Super interface for notification generators that generate notifications
 * that can be sent through a Assistant notification distributer.
 *
 */
public interface AssistantNotificationGenerator extends NotificationGenerator<AssistantNotification> {

}
