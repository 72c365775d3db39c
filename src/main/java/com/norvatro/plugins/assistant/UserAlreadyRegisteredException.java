package com.norvatro.plugins.assistant;

import com.norvatro.plugins.assistant.api.AssistantException;
import com.norvatro.plugins.usermanagement.user.api.User;

public class UserAlreadyRegisteredException extends AssistantException {
    
    public UserAlreadyRegisteredException(User user) {
        // The user must be non-null, since its display name goes into the message.
        super("User '" + user.getDisplayName() + "' already registered.");
    }

}
