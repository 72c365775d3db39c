/*
 * Declares adding and removing action builders keyed by an action type string.
 */
package com.norvatro.assistant.updates;

public interface AssistantUpdateListenerRegistrar {
    void registerUpdateActionBuilder(String actionType, IAssistantActionBuilder actionBuilder);
    void unregisterUpdateActionBuilder(String actionType, IAssistantActionBuilder actionBuilder);
}
