/*
 * Storage contract for per-user subscriptions to distribution methods: whether a record exists,
 * its enabled flag, keyed settings, and subscribers grouped by method.
 */
package com.norvatro.services.notification.subscription;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.data.IData;
import com.norvatro.services.notification.Notification;
import com.norvatro.services.notification.NotificationDistributionMethod;

import java.util.List;
import java.util.Map;

public interface NotificationSubscriptionDao {

    /**
     * The registry counts a method as enabled only when this is true, and it updates rather than
     * inserts when a record exists.
     */
    boolean isAvailable(Class<? extends NotificationDistributionMethod> method, User user);

    boolean isEnabled(Class<? extends NotificationDistributionMethod> method, User user);

    void insert(Class<? extends NotificationDistributionMethod> method, User user);

    void update(Class<? extends NotificationDistributionMethod> method, User user, boolean enabled);

    Map<String, IData> getSettings(Class<? extends NotificationDistributionMethod> method, User user);

    void insertSetting(Class<? extends NotificationDistributionMethod> method, User user, String key, IData value);

    /**
     * The registry removes entries from the returned lists in place.
     */
    NotificationSubscriptionMap getSubscriptions(List<NotificationDistributionMethod<Notification>> methods);

    void delete(User user);

}
