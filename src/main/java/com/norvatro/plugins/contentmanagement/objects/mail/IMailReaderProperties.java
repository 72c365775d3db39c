package com.norvatro.plugins.contentmanagement.objects.mail;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.mail.ui.webmail.IWebmail;

/**
 * Stored settings of a mail reader. Connection settings are string properties read and written by
 * the keys below.
 */
public interface IMailReaderProperties
			extends IWisObject<MailObjectType> {

	public static final String MAIL_HOST = "mailreader.host";
	public static final String MAIL_PORT = "mailreader.port";
	/**
	 * MailReaderFactory accepts only "imap" and "owa" here. "pop3" and any other value make
	 * construction fail.
	 */
	public static final String MAIL_PROTOCOL = "mailreader.protocol"; // The protocol that is used. ('pop3', 'imap', 'owa')
	public static final String MAIL_SSL = "mailreader.ssl"; // Enable SSL
	public static final String MAIL_DOMAIN = "mailreader.domain"; // The mail domain
	public static final String MAIL_PATH = "mailreader.exchange_path"; // This the path for exchange
	public static final String MAIL_SPN = "mailreader.server_spn"; // the spn of the target server
    
	public int getId();
	
	public String getProperty(String key);
	
	public void setProperty(String key, String value);

    public IWebmail getWebmail();
    
    public void setWebmail(IWebmail webmail);
    
    /**
     * Decides if we do checking on this servers certificates
     * @return
     */
    public boolean checkServer();
    
    /**
     * Gets if kerberos also requires a certificate
     * @return
     */
    public boolean getSSLCertificates();
}
