package com.norvatro.services.mail;

/**
 * Exception thrown when building a mail message goes wrong.
 */
public class MailBuilderException extends Exception {
  
  /**
   * Builders throw this, and the mailers wrap it in a MailException.
   */
  public MailBuilderException() {
  }

  public MailBuilderException(String msg) {
    super(msg);
  }

  public MailBuilderException(String msg, Throwable throwable) {
    super(msg, throwable);
  }

  public MailBuilderException(Throwable throwable) {
    super(throwable);
  }
}
