package com.norvatro.plugins.contentmanagement.objects.mail.attachments;

import com.norvatro.jdc.JDCException;
import com.norvatro.plugins.contentmanagement.objects.mail.IMailReader;
import com.norvatro.plugins.contentmanagement.objects.mail.MailReaderException;
import com.norvatro.plugins.contentmanagement.objects.mail.MailReaderFactory;
import com.norvatro.plugins.contentmanagement.objects.mail.ui.actions.LoginAction;
import com.norvatro.security.authentication.exceptions.AuthenticationException;
import com.norvatro.security.authentication.exceptions.NotAuthenticatedException;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.Locations;
import com.norvatro.services.context.RequestContext;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Helper for managing links to a <code>MessageAttachment</code>.
 * Download links are registered in a lookup table with an identifier of the mailreader, folder, message
 * and attachment. When a link is requested, the identifier is resolved to a MessageAttachment, which
 * is then fetched from the mailserver.
 */
public class MessageAttachmentHandler {

	private static String ATTACHMENT_DOWNLOAD_URL 
						= "/Modules/ContentMngtV3/Objects/MailReader/AttachmentHandler.cfm?";
	private static File	  ATTACHMENT_STORAGE_LOCATION 
						= new File(new File(ServiceLocator.getService(Locations.class).getTempLocation(), "Upload"), "MailReader");
	
	private static Logger logger	= Logger.getLogger(MessageAttachmentHandler.class);
	private static int 	  counter	= 0;
	private static Map 	  lookup 	= Collections.synchronizedMap(new HashMap());
	
	static {
		// Initialize by creating the storage for the attachments
		MessageAttachmentHandler.ATTACHMENT_STORAGE_LOCATION.mkdirs();
	}
	
	/**
	 * Resolves the identifier (the attachmentlink) to a MessageAttachment and fetches it
	 * @param id Identifier of the attachment
	 * @return A MessageAttachment corresponding with the given id
	 * @throws MailReaderException Thrown when the attachment cannot be resolved
	 */
	public static MessageAttachment getAttachment(int id) throws JDCException, AuthenticationException, MailReaderException, NotAuthenticatedException {
		String	  	   idString			= (String)lookup.get(new Integer(id));
		if(idString == null)
			throw new MailReaderException("Attachment-ID " + id + " is invalid");	
		
		int			   first			= idString.indexOf('_');
		int			   last				= idString.lastIndexOf('_');
		int			   middle			= last > 0 ? idString.lastIndexOf('_', last - 1) : -1;
		String[]	   ids				= (first >= 0 && middle > first)
				? new String[] { idString.substring(0, first), idString.substring(first + 1, middle), idString.substring(middle + 1, last), idString.substring(last + 1) }
				: idString.split("_");
		if(ids.length != 4)
			throw new MailReaderException("Internal attachmenthandler-exception, resolved identifier is invalid");
		
		IMailReader reader				= (IMailReader)MailReaderFactory.getMailReader(Integer.parseInt(ids[0]));
		if (!reader.isAuthenticated()) {
		    new LoginAction(reader, null).perform();
		    // if the previous statement creates an exception the 
		    // attachment can't be downloaded 
		    if (!reader.isAuthenticated())
		        throw new NotAuthenticatedException();
		}
		
		if(logger.isDebugEnabled()) {
			logger.debug("Incoming attachment-request (" + id + ")");
			logger.debug("  IMailReader: " + reader.getMailProperties().getId());
			logger.debug("  Foldername: " + ids[1]);
			logger.debug("  Messagenumber: " + ids[2]);
			logger.debug("  Attachment-index: " + ids[3]);
		}
		
		MessageAttachment attachment	= reader.getMessage(ids[1], Integer.parseInt(ids[2])).getAttachment(Integer.parseInt(ids[3]));
		
		attachment.fetch(resolveStorageFile(idString));
		
		return attachment;
	}
	
	/**
	 * Resolves the given name to a file within the attachment storage location
	 * @param name Name of the file
	 * @return The file within the storage location
	 * @throws MailReaderException Thrown when the name does not resolve to a file within the storage location
	 */
	private static File resolveStorageFile(String name) throws MailReaderException {
		File file = new File(ATTACHMENT_STORAGE_LOCATION, name);
		try {
			String basePath		= ATTACHMENT_STORAGE_LOCATION.getCanonicalPath();
			String targetPath	= file.getCanonicalPath();
			if(!basePath.endsWith(File.separator))
				basePath = basePath + File.separator;
			if(!targetPath.startsWith(basePath))
				throw new MailReaderException("Attachment-file is not within the attachment storage location");
		} catch(IOException e) {
			throw new MailReaderException("Attachment-file could not be resolved", e);
		}
		return file;
	}
	
	
	/**
	 * Creates a unique identifier for a attachment.
	 * @return Returns a unique ID for an attachment
	 */
	static synchronized int createUniqueId() {
		return ++counter;
	}
	
	/**
	 * Creates a URL by which a MessageAttachment can be invoked.
	 * @param attachment The MessageAttachment that needs to be accessible with this URL
	 * @param identifier Multifield identifier of the attachment (with 'multifield identifier' mean the identifiers of the mailreader, folder and message in one string).
	 * This identifier can be found on incoming requests for this attachment with getAttachment()
	 * @return URL for accessing the given MessageAttachment
	 */
	public static String getAttachmentDownloadUrl(MessageAttachment attachment, String identifier) throws MailReaderException {
		int id = createUniqueId();
		StringBuffer downloadUrl = new StringBuffer("//");
		downloadUrl.append(RequestContext.getRequest().getServerName());
		downloadUrl.append(ATTACHMENT_DOWNLOAD_URL);
		downloadUrl.append("image=");
		downloadUrl.append(id);
		downloadUrl.append("&jsessionid=");
		downloadUrl.append(RequestContext.getCookie("jsessionid").getValue());
		
		lookup.put(new Integer(id), identifier + "_" + attachment.getIndex());
		
		return downloadUrl.toString();
	}
}
