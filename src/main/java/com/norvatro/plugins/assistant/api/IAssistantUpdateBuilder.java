package com.norvatro.plugins.assistant.api;

/**
 * The Lambda function for updating an application uri or an action for the {@link Assistant}
 * <p>
 * If an exception is thrown inside the function, it needs to be an {@link AssistantUpdateBuilderException}.
 */
public interface IAssistantUpdateBuilder {
    /**
     * Checked failures must be wrapped, since only AssistantUpdateBuilderException is declared.
     */
    IAssistantUpdate buildUpdate() throws AssistantUpdateBuilderException;
}
