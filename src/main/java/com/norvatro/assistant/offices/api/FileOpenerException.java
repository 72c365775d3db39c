/*
 * Checked exception for a file that cannot be opened. Its constructors pass message and cause
 * straight to Exception.
 */
package com.norvatro.assistant.offices.api;

public class FileOpenerException extends Exception {

    public FileOpenerException() {
    }

    public FileOpenerException(String message, Throwable cause) {
        super(message, cause);
    }

    public FileOpenerException(String message) {
        super(message);
    }

    public FileOpenerException(Throwable cause) {
        super(cause);
    }

}
