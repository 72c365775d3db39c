package com.norvatro.services.notification;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.data.IData;
import com.norvatro.services.notification.impl.DistributionMethodSettings;

import java.util.List;
import java.util.Map;

/**
 * Interface for distributing a Notification to a set of Users.
 */
public interface NotificationDistributionMethod<NotificationType extends Notification> {
    /**
     * Transport the given notifications to a user.
     *
     * @param notifications The notifications.
     * @param user The user to transport notifications to.
     * @param methodSettings The Notification distribution method settings.
     */
    public void transport(List<NotificationType> notifications, User user, DistributionMethodSettings methodSettings);

    /**
     * Wrap the settings for this notification distribution method.
     *
     * @param settings The settings to wrap.
     * @return The wrapped settings.
     */
    DistributionMethodSettings wrapSettings(Map<String, IData> settings);
}
