package com.norvatro.assistant.integration.extension;

/**
 * Describes the descriptor of an extension / add-in of any other *.oax file.
 */
public interface ApplicationExtensionDescriptor {

    /**
     * The version.
     */
    String getVersion();

    /**
     * The unique identifier.
     * Can be something strict, like a uuid (or something like)
     * com.example.something etc..
     */
    String getId();

    /**
     * An user-friendly name of the OAX.
     */
    String getName();
}
