/*
 * Holds the JavaMail settings and credentials for one mail reader and opens connected stores from
 * them. The constructor copies host, port, protocol and SSL settings from the reader properties
 * into a Properties object; the Session is built from it on the first getConnectedStore call and
 * reused afterwards. Credentials given through setAuthenticationInfo are used on every connect, so
 * they must be set before a store is requested, and isAuthenticated tests them by opening and
 * closing a store.
 */
package com.norvatro.plugins.contentmanagement.objects.mail.imap;

import com.norvatro.plugins.contentmanagement.objects.mail.IMailReaderProperties;
import com.norvatro.plugins.contentmanagement.objects.mail.MailReaderException;
import com.norvatro.services.ssl.WisSSLSocketFactory;

import java.security.Security;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.Store;

import org.apache.log4j.Category;

/**
 * Convenience class for generating
 * and storing the sessionproperties,
 * authentication information and
 * for obtaining a connected store
 */
public class IMAPConnection {

	// The mailproperty-names used by JavaMail
	public static final String JAVAMAIL_HOST 		= "mail.host";
	public static final String JAVAMAIL_PORT 		= "mail.port";
	public static final String JAVAMAIL_PROTOCOL 	= "mail.store.protocol";
	public static final String JAVAMAIL_IMAP_SSL_TLS= "mail.imap.starttls.enable";
	public static final String JAVAMAIL_DEBUG 		= "mail.debug";
	
	private static final String SSL_FACTORY = WisSSLSocketFactory.class.getName();
	
	private static final Category logger = Category.getInstance(IMAPConnection.class);
	
	private IMailReaderProperties	readerProperties;
	
	private String user;
	private String pass;
	
	private Properties properties;
	private Session        session;
	
	/**
	 * Properties.setProperty rejects null values, so construction fails with a
	 * NullPointerException when mailreader.host, port, protocol or ssl is missing.
	 */
	public IMAPConnection(IMailReaderProperties readerProperties) {
		this.readerProperties 	= readerProperties;
		
		initializeProperties();
	}

	public Store getConnectedStore() throws MailReaderException {
		// Each call connects a new Store on the shared session; the caller owns it and must close
		// it.
		if (session == null) {
			buildSession();			
		}
		
		Store store = null;
		
		try {
			store 	  = session.getStore();
			store.connect(readerProperties.getProperty("mailreader.host"), user, pass);
		} catch(Exception e) {
			// Any failure, including rejected credentials or an unreachable host, is reported as
			// this one exception type.
			throw new MailReaderException("A store could not be retrieved (IMAPConnection.getConnectedStore()).", e);
		}
		
		return store;
	}
	
	public void setAuthenticationInfo(String user, String pass) {
		this.user 	= user;
		this.pass 	= pass;
	}
	
	/**
	 * Checks only that both values were set, not that the server accepts them.
	 */
	public boolean hasAuthentication() {
		if(user != null && pass != null)
			return true;
		else
			return false;
	}
	
	public boolean isAuthenticated() {
		try {
			Store store = getConnectedStore();
			try {
				store.close();
			} catch (Exception closeException) {
				// the credentials were accepted; a failure on close does not change that
			}
			return true;
		} catch (Exception e) {
			return false;
		}		
	}
	
	public String getUser() {
		return user;
	}
	
	private void initializeProperties() {
		properties = new Properties();

		properties.setProperty(JAVAMAIL_HOST, 		readerProperties.getProperty("mailreader.host"));
		properties.setProperty(JAVAMAIL_PORT, 	   	readerProperties.getProperty("mailreader.port"));
		properties.setProperty(JAVAMAIL_PROTOCOL,  	readerProperties.getProperty("mailreader.protocol"));
		properties.setProperty(JAVAMAIL_IMAP_SSL_TLS, readerProperties.getProperty("mailreader.ssl"));
		properties.setProperty(JAVAMAIL_DEBUG, 		new Boolean(logger.isDebugEnabled()).toString());

		// Set default preferences
		properties.setProperty("mail.imap.connectiontimeout", "30000");
		properties.setProperty("mail.imap.timeout", "30000");
		properties.setProperty("mail.imap.connectionpoolsize", "10");
		
		// Port of the IMAP connection and of its socket factory
		properties.setProperty("mail.imap.port", readerProperties.getProperty("mailreader.port"));
		properties.setProperty("mail.imap.socketFactory.port", readerProperties.getProperty("mailreader.port"));
		
		// When ssl is set to true, use the SSL socket factory
		boolean ssl = new Boolean(readerProperties.getProperty("mailreader.ssl")).booleanValue();
		if(ssl) {
			properties.setProperty("mail.imap.socketFactory.class", 
						  		   SSL_FACTORY);
					  

			// Security properties are JVM-wide, so this changes the default SSL socket factory for
			// the whole process, not only for this connection.
			Security.setProperty("ssl.SocketFactory.provider", SSL_FACTORY);
		}
		
	}
	
	private Session buildSession() {
		session			= null;
		
		// Create a new session with the mailpreferences as properties
		session			= Session.getInstance(properties);
				
		return session;
	}
	

}
