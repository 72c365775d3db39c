package com.norvatro.plugins.assistant.api;

/**
 * The exception to throw in a Lambda function for the {@link IAssistantUpdateBuilder}
 *
 */
public class AssistantUpdateBuilderException extends AssistantException {
    /**
     * The only checked exception a builder lambda may throw; it is still an AssistantException.
     */
    public AssistantUpdateBuilderException(String message, Throwable e) {
        super(message, e);
    }

    public AssistantUpdateBuilderException(String message) {
        super(message);
    }

    public AssistantUpdateBuilderException(Throwable e) {
        super(e);
    }
}
