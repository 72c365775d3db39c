/*
 * Keeps a mail reader's connection settings and webmail choice as fields, and also offers the
 * settings as a string key/value map. The map is filled from the fields on the first getProperty
 * or setProperty call. After that, setProperty writes each value to both the map and the matching
 * field. checkServer and getSSLCertificates probe the configured host and port. Deletion clears
 * the layout and main mail reader rows before the inherited preDelete runs.
 */
package com.norvatro.plugins.contentmanagement.objects.mail;

import com.norvatro.jdc.QueryExecuter;
import com.norvatro.plugins.contentmanagement.objects.WisObject;
import com.norvatro.plugins.contentmanagement.objects.mail.ui.webmail.IWebmail;
import com.norvatro.plugins.contentmanagement.objects.mail.ui.webmail.WebmailFactory;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.OldPermissionConstants;
import com.norvatro.services.ssl.CertificateRetriever;
import com.norvatro.services.ssl.SimpleSSLSocketFactory;

import java.io.IOException;
import java.net.Socket;
import java.security.cert.Certificate;
import java.util.Properties;

import javax.net.ssl.SSLSocket;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * JDC Object Class for the WIS domain class MailReader.
 */
public class MailReaderProperties extends WisObject<MailObjectType> implements IMailReaderProperties {
	public static final MailObjectType TYPE = new MailObjectType();
	
    private static final Category logger = Logger.getLogger(MailReaderProperties.class);

	private String host;
	/**
	 * Stays -1 until a port is given; initProperties then stores it as the string "-1".
	 */
	private int port = -1;
	private String protocol = null;
	private boolean ssl = false;
	
	// new mailreader 
	private int webmailType;
	/**
	 * Together with webmailType, this is all getWebmail reads; neither value goes into the
	 * property map.
	 */
	private String webmailUrl;
	private String domain;
	private String path;
	private String serverSpn;
	
	// key/value view of the mailreader settings, built lazily
	private Properties properties;
	
	public MailReaderProperties() {
		// empty constructor for jdc
	}

	/**
	 * The webmail type starts at 0 and serverSpn stays null, so getWebmail asks the factory for
	 * type 0 with a null URL until setWebmail is called.
	 */
	MailReaderProperties(AbstractWorkspace site, String name, String protocol, String host, int port, boolean ssl, String path, String domain) {
		super(site, name);
		this.protocol = protocol;
		this.host = host;
		this.port = port;
		this.ssl = ssl;
		this.path = path;
		this.domain = domain;
		this.webmailType = 0;
	}

	/*
	 *  JDC METHODS
	 * 
	 */

	protected void preDelete() throws Exception {
		// Layout rows for this id go first, then the main row, and only then the inherited
		// preDelete.
		QueryExecuter.executeUpdate("DELETE FROM site_objects_mailreader_layout WHERE so_id = ?", new Integer(getId()));
		QueryExecuter.executeUpdate("DELETE FROM site_objects_mailreader WHERE so_id = ?", new Integer(getId()));
		super.preDelete();
	}

	/*
	 *  INTERFACE METHODS
	 * 
	 */

	@MethodPermission(oldType = OldPermissionConstants.OBJECT_VIEW_CONTENTS)
	public MailObjectType getType() {
		return TYPE;
	}
	
	/**
	 *  This method provide read access to new mailreader properties 
	 *  
	 * @param key
	 * @return
	 */
	@MethodPermission(oldType = OldPermissionConstants.OBJECT_VIEW_CONTENTS)
	public String getProperty(String key) {
		// Reads the map only; a key that was never set and had no non-null field behind it returns
		// null.
		initProperties();
		return properties.getProperty(key);
	}
	
