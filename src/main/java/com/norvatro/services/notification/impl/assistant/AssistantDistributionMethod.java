package com.norvatro.services.notification.impl.assistant;

import com.norvatro.plugins.assistant.AssistantImpl;
import com.norvatro.plugins.assistant.AssistantPlugin;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.data.IData;
import com.norvatro.services.notification.NotificationDistributionMethod;
import com.norvatro.services.notification.impl.DistributionMethodSettings;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Assistant implementation for {@link com.norvatro.services.notification.NotificationDistributionMethod}
 * <p>
 * Transports notifications through AssistantUpdates.
 *
 */
public class AssistantDistributionMethod implements NotificationDistributionMethod<AssistantNotification> {

    private static final Logger logger = Logger.getLogger(AssistantDistributionMethod.class);

    /**
     * Transports the notifications to the recipient's assistant
     *
     * @param notifications a list of <code>Notification</code> instances to send a notification from
     * @param recipient a user to send this notification to
     * @param settings <code>DistributionMethodSettings</code> instance specific to the implementation
     */
    public void transport(List<AssistantNotification> notifications, User recipient, DistributionMethodSettings settings) {
        // The try sits inside the loop so one failing notification does not stop delivery of the
        // rest.
        for (AssistantNotification notification : notifications) {

            try {
                // Looked up per notification; a recipient without an assistant gets nothing and no
                // warning is logged.
                AssistantImpl assistant = AssistantPlugin.getInstance().getAssistant(recipient);
                if (assistant != null) {
                    assistant.addUpdate(notification.getContents(recipient, settings));
                }
            } catch (Exception e) {
                // Failures are only logged, so transport never throws for a single notification.
                logger.warn("Could not send assistant notification to " + recipient, e);
            }
        }
    }

    public DistributionMethodSettings wrapSettings(Map<String, IData> settings) {
        return null;
    }
}
