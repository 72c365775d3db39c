package com.norvatro.services.notification;

import com.norvatro.vetoable.api.ChangeObject;

import java.util.List;

/**
 * Generates Notifications from a {@link com.norvatro.vetoable.api.ChangeObject}.
 * A common use for this class could be to search the change object to
 * evaluate if the change might be of any interest to some potential
 * subscriber of this type of notification.
 * The generate method is called from within the same transaction as the ChangeObject is produced
 * and the transaction and related locks should NOT be released in the generate-method to avoid
 * potential dead locks.
 *
 * @param <NotificationType> Type of the generated notifications
 */
public interface NotificationGenerator<NotificationType extends Notification> {

    /**
     *
     * @param change A ChangeObject
     * @return Notifications that could be of interest to some potential subscriber, or null or an empty list if the
     * change has been deemed uninteresting
     * @throws Exception If processing the change fails for some reason.
     */
    List<NotificationType> generate(ChangeObject<Object> change) throws Exception;
}