	/**
	 *  This method provide write access to new mailreader properties. 
	 *  Known keys are also copied into the matching field.
	 *   
	 * @param key
	 * @param value
	 */
	@MethodPermission(oldType = OldPermissionConstants.MAIL_OBJECT_EDIT_CONTENTS)
	public void setProperty(String key, String value) {
		initProperties();
		// Null keys or values are ignored, so a setting cannot be cleared this way.
		if(key != null && value != null) {
			properties.setProperty(key, value);
			// The map is written before the field. A non-numeric "mailreader.port" therefore stays
			// in the map while Integer.parseInt throws and the field keeps its old port.
			// "mailreader.ssl" becomes true only for "true" in any letter case. Unknown keys live
			// in the map alone.
			if(key.equals("mailreader.host"))
				this.host = value;
			else if(key.equals("mailreader.port"))
				this.port = Integer.parseInt(value);
			else if(key.equals("mailreader.protocol"))
				this.protocol = value;
			else if(key.equals("mailreader.ssl"))
				this.ssl = Boolean.valueOf(value);
			else if(key.equals("mailreader.domain"))
				this.domain = value;
			else if(key.equals("mailreader.exchange_path"))
				this.path = value;
			else if(key.equals("mailreader.server_spn"))
				this.serverSpn = value;
		}
	}
	
	@MethodPermission(oldType = OldPermissionConstants.OBJECT_VIEW_CONTENTS)
	public IWebmail getWebmail() {
		return WebmailFactory.getWebmail(webmailType, webmailUrl);
	}
	
	@MethodPermission(oldType = OldPermissionConstants.MAIL_OBJECT_EDIT_CONTENTS)
	public void setWebmail(IWebmail webmail) {
		// Null restores the constructor's state: type 0 and no URL.
		if(webmail == null) {
			this.webmailType = 0;
			this.webmailUrl = null;
		} else {
			this.webmailType = webmail.getType();
			this.webmailUrl = webmail.getBaseUrl();
		}
	}

	@Override
	@MethodPermission(oldType = OldPermissionConstants.OBJECT_VIEW_CONTENTS)
	public boolean checkServer() {
		boolean result = false;

		// With SSL, the plain socket test is skipped and the result comes from the certificate
		// path.
		if(ssl) {
			return retrieveServerCertificate();
		}
		
		Socket socket = null;
		// Any connect failure gives false, including an unknown host or the -1 default port.
		try {
			socket = new Socket(host, port);
			result = socket.isConnected();
		} catch (Exception e) {
			result = false;
		}

		// A failure while closing also turns a success into false.
		if(socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				result = false;
			}
		}

		return result;
	}

	@MethodPermission(oldType = OldPermissionConstants.OBJECT_VIEW_CONTENTS)
	public boolean getSSLCertificates() {
		return retrieveServerCertificate();
	}
	
	// copies the current field values into the property map on first use
	private void initProperties() {
		// ssl and port are always written. The string fields are written only when non-null, so
		// their keys are otherwise absent.
		if (properties == null) {
			properties = new Properties();
			
			properties.setProperty("mailreader.ssl", new Boolean(ssl).toString());
			properties.setProperty("mailreader.port", new Integer(port).toString());
			
			if(host != null)
				properties.setProperty("mailreader.host", host);			
			if(protocol != null)
				properties.setProperty("mailreader.protocol", protocol);
			if(domain != null)
				properties.setProperty("mailreader.domain", domain);			
			if(path != null)
				properties.setProperty("mailreader.exchange_path", path);			
			if(serverSpn != null)
				properties.setProperty("mailreader.server_spn", serverSpn);
		}
	}
	
	/**
	 * 
	 * This method gets the server's certificate chain, stores it and then tries an SSL connection to the server.
	 * 
	 * @return true if the certificates were stored and the SSL connection succeeded
	 */
	private boolean retrieveServerCertificate() {
		CertificateRetriever cr = new CertificateRetriever();
		try {
			// get the server's certificate chain
			Certificate[] certs = cr.retrieveServerCertificates(this.host, this.port);
			// Aliases follow chain order: object id 42 with three certificates gives
			// MailReader_42_0 to MailReader_42_2. A later retrieval for the same object reuses
			// those names.
			String [] aliases = new String[certs.length];
			for (int i=0; i<certs.length; i++) {
				aliases[i] = "MailReader_"+getId()+"_"+i;
			}
			cr.storeCertificates(aliases, certs);
			
	        SimpleSSLSocketFactory dssf = new SimpleSSLSocketFactory();
	        SSLSocket ssls = (SSLSocket) dssf.createSocket(this.host, this.port);
	        try {
	        	return ssls.isConnected();
	        } finally {
	        	ssls.close();
	        }
		} catch (Exception e) {
			// Any failure in retrieval, storing or connecting is logged without its details and
			// yields false.
			logger.error("An error occurred during retrieval of SSL tickets!");
		}
		return false;
	}
}
