/*
 * Template for the mailers in this package. send() looks up a mail session through MailConnector,
 * stores it in the shared session field, and then calls the subclass's doSend(). doSend() builds
 * its messages with createMessage, so each message is bound to the session acquired by the current
 * send().
 */
package com.norvatro.services.mail;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.naming.NamingException;

public abstract class AbstractMailer implements IMailer {
  protected Session session;

  /**
   * Send mail defined by builder passed in constructor.
   * 
   * @throws MailException if error occured while sending mail.
   */
  public void send() throws MailException {
    try {
      // A JNDI lookup failure is wrapped as MailException so callers handle one exception type,
      // and doSend() is then never reached.
      session = MailConnector.acquireSession();
    } catch(NamingException e) {
      throw new MailException(e);
    }
    
    doSend(); 
  }

  protected Message createMessage(String[] recipients, String subject,
      String content, String contentType) throws MailException {
    return createMessage(recipients, subject, null, content, contentType);    
  }  
  
  protected Message createMessage(String[] recipients, String subject, String from,
      String content, String contentType) throws MailException {
    MimeMessage msg = new MimeMessage(session);
    try {
      msg.setSubject(subject, "utf-8");
      Address[] addresses = getAddresses(recipients);
      msg.addRecipients(Message.RecipientType.TO, addresses);
      msg.setText(content, "utf-8");
      // The subject and body are encoded as UTF-8, and the header appends the same charset to the
      // builder's type, e.g. text/html becomes "text/html; charset=utf-8".
      msg.addHeader("Content-type", contentType + "; charset=utf-8");
      
      if(from == null) {
        // With no sender given, the no-argument setFrom() lets JavaMail take the From address from
        // the session's properties.
        msg.setFrom();
      } else {
        msg.setFrom(new InternetAddress(from));
      }
    } catch (MessagingException e) {
      // Any JavaMail failure here, such as a malformed recipient or sender, becomes a
      // MailException.
      throw new MailException("Error creating message", e);
    }
    
    return msg;
  }
  
  protected Address[] getAddresses(String[] addresses)
      throws MessagingException {
    Address[] result = new Address[addresses.length];

    // Converts one address per string; the first that fails to parse throws AddressException, a
    // MessagingException, and aborts the whole list.
    for (int i = 0; i < addresses.length; i++) {
      result[i] = new InternetAddress(addresses[i]);
    }

    return result;
  }
  
  protected abstract void doSend() throws MailException;
}
