/*
 * Supplies the parts of a numbered series of mails; BatchMailer asks for the count first, then for
 * each part at indexes 0 to count minus one.
 */
package com.norvatro.services.mail;

public interface BatchMailBuilder {
  int getMailCount() throws MailBuilderException;
  String provideSubject(int mailIndex) throws MailBuilderException;
  String[] provideRecipients(int mailIndex) throws MailBuilderException;
  String provideContent(int mailIndex) throws MailBuilderException;
  String provideFrom(int mailIndex) throws MailBuilderException;
  String provideContentType(int mailIndex) throws MailBuilderException;
}
