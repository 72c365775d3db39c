/*
 * Read-only event pairing an assistant with a status of online, offline or extensions updated,
 * plus the user taken from that assistant.
 */
package com.norvatro.plugins.assistant.event;

import com.norvatro.plugins.assistant.AssistantImpl;
import com.norvatro.plugins.usermanagement.user.api.User;

public class AssistantStatusEvent
{
    public enum AssistantStatus
    {
        ONLINE,
        OFFLINE,
        EXTENSIONS_UPDATED
    }

    private User user;
    private AssistantImpl assistant;
    private AssistantStatus status;

    public AssistantStatusEvent(AssistantStatus status, AssistantImpl assistant)
    {
        this.assistant = assistant;
        this.status = status;
        // The user is read from the assistant here, so a null assistant fails at construction.
        this.user = assistant.getUser();
    }

    public User getUser()
    {
        return user;
    }

    public AssistantImpl getAssistant()
    {
        return assistant;
    }

    public AssistantStatus getStatus()
    {
        return status;
    }
}
