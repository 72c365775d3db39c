/*
 * Checked base exception for assistant failures; its constructors pass a message, a cause, or both
 * straight to Exception.
 */
package com.norvatro.plugins.assistant.api;

/**
 * The base exception for {@link Assistant} exceptions
 *
 */
public class AssistantException extends Exception {
    public AssistantException(String message) {
        super(message);
    }

    public AssistantException(Throwable e) {
        super(e);
    }

    public AssistantException(String message, Throwable e) {
        super(message, e);
    }
}
