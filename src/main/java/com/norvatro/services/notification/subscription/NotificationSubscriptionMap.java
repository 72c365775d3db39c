/*
 * Named type mapping each distribution method instance to its subscriptions, so lookups use the
 * method's equals and hashCode.
 */
package com.norvatro.services.notification.subscription;

import com.norvatro.services.notification.Notification;
import com.norvatro.services.notification.NotificationDistributionMethod;

import java.util.HashMap;
import java.util.List;

public class NotificationSubscriptionMap extends HashMap<NotificationDistributionMethod<Notification>, List<NotificationMethodSubscription>> {
}
