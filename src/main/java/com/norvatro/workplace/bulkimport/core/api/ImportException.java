package com.norvatro.workplace.bulkimport.core.api;

/**
 * Thrown when an import, or the import of one of its entries, fails.
 */
public class ImportException extends Exception {

    public ImportException(String message) {
        super(message);
    }

    public ImportException(String message, Throwable cause) {
        super(message, cause);
    }
}
