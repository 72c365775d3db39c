/*
 * Unchecked wrapper for a failure to get a connection; the one-argument form supplies a default
 * message.
 */
package com.norvatro.jndi.db;

public class ConnectionAcquisitionException extends RuntimeException {

  public ConnectionAcquisitionException(Throwable cause) {
    this("Connection acquisition failed", cause);
  }

  public ConnectionAcquisitionException(String message, Throwable cause) {
    super(message, cause);
  }
}
