package com.norvatro.plugins.assistant.api;

/**
 * Channel for sending update commands to one user's client assistant.
 */
public interface Assistant {

    /**
     * Add an update for the client using a Lambda
     * (Exceptions inside the Lambda function are handled internally)
     *
     * @param updateBuilder
     * @throws AssistantUpdateBuilderException is thrown if an exception occurred inside the Lambda function
     */
    void addUpdate(IAssistantUpdateBuilder updateBuilder) throws AssistantUpdateBuilderException;

    /**
     * Add an updater for the client without using a Lambda
     * (Exceptions inside a Lambda must be implemented and handled externally)
     *
     * @param update
     */
    void addUpdate(IAssistantUpdate update);

    /**
     * Client-side settings of this assistant, such as its supported extensions.
     */
    AssistantConfig getConfig();
}
