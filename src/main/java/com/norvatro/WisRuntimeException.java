/*
 * Unchecked counterpart of WisException; its three constructors pass message, cause or both to
 * RuntimeException, needing no throws clause.
 */
package com.norvatro;

public class WisRuntimeException extends RuntimeException {

    public WisRuntimeException(final String aMessage, final Throwable aCause) {
        super(aMessage, aCause);
    }

    public WisRuntimeException(final String aMessage) {
        super(aMessage);
    }

    public WisRuntimeException(final Throwable aCause) {
        super(aCause);
    }
}
