package com.norvatro.server.verifier;

/**
 * The installation (its database) does not fit this server version and could not be brought up
 * to it.
 */
public class VerificationException extends Exception {

  public VerificationException(String message) {
    super(message);
  }

  public VerificationException(String message, Throwable cause) {
    super(message, cause);
  }
}
