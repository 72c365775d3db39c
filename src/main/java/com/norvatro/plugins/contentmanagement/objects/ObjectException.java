package com.norvatro.plugins.contentmanagement.objects;

/**
 * Thrown when objects of a page cannot be read or worked with. It is unchecked, so the factories
 * may throw it from methods of interfaces that declare no exception; the object factories declare
 * it where callers are expected to handle it.
 */
public class ObjectException extends RuntimeException {

    public ObjectException(String message) {
        super(message);
    }

    public ObjectException(Throwable cause) {
        super(cause);
    }

    public ObjectException(String message, Throwable cause) {
        super(message, cause);
    }
}
