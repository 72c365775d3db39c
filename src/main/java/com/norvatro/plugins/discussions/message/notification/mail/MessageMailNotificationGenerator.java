/*
 * Turns a change event into mail notifications. Only the creation of a MessageImpl produces a
 * result: a one-element list holding a MessageCreatedMailNotification.
 */
package com.norvatro.plugins.discussions.message.notification.mail;

import com.norvatro.plugins.discussions.message.Message;
import com.norvatro.plugins.discussions.message.MessageImpl;
import com.norvatro.services.notification.impl.mail.MailNotification;
import com.norvatro.services.notification.impl.mail.MailNotificationGenerator;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.api.ChangeObject;

import java.util.Collections;
import java.util.List;

public class MessageMailNotificationGenerator implements MailNotificationGenerator {
    public List<MailNotification> generate(ChangeObject<Object> changeObject) throws Exception {
        MailNotification notification = null;
        // The check is on the concrete MessageImpl class, so other Message implementations produce
        // nothing.
        if (changeObject.getChangedObject() instanceof MessageImpl) {
            Message message = (Message) changeObject.getChangedObject();
            if (changeObject.getObservableType() == ObservableType.CREATED) {
                notification = new MessageCreatedMailNotification(message);
            }
        }

        if (notification != null) {
            return Collections.singletonList(notification);
        }
        // Null, not an empty list, means there is nothing to send. Callers must handle null.
        return null;
    }
}
