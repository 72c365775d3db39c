package com.norvatro.services.mail;

import javax.mail.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * Class to get javax.mail's Session objects. All Session objects are
 * acquired from java:comp/env/mail. By default the object named "Session"
 * is used; a different name can be given with acquireSession(String sessionName).
 * 
 */
public class MailConnector {
  private static final Logger logger = Logger.getLogger(MailConnector.class);
  
  private static final String DEFAULT_SESSION_NAME = "Session";  
  private static final String MAIL_CONTEXT_NAME = "java:comp/env/mail";
    
  /**
   * Looked up once, when the class loads, and shared by every session lookup.
   */
  private static Context mailContext;
  
  static {
    try {
      mailContext = (Context)new InitialContext().lookup(MAIL_CONTEXT_NAME);
    } catch(NamingException e) {
      logger.error("Failed to lookup base mail context", e);
      // The class then fails to initialise, so its first use fails and later uses keep failing.
      throw new RuntimeException("Failed to lookup base mail context", e);
    }
  }
  
  /**
   * Acquire a Session object from the default jndi mail folder.
   *
   */
  public static Session acquireSession() throws NamingException {
    return acquireSession(DEFAULT_SESSION_NAME);
  }

  /**
   * Acquire a mail session. Session object is expected to be found in
   * java:comp/env/mail context.
   *
   * @param sessionName Name of the session object.
   */  
  public static Session acquireSession(String sessionName) throws NamingException {
    // Looks the session up on every call; an unknown name surfaces as NamingException.
    return (Session)mailContext.lookup(sessionName);
  }
}
