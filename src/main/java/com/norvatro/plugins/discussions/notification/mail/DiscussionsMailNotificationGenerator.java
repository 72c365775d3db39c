/*
 * Mail counterpart of the assistant grouping. It registers MessageMailNotificationGenerator as its
 * only delegate, so newly created messages lead to mail notifications.
 */
package com.norvatro.plugins.discussions.notification.mail;

import com.norvatro.plugins.discussions.message.notification.mail.MessageMailNotificationGenerator;
import com.norvatro.services.notification.impl.DelegatingNotificationGenerator;
import com.norvatro.services.notification.impl.mail.MailNotification;

public class DiscussionsMailNotificationGenerator extends DelegatingNotificationGenerator<MailNotification> {
    public DiscussionsMailNotificationGenerator() {
        addDelegate(new MessageMailNotificationGenerator());
    }
}
