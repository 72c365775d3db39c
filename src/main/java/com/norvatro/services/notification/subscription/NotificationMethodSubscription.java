/*
 * Pairs one subscriber with the settings of a distribution method, set only in the constructor.
 * Lists of these are the values of NotificationSubscriptionMap, and the registry prunes them per
 * event.
 */
package com.norvatro.services.notification.subscription;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.notification.impl.DistributionMethodSettings;

public class NotificationMethodSubscription {

    private User subscriber;
    private DistributionMethodSettings settings;

    public NotificationMethodSubscription(User subscriber, DistributionMethodSettings settings) {
        this.subscriber = subscriber;
        this.settings = settings;
    }

    public User getSubscriber() {
        return subscriber;
    }

    public DistributionMethodSettings getSettings() {
        return settings;
    }

}
