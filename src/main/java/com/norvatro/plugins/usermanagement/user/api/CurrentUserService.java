/*
 * Supplies the current user and whether that user is anonymous.
 */
package com.norvatro.plugins.usermanagement.user.api;

public interface CurrentUserService
{
    User getCurrentUser();
    boolean isCurrentAnonymous();
}
