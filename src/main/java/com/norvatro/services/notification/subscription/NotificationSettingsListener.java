/*
 * Callback that the registry invokes after a user's enabled state for a distribution method
 * actually changes.
 */
package com.norvatro.services.notification.subscription;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.notification.NotificationDistributionMethod;

public interface NotificationSettingsListener {

    void settingsChanged(Class<? extends NotificationDistributionMethod> method, User user);

}
