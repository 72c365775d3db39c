package com.norvatro.plugins.assistant.api;

import com.norvatro.plugins.usermanagement.user.api.User;

/**
 * The {@link AssistantService} is responsible for getting the current user's {@link Assistant} instance or for getting
 * an {@link Assistant} instance for another {@link User}.
 *
 */
public interface AssistantService {

    /**
     * Gets the information if the given {@link User} has an online {@link Assistant} or not.
     *
     * @param user
     * @return Boolean if the given {@link User} is online and with an {@link Assistant} or not
     */
    boolean hasAssistantOnline(User user);

    /**
     * Gets the information if the current user has an online {@link Assistant} or not.
     *
     * @return Boolean if the current user is online and with an {@link Assistant} or not
     */
    boolean hasAssistantOnline();

    /**
     * Gets the {@link Assistant} instance of the current user. If there is no assistant online,
     * the assistant is "unavailable" but will not throw an exception
     *
     * @return The {@link Assistant} instance of the current user.
     */
    Assistant getAssistant();

    /**
     * Gets the {@link Assistant} instance of the given {@link User}. If there is no assistant online,
     * the assistant is "unavailable" but will not throw an exception
     *
     * @param user
     * @return The {@link Assistant} instance of the given {@link User}.
     */
    Assistant getAssistant(User user);

}
