/*
 * Checked exception whose three constructors hand a message, a cause or both straight to
 * Exception.
 */
package com.norvatro;

public class WisException extends Exception {

    public WisException(final String aMessage, final Throwable aCause) {
        super(aMessage, aCause);
    }

    public WisException(final String aMessage) {
        super(aMessage);
    }

    public WisException(final Throwable aCause) {
        super(aCause);
    }
}
