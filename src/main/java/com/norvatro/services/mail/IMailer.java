/*
 * Common contract for any object that sends mail on request.
 */
package com.norvatro.services.mail;

import java.io.UnsupportedEncodingException;

public interface IMailer {
  void send() throws MailException, UnsupportedEncodingException;
}
