/*
 * Groups the assistant notification generators for discussions. The constructor registers the
 * message generator as the single delegate, and the inherited delegation passes events to it.
 */
package com.norvatro.plugins.discussions.notification.assistant;

import com.norvatro.plugins.discussions.message.notification.assistant.MessageAssistantNotificationGenerator;
import com.norvatro.services.notification.impl.DelegatingNotificationGenerator;
import com.norvatro.services.notification.impl.assistant.AssistantNotification;

public class DiscussionsAssistantNotificationGenerator extends DelegatingNotificationGenerator<AssistantNotification> {
    public DiscussionsAssistantNotificationGenerator() {
        addDelegate(new MessageAssistantNotificationGenerator());
    }
}
