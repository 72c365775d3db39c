package com.norvatro.services.mail;

/**
 * SimpleMailBuilder for providing all mail info from constructor parameters.
 *
 */
public class SimpleMailBuilder implements MailBuilder {
  /**
   * Protected so subclasses such as SimpleHtmlMailBuilder reuse them. Values are returned exactly
   * as given, nulls included.
   */
  protected String recipient, subject, from, content;
    
  /**
   * Constructor.
   * 
   * @param recipient Recipient of the mail go here.
   * @param subject Subject of mail goes here.
   * @param content The actual mail content goes here if mail is text/plain.
   */  
  public SimpleMailBuilder(String recipient, String subject, String content) {
    // A null from makes the message fall back to the session's default sender.
    this(recipient, subject, null, content);
  } 

  /**
   * Constructor.
   * 
   * @param recipient Recipient of the mail go here.
   * @param subject Subject of mail goes here.
   * @param from Mail from goes here, used in the "from" mail header.
   * @param content The actual mail content goes here if mail is text/plain.
   */  
  public SimpleMailBuilder(String recipient, String subject, String from, String content) {
    this.recipient = recipient;
    this.subject = subject;
    this.from = from;
    this.content = content;    
  }

  public String provideSubject()  throws MailBuilderException {
    return subject;
  }

  public String[] provideRecipients() throws MailBuilderException {
    // Always exactly one recipient; even a null recipient gives a one-element array.
    return new String[] { recipient };
  }

  public String provideContent() throws MailBuilderException {
    return content;
  }

  public String provideFrom()  throws MailBuilderException {
    return from;
  }

  public String provideContentType() throws MailBuilderException  {
    return "text/plain";
  }
}
