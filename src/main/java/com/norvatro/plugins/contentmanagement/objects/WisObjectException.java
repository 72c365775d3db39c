package com.norvatro.plugins.contentmanagement.objects;

import com.norvatro.WisException;

/**
 * Exception thrown while work depending on objects
 */
public class WisObjectException extends WisException {

    /**
     * Only constructor, so every instance carries both a message and a cause.
     */
    public WisObjectException(String message, Throwable cause) {
        super(message, cause);
    }
}
