package com.norvatro.services.mail;

/**
 * Interface to provide mailbuilders. Use concrete builder classes instead of implementing
 * one of these interfaces.
 */  
public interface MailBuilder {
  /**
   * SingleMailer calls each method once per send; a null from means the default sender.
   */
  String provideSubject() throws MailBuilderException;
  String[] provideRecipients() throws MailBuilderException;
  String provideContent() throws MailBuilderException;
  String provideFrom() throws MailBuilderException;
  String provideContentType() throws MailBuilderException;  
}
