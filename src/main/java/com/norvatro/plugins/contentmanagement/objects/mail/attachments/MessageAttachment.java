package com.norvatro.plugins.contentmanagement.objects.mail.attachments;

import com.norvatro.plugins.contentmanagement.objects.mail.MailReaderException;
import com.norvatro.plugins.contentmanagement.objects.mail.MailReaderMessagingException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;

/**
 * An attachment of a message, wrapping a single <code>Part</code>.
 * Inlined attachments (attachments referenced from the messagebody) are represented by MessageInlineAttachment.
 * The content of the attachment is written to a file on disk when it is fetched.
 */
public class MessageAttachment {
	
	private static final Logger logger = Logger.getLogger(MessageAttachment.class);
	
	private Part 		part;
	private int			attachmentIndex;
	private boolean 	fetched 	= false;
	private File		filePath;
	
	public MessageAttachment(Part part, int attachmentIndex) {
		this.part 			= part;
		this.attachmentIndex= attachmentIndex;
	}
	
	/**
	 * @return Index of this attachment within the containing <code>Message</code>
	 */
	public int getIndex() {
		return attachmentIndex;
	}
	
	/**
	 * @return Filename of this attachment
	 */
	public String getFileName() throws MailReaderMessagingException {
		try {
			if(part.getFileName() != null) {				
				if(part.isMimeType("message/rfc822"))
					return part.getFileName() + ".eml";
				else
					return part.getFileName();
			} else if(part.isMimeType("message/rfc822")) {
				// always implicitly set a name here, to avoid null values
				String result = "attached-email.eml";
				try {
					MimeMessage mmsg = new MimeMessage((MimeMessage)part.getContent());				
					result = mmsg.getSubject() + ".eml";
				}
				catch (IOException ex) {
				}
				return result;
			}
			
			return "";
					
		} catch (MessagingException e) {
			throw new MailReaderMessagingException(e);
		}
	}
	
	/**
	 * @return Mimetype of this attachment
	 */
	public String getMimeType() throws MailReaderMessagingException {
		try {
			String mimeType = part.getContentType();
			if(mimeType == null)
				mimeType = "application/unknown";
			
			return mimeType;
		} catch (MessagingException e) {
			throw new MailReaderMessagingException(e);
		}
	}
	
	/**
	 * @return Filesize of this attachment
	 */
	public int getFileSize() throws MailReaderMessagingException {
		try {
			return part.getSize();
		} catch (MessagingException e) {
			throw new MailReaderMessagingException(e);
		}
	}
	
	/**
	 * @return The File containing this attachment
	 * @throws IllegalStateException Thown when this attachment has not yet been fetched
	 */
	public File getTempFile() {
		if(!fetched)
			throw new IllegalStateException("Attachment is not fetched");
		
		return filePath;
	}
	
	/**
	 * Writes the content of the attachment to the given file, unless that file already exists
	 * @param filePath The filepath into which the attachment should be written
	 * @throws MailReaderException Thrown when fetching of the attachment failed
	 */
	void fetch(File filePath) throws MailReaderException {
		if(logger.isDebugEnabled())
			logger.debug("Fetching attachment to " + filePath.getAbsolutePath());
		
		if(filePath.exists()) {
			if(logger.isDebugEnabled())
				logger.debug("Attachment is already cached on disk");
			
			this.filePath	= filePath;
			fetched			= true;
		} else {
			FileOutputStream outputStream	= null;
			InputStream		 stream			= null;
			boolean			 completed		= false;
			
			try {
				outputStream			= new FileOutputStream(filePath);
				stream					= part.getInputStream();
				
				int c;
				while((c = stream.read()) != -1)
					outputStream.write(c);
				
				this.filePath			= filePath;
				fetched					= true;
				completed				= true;
				
				if(logger.isDebugEnabled())
					logger.debug("Attachment fetched");
			} catch(IOException e) {
				throw new MailReaderException("Attachment-fetching failed with an IO-error", e);
			} catch (MessagingException e) {
				throw new MailReaderMessagingException(e);
			} finally {
				try {
					if(stream != null)
						stream.close();
					if(outputStream != null)
						outputStream.close();
				} catch(IOException e) {
					logger.error("An IO-exception occurred while closing attachmentstreams", e);
				}
				if(!completed)
					filePath.delete();
			}		
		}
	}
}
