package com.norvatro.update.updater;

/**
 * Thrown when an update, or the update manager running it, fails. UpdateManager wraps it once more
 * with the name of the failing update, so the cause chain leads to the original error.
 */
public class UpdateException extends Exception {

  public UpdateException(String message) {
    super(message);
  }

  public UpdateException(String message, Throwable cause) {
    super(message, cause);
  }
}
