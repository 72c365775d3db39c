/*
 * Notification filter that returns positiveResult when the current user equals the configured
 * user, and negativeResult otherwise. The current user is looked up through the service locator
 * each time filter runs.
 */
package com.norvatro.services.notification;

import com.norvatro.plugins.usermanagement.user.api.CurrentUserService;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.notification.api.NotificationFilter;
import com.norvatro.vetoable.api.ChangeObject;

public class DefaultUserFilter implements NotificationFilter {

  private final User user;
  private final FilterResult positiveResult;
  private final FilterResult negativeResult;

  public DefaultUserFilter(FilterResult negativeResult, FilterResult positiveResult, User user) {
    this.negativeResult = negativeResult;
    this.positiveResult = positiveResult;
    this.user = user;

    // These checks run after the fields are assigned, but a failure still aborts construction, so
    // no instance exists with a null user or result.
    if (user == null) {
      throw new IllegalArgumentException("The user may not be null.");
    }
    if (positiveResult == null) {
      throw new IllegalArgumentException("The positiveResult may not be null.");
    }
    if (negativeResult == null) {
      throw new IllegalArgumentException("The negativeResult may not be null.");
    }
  }

  public User getUser() {
    return user;
  }

  public FilterResult filter(ChangeObject<Object> object) {
    User currentUser = ServiceLocator.getService(CurrentUserService.class).getCurrentUser();
    // The object being filtered is never consulted; only the identity of the current user decides
    // the result.
    if (user.equals(currentUser)) {
      return positiveResult;
    } else {
      return negativeResult;
    }
  }

}
