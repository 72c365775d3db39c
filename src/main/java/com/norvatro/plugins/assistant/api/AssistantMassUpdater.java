/*
 * Sends one update command to many assistants at once, with an overload that also takes an entity
 * container.
 */
package com.norvatro.plugins.assistant.api;

import com.norvatro.plugins.usermanagement.entity.api.IEntityContainer;

/**
 * The interface for updating mass Assistants
 *
 */
public interface AssistantMassUpdater {
    void massUpdate(IAssistantUpdate update);

    void massUpdate(IAssistantUpdate update, IEntityContainer container);
}
