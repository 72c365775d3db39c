package com.norvatro.services.notification.impl.assistant;

import com.norvatro.services.notification.Notification;

/**
 * Super class for notifications that can be sent through a {@link AssistantDistributionMethod}.
 * 
 */

public abstract class AssistantNotification implements Notification<NotificationUpdateBuilder> {

    /**
     * Fixed serialization id; changing it makes already serialized notifications unreadable.
     */
    private static final long serialVersionUID = -6698722903912580977L;
    
}
