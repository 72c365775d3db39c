package com.norvatro.plugins.assistant.settings;

/**
 * Exception for failed IO operation on settings service preferences
 */
public class AssistantSettingsServicePersistentException extends RuntimeException {
    /**
     * Unchecked wrapper; the original storage exception is kept as the cause.
     */
    public AssistantSettingsServicePersistentException(Exception e) {
        super(e);
    }
}
