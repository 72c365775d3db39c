package com.norvatro.services.mail;

import javax.mail.MessagingException;

/**
 * Exception thrown when a mail cannot be created or sent. It is a MessagingException, as
 * BatchMailer's loop expects of a message that cannot be built.
 */
public class MailException extends MessagingException {

  public MailException(String msg, Exception exception) {
    super(msg, exception);
  }

  public MailException(Exception exception) {
    super(String.valueOf(exception), exception);
  }
}
