/*
 * Per-unit assistant flags that can be read and written; every accessor may throw the unchecked
 * persistence exception, so callers are not forced to catch it.
 */
package com.norvatro.plugins.assistant.settings;

public interface AssistantUnitSettings {
    boolean isUseSettingsFromParent() throws AssistantSettingsServicePersistentException;

    void setUseSettingsFromParent(boolean useSettingsFromParent) throws AssistantSettingsServicePersistentException;

    boolean isShowAssistantStatusIndicator() throws AssistantSettingsServicePersistentException;

    void setShowAssistantStatusIndicator(boolean showAssistantStatusIndicator) throws AssistantSettingsServicePersistentException;
}
