/*
 * Sends a batch described by a BatchMailBuilder, building one message per index and passing each
 * to Transport.send, using the session set by the inherited send(). The throwOnFailure flag
 * decides whether the batch stops at the first failing mail or logs it and moves on.
 */
package com.norvatro.services.mail;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Transport;

import org.apache.log4j.Category;

public class BatchMailer extends AbstractMailer {
  private Category logger = Category.getInstance(BatchMailer.class.getName());
  private BatchMailBuilder builder;
  private boolean throwOnFailure;
  
  /**
   * Constructor.
   * 
   * @param builder Mail builder.
   * @param throwOnFailure True if exception should be thrown on error sending mail, false if it should
   * be logged and mailing should continue.
   */
  public BatchMailer(BatchMailBuilder builder, boolean throwOnFailure) {
    this.builder = builder;
    this.throwOnFailure = throwOnFailure;
  }  
  
  @Override 
  protected void doSend() throws MailException {
    int mailCount;
    
    try {
      mailCount = builder.getMailCount();
    } catch (MailBuilderException e1) {
      // Without a count nothing can be sent, so this error is thrown whatever throwOnFailure says.
      throw new MailException("Error getting total mail count", e1);
    }
    
    for(int i = 0; i < mailCount; i++) {
      try {
        Message msg = createMessage(builder.provideRecipients(i), builder.provideSubject(i),
            builder.provideFrom(i), builder.provideContent(i), builder.provideContentType(i));
        Transport.send(msg);
      } catch(MailBuilderException e) {
        // With throwOnFailure false, if three mails are sent and index 1 fails, mails 0 and 2
        // still go out and only the error is logged; with it true, mail 2 is never attempted.
        if(throwOnFailure) {
          throw new MailException("Error creating mail message", e);
        } else {
          logger.error("Error creating mail message", e);
        }
      } catch(MessagingException e) {
        if(throwOnFailure) {
          throw new MailException("Error sending mail", e);
        } else {
          logger.error("Error sending mail", e);
        }
      }
    }    
  }
}
