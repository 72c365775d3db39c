package com.norvatro.services.mail;

import org.apache.log4j.Logger;

/**
 * Class for asynchronous mail sending.
 */
public class AsyncMailer extends Thread implements IMailer {
  private static final Logger logger = Logger.getLogger(AsyncMailer.class);
  private MailBuilder builder;
  
  /**
   * Constructor.
   * @param builder The mail builder.
   */
  public AsyncMailer(MailBuilder builder) {
    super("AsyncMailer");
    this.builder = builder;
  }
  
  
  /**
   * Runs on the new thread; a failure is only logged and never reaches the caller.
   */
  @Override
  public void run() {
    SingleMailer mailer = new SingleMailer(builder);
    
    try {
      mailer.send();
    } catch(MailException e) {
      logger.error("Error while sending mail", e);
    }
  }
  
  /**
   * Convenience method to send a simple text mail asynchronously.
   */
  public static void sendTextMail(String recipient, String subject, String from,
      String content) {
    MailBuilder builder = new SimpleMailBuilder(recipient,
        subject, from, content);
    
    new AsyncMailer(builder).send();
  }  
  
  /**
   * Start asynchronous sending.
   */
  public void send() {
    // Starts the thread, so each instance can send once; a second call makes Thread.start throw
    // IllegalThreadStateException.
    super.start();
  }

  /**
   * Convenience method to send a simple html mail asynchronously.
   */
  public static void sendHtmlMail(String recipient, String subject, String from,
      String content) {
    MailBuilder builder = new SimpleHtmlMailBuilder(recipient,
        subject, from, content);
    
    new AsyncMailer(builder).send();
  }  
}
