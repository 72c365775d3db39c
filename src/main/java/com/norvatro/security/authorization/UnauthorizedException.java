package com.norvatro.security.authorization;

/**
 * Thrown when the caller lacks a permission the operation needs.
 */
public class UnauthorizedException extends com.norvatro.security.SecurityException {

  public UnauthorizedException() {
    super("Permission denied");
  }

  public UnauthorizedException(String message) {
    super(message);
  }
}
