package com.norvatro.services.notification.impl;

import com.norvatro.services.notification.Notification;
import com.norvatro.services.notification.NotificationGenerator;
import com.norvatro.vetoable.api.ChangeObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Special delegating {@link com.norvatro.services.notification.NotificationGenerator} implementation that
 * delegates to a list of <code>NotificationGenerator</code> implementations.
 *
 */
public class DelegatingNotificationGenerator<NotificationType extends Notification> implements NotificationGenerator<NotificationType> {

    private static final Logger logger = Logger.getLogger(DelegatingNotificationGenerator.class);

    /**
     * Delegates run in the order they were added.
     */
    private List<NotificationGenerator<NotificationType>> delegateGenerators = new ArrayList<NotificationGenerator<NotificationType>>();

    public void addDelegate(NotificationGenerator<NotificationType> generator) {
        delegateGenerators.add(generator);
    }

    /**
     * Delegates the generation to a list of <code>NotificationGenerator</code> implementations
     *
     * @param change the change to send notifications about
     * @return A list of generated notifications
     * @throws Exception thrown when something's seriously wrong
     */
    public List<NotificationType> generate(ChangeObject<Object> change) throws Exception {
        List<NotificationType> notifications = new ArrayList<NotificationType>();

        // Each delegate is isolated: its exception is logged and skipped so the rest still
        // contribute, and generate does not throw for a delegate failure.
        for (NotificationGenerator generator : delegateGenerators) {
            try {
                List delegateNotifications = generator.generate(change);
                // A null result from a delegate counts as no notifications.
                if (delegateNotifications != null) {
                    notifications.addAll(delegateNotifications);
                }
            } catch (Exception e) {
                logger.warn(generator.getClass().getName() + " failed to generate notifications", e);
            }
        }

        return notifications;
    }
}
