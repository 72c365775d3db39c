/*
 * Unchecked exception for command failures, carrying the server's error text or wrapping the
 * underlying cause.
 */
package com.norvatro.assistant.remote.tcp.client;

public class TCPClientException extends RuntimeException {
    public TCPClientException(String message) {
        super(message);
    }

    public TCPClientException(String message, Exception e) {
        super(message, e);
    }
}
