package com.norvatro.services.notification.impl.netsend;

import com.norvatro.services.notification.NotificationGenerator;

/**
 * Purpose: An interface for generating {@link NetSendNotification net-send-based notifications}.
 * <p/>
 * Description: An interface for generating {@link NetSendNotification net-send-based notifications}.
 * 
 * @see NetSendNotification
 * @see NotificationGenerator
 */
public interface NetSendNotificationGenerator extends NotificationGenerator<NetSendNotification>
{
}
