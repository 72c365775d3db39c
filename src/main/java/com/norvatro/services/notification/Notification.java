package com.norvatro.services.notification;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.notification.impl.DistributionMethodSettings;

import java.io.Serializable;

/**
 * This is the generic Notification to be send around through the notification distribution method
 * and to the selected users.
 */
public interface Notification<NotificationContentType extends Object> extends Serializable {
    /**
     * Contents are built per recipient and per distribution method settings, so the same
     * notification may render differently for each.
     */
    public NotificationContentType getContents(User user, DistributionMethodSettings methodSettings);
}
