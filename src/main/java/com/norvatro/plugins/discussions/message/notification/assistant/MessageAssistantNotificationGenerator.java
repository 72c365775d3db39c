package com.norvatro.plugins.discussions.message.notification.assistant;

import com.norvatro.plugins.discussions.message.Message;
import com.norvatro.plugins.discussions.message.MessageImpl;
import com.norvatro.services.notification.impl.assistant.AssistantNotification;
import com.norvatro.services.notification.impl.assistant.AssistantNotificationGenerator;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.api.ChangeObject;

import java.util.Collections;
import java.util.List;

/**
 * Produces an assistant notification only for newly created messages, as the mail generator does
 * for mails. Any other change returns null.
 */
public class MessageAssistantNotificationGenerator implements AssistantNotificationGenerator {

    public List<AssistantNotification> generate(ChangeObject<Object> changeObject) throws Exception {
        if (changeObject.getChangedObject() instanceof MessageImpl
                && changeObject.getObservableType() == ObservableType.CREATED) {
            AssistantNotification notification = new MessageCreatedAssistantNotification((Message) changeObject.getChangedObject());
            return Collections.singletonList(notification);
        }
        return null;
    }
}
