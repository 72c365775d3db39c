package com.norvatro.services.mail;

/**
 * Exception thrown when a mail cannot be created or sent.
 */
public class MailException extends Exception {

  public MailException(String msg, Throwable throwable) {
    super(msg, throwable);
  }

  public MailException(Throwable throwable) {
    super(throwable);
  }
}
