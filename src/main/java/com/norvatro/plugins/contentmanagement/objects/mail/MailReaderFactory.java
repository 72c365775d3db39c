/*
 * Builds mail reader objects: the shared factory loads or creates stored reader properties through
 * its base class and turns them into a MailReaderProxy around a protocol-specific reader. The
 * post-create hook also makes the reader's layout record through the DAO. constructMailReader is
 * where the implementation is chosen from the protocol property, and getMailReader is a static
 * shortcut that turns every failure into MailReaderException.
 */
package com.norvatro.plugins.contentmanagement.objects.mail;

import com.norvatro.WisException;
import com.norvatro.jdc.JDCException;
import com.norvatro.plugins.contentmanagement.objects.AbstractWisObjectFactory;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.NoSuchObjectException;
import com.norvatro.plugins.contentmanagement.objects.ObjectException;
import com.norvatro.plugins.contentmanagement.objects.mail.imap.IMAPMailReader;
import com.norvatro.plugins.contentmanagement.objects.mail.owa.OWAMailReader;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.OldPermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.SystemPermission;
import com.norvatro.security.Unchecked;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.vetoable.VetoException;

import org.apache.log4j.Category;

public class MailReaderFactory
			extends AbstractWisObjectFactory<MailObjectDao> {

	private static MailReaderFactory factory;
	private final static Category logger = Category.getInstance(MailReaderFactory.class);
	
	protected MailReaderFactory() {
	}

	@Unchecked
	public synchronized static MailReaderFactory getInstance() {
		if (factory == null) {
			factory = new MailReaderFactory();
		}
		return factory;
	}

	@Override
	@MethodPermission(oldType=OldPermissionConstants.OBJECT_VIEW_CONTENTS, target="result")
	public IWisObject getObject(int id) throws NoSuchObjectException, ObjectException {
		// The stored object is the properties record; each call builds and returns a new reader
		// proxy from it.
		IMailReaderProperties props = (IMailReaderProperties)super.getObject(id);
		return constructMailReader(props);
	}
	
	@Privileged
	@MethodPermission(oldType=OldPermissionConstants.ADD_OBJECT_MAIL, target="args[0]")
	public MailReaderProxy createObject(IPage page, String title, String protocol, String host, int port, boolean ssl, String path, String domain) throws WisException {
		// The properties take the page's space, and the copy returned by the base class is the one
		// that gets wrapped.
		MailReaderProperties properties = new MailReaderProperties(page.getSpace(), title, protocol, host, port, ssl, path, domain);
		return constructMailReader((MailReaderProperties)super.createObject(properties, page));
	}
	
	@Override
	protected void doPostCreateLogic(Object wo) throws VetoException {
		super.doPostCreateLogic(wo);
		IMailReaderProperties properties = (IMailReaderProperties) wo;
		// Each new reader gets a layout record, created for a reader built from the new
		// properties.
		getDao().createLayout(MailReaderFactory.constructMailReader((properties)));
	}
	
	@SystemPermission
	public static MailReaderProxy constructMailReader(IMailReaderProperties properties) throws MailReaderException {
	    
		MailReaderProxy tempMailReader = null;

	    String protocol = properties.getProperty(IMailReaderProperties.MAIL_PROTOCOL);
	    
	    try {
	        // Only "imap" and "owa" produce a reader; a missing protocol, "pop3" or any other
	        // value fails. Because the catch below wraps every exception, these errors and any
	        // failure inside a reader's constructor reach the caller as the cause of an outer
	        // MailReaderException.
	        if (protocol == null) {
	            throw new MailReaderException("No protocol available");
	        }
			if (protocol.equals("imap")) {
			    if (logger.isDebugEnabled()) logger.debug("imap mailreader requested.");
	            tempMailReader = new MailReaderProxy(new IMAPMailReader(properties), properties);
	            if (logger.isDebugEnabled()) logger.debug("imap mailreader retrieved: " + tempMailReader.getId());
			} else if (protocol.equals("pop3")) {
			    // POP3 is not supported
			    if (logger.isDebugEnabled()) logger.debug("pop3 mailreader requested.");
			    throw new MailReaderException("No suitable client found");
			} else if (protocol.equals("owa")) {
			    if (logger.isDebugEnabled()) logger.debug("owa mailreader requested.");
			    tempMailReader = new MailReaderProxy(new OWAMailReader(properties), properties);
			    if (logger.isDebugEnabled()) logger.debug("owa mailreader retrieved: " + tempMailReader.getId());
			} else {
			    // Unknown protocol
			    if (logger.isDebugEnabled()) logger.debug("No protocol defined!");
			    throw new MailReaderException("No protocol specified!");
			}
	    } catch (Exception ex) {
	        throw new MailReaderException(ex);
	    }
	    
	    
	    return tempMailReader;
	}
	
	@Unchecked
	public static IWisObject getMailReader(int id) throws MailReaderException, JDCException {
		try {
			return MailReaderFactory.getInstance().getObject(id);
		} catch (MailReaderException ex) {
			throw ex;
		} catch (Exception ex) {
		    throw new MailReaderException(ex);
		}
	}

	@Override
	protected MailObjectDao getDao() {
		// The DAO is looked up on each call instead of being held in a field.
		return DaoConfigurator.getDao(MailObjectDao.class);
	}
}
