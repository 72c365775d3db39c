/*
 * Checked exception that wraps a lower-level failure as its cause, with or without a message.
 */
package com.norvatro.services.crypto;

public class CryptoException extends Exception {
    public CryptoException(Throwable cause) {
        super(cause);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
