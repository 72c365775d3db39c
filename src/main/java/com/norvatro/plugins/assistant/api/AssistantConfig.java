package com.norvatro.plugins.assistant.api;

import java.util.List;

/**
 * The config of an {@link Assistant} instance at the client
 *
 */
public interface AssistantConfig {

    /**
     * File extensions this assistant supports at the client.
     */
    List<String> getSupportedExtensions();

}
