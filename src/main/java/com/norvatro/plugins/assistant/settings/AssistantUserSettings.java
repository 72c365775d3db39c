/*
 * Per-user counterpart holding only the status indicator flag, with the same unchecked persistence
 * exception on each accessor.
 */
package com.norvatro.plugins.assistant.settings;

public interface AssistantUserSettings {
    boolean isShowAssistantStatusIndicator() throws AssistantSettingsServicePersistentException;

    void setShowAssistantStatusIndicator(boolean showAssistantStatusIndicator) throws AssistantSettingsServicePersistentException;
}
