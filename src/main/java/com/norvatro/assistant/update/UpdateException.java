package com.norvatro.assistant.update;

/**
 * Thrown when the assistant's self-update fails: an update cannot be found, created or run, or
 * the version file cannot be read or written. Unchecked, so it ends the start-up unless the caller
 * catches it; Starter reports it with the error report dialog.
 */
public class UpdateException extends RuntimeException {

    public UpdateException(String message) {
        super(message);
    }

    public UpdateException(String message, Throwable cause) {
        super(message, cause);
    }
}
