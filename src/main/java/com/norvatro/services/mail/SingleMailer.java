/*
 * Sends one mail whose parts come from a MailBuilder. The inherited send() acquires the session,
 * and doSend() then asks the builder for each part, builds the message and hands it to
 * Transport.send. The static helpers wrap plain arguments in a text or HTML builder and send at
 * once on the caller's thread.
 */
package com.norvatro.services.mail;

import java.io.UnsupportedEncodingException;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Transport;

import org.apache.log4j.Category;

/**
 * Class for handling the sending of a single mail message.
 */
public class SingleMailer extends AbstractMailer {
  private Category logger = Category.getInstance(SingleMailer.class.getName());  
  private MailBuilder builder;
  
  /**
   * Constructor
   *
   */
  public SingleMailer(MailBuilder builder) {
    this.builder = builder;
  }

  @Override
  protected void doSend() throws MailException  {
    Message msg;
    
    try {
      // Builder failures and transport failures are wrapped separately, so the MailException
      // message shows which stage failed.
      msg = createMessage(builder.provideRecipients(), builder.provideSubject(),
          builder.provideFrom(), builder.provideContent(), builder.provideContentType());
    } catch(MailBuilderException e) {
      throw new MailException("Error creating mail message", e);
    }
    
    try {
      Transport.send(msg);
    } catch(MessagingException e) {
      throw new MailException("Error sending message", e); 
    }
    
    // The check avoids the debug call when debug logging is off; this line is reached only after a
    // successful send.
    if(logger.isDebugEnabled()) {
      logger.debug("Message send");
    }
  }
  
  /**
   * Sends the mail immediately. Convenience method.
   *
   * @throws MailException 
   */
  public static void sendTextMail(String recipient, String subject, String from, String content) throws UnsupportedEncodingException, MailException {    
    // Takes a single recipient, which SimpleMailBuilder returns as a one-element array.
    MailBuilder builder = new SimpleMailBuilder(recipient, subject, from, content);
    new SingleMailer(builder).send();
  }    

  /**
   * Sends the mail immediately. Convenience method.
   *
   * @throws MailException 
   */
  public static void sendHtmlMail(String recipient, String subject, String from, String content) throws UnsupportedEncodingException, MailException {
    MailBuilder mailbuilder = new SimpleHtmlMailBuilder(recipient, subject, from,
        content);
    new SingleMailer(mailbuilder).send();
  }
}
