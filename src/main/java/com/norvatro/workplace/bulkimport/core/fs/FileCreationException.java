package com.norvatro.workplace.bulkimport.core.fs;

/**
 * Thrown when a file creator cannot write an imported file into the target directory.
 */
public class FileCreationException extends Exception {

    public FileCreationException(String message, Throwable cause) {
        super(message, cause);
    }
}
