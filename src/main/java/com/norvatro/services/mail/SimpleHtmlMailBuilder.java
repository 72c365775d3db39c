/*
 * Same fixed-value builder as SimpleMailBuilder, but it reports text/html, so createMessage sets
 * the header to "text/html; charset=utf-8".
 */
package com.norvatro.services.mail;

public class SimpleHtmlMailBuilder extends SimpleMailBuilder {

  public SimpleHtmlMailBuilder(String recipient, String subject, String content) {
    super(recipient, subject, null, content);
  }
  
  public SimpleHtmlMailBuilder(String recipient, String subject, String from, String content) {
    super(recipient, subject, from, content);
  }
  
  @Override
  public String provideContentType() throws MailBuilderException {
    return "text/html";
  }
}
