package com.norvatro.services.notification.impl.mail;

import com.norvatro.services.notification.NotificationGenerator;

/**
 * Purpose: An generator which generates {@link MailNotification mail-based notifications}.
 * <p/>
 * Description: An interface for generating {@link MailNotification mail-based notifications}.
 * 
 * 
 * @see MailNotification
 * @see NotificationGenerator
 */
public interface MailNotificationGenerator extends NotificationGenerator<MailNotification>
{

}
