package com.norvatro.services.notification.digest;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.notification.Notification;
import com.norvatro.services.notification.NotificationDistributionMethod;
import com.norvatro.services.notification.impl.DistributionMethodSettings;

import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

/**
 * A notification distribution method that can collect notifications into
 * digests instead of transporting them immediately.
 */
public interface DigestingNotificationDistributionMethod<NotificationType extends Notification>
    extends NotificationDistributionMethod<NotificationType>
{
    /**
     * Returns <code>true</code> if settings dictate that notifications
     * using this method should be digested.
     * 
     * @param settings
     *            the settings of the subscription
     * @return whether digesting is enabled for <code>settings</code>
     */
    public boolean isDigestingEnabled(DistributionMethodSettings settings);
    
    /**
     * This method is called in order to transport a digest to <code>recipient
     * </code>. In the case that <code>recipient</code> is a group and not a
     * person, exceptions should not be thrown if some members run into problems.
     * 
     * @param notifications
     *            a list of notification objects generated since the last digest
     * @param recipient
     *            the recipient of this notification digest
     * @param settings
     *            the settings for this notification
     */
    public void digestTransport(List<NotificationType> notifications,
        User recipient, DistributionMethodSettings settings);

    /**
     * This returns a <code>Future</code> for a digest notification to run. This
     * is used to allow the distribution method the responsibility of canceling
     * subscriptions as appropriate.
     * 
     * @param runnable
     *            the runnable to schedule
     * @param scheduler
     *            the scheduler for scheduling
     * @param settings
     *            the settings for this distribution
     * @return the future for the scheduled digestTransport method
     */
    public Future schedule(Runnable runnable,
        ScheduledExecutorService scheduler, DistributionMethodSettings settings);
}
