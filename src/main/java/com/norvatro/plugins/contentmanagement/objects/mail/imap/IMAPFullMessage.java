/*
 * Produces the displayable body of a full IMAP message from the parts in the inherited contents
 * list and rewrites inline image references into download links. Parts are concatenated in list
 * order, with text/plain skipped when the inherited containsHTML flag is set; then each cid:
 * reference of an inline attachment is replaced by a URL that MessageAttachmentHandler registers
 * and can later resolve back to the reader, folder, message and attachment.
 */
package com.norvatro.plugins.contentmanagement.objects.mail.imap;

import com.norvatro.plugins.contentmanagement.objects.mail.AbstractFullMessage;
import com.norvatro.plugins.contentmanagement.objects.mail.ILightWeightMessage;
import com.norvatro.plugins.contentmanagement.objects.mail.IMailReader;
import com.norvatro.plugins.contentmanagement.objects.mail.MailReaderException;
import com.norvatro.plugins.contentmanagement.objects.mail.MailReaderMessagingException;
import com.norvatro.plugins.contentmanagement.objects.mail.attachments.MessageAttachmentHandler;
import com.norvatro.plugins.contentmanagement.objects.mail.attachments.MessageInlineAttachment;

import java.io.IOException;
import java.util.Iterator;
import java.util.regex.Pattern;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Part;

import org.apache.log4j.Logger;

/**
 * Full representation of an IMAP message.
 */
public class IMAPFullMessage extends AbstractFullMessage {

	private	static final Logger 	logger 	 = Logger.getLogger(IMAPFullMessage.class);
	
	private ILightWeightMessage 	dietMessage;
	
	/**
	 * The lightweight view wraps the same Message and reader, and its message number goes into the
	 * attachment identifiers built by getBody.
	 */
	public IMAPFullMessage(Message wrappedMsg, IMailReader reader) throws MailReaderException {
		super(wrappedMsg, reader);
		dietMessage 		= new IMAPLightWeightMessage(wrappedMsg, reader);
	}
	
	public ILightWeightMessage getLightWeight() {
		return dietMessage;
	}
	
	/**
	 * This method builds the complete messagebody
	 * 
	 * @return The textual representation of this message's body
	 */
	public String getBody() throws MailReaderException {
		try {
			long tick1 = System.currentTimeMillis();
			
			StringBuffer  bodyBuffer		= new StringBuffer();
			Iterator 	  contentIter		= contents.iterator();
			
			if (logger.isDebugEnabled())
			    logger.debug("Size of content buffer: " + contents.size());
			while(contentIter.hasNext()) {
				Part part			= (Part)contentIter.next();

				// A plain-text part is dropped when HTML is present, so the plain text is not
				// shown next to the HTML body.
				if(part.isMimeType("text/plain")) {
					// This is a plain, textual part
					
					// Only used when the message contains no HTML
					if (!containsHTML)
					    bodyBuffer.append((String)part.getContent());
				} else {
					bodyBuffer.append((String)part.getContent());
				}
			}
			
			String	body			= bodyBuffer.toString();
			
			long tick2 = System.currentTimeMillis();
			if (logger.isDebugEnabled())
			    logger.debug("Constructing messagebody took " + (tick2 - tick1) + "ms");
			
			long tick3 = System.currentTimeMillis();
			// Embed the inline retrieved links to the attachments into the body
			Iterator attachments = inlineAttachments.iterator();
			while(attachments.hasNext()) {
				MessageInlineAttachment	attachment		= (MessageInlineAttachment)attachments.next();
				
				if(logger.isDebugEnabled())
					logger.debug("Replacing inline imagelinks to " + attachment.getInlineIdentifier());
				
				// Replace it
				StringBuffer attachmentIdentifier 		= new StringBuffer();
				// Builds readerId_folderName_messageNumber; the handler appends _index and
				// getAttachment splits on the first and the last two underscores, so reader 7,
				// folder My_Inbox, message 42 and index 3 give 7_My_Inbox_42_3 and come back as 7,
				// My_Inbox, 42 and 3.
				attachmentIdentifier.append(reader.getMailProperties().getId());
				attachmentIdentifier.append("_");
				attachmentIdentifier.append(wrappedMsg.getFolder().getName());
				attachmentIdentifier.append("_");
				attachmentIdentifier.append(dietMessage.getNumber());
				
				// Each call registers a new lookup entry, so calling getBody again gives the same
				// attachment a new id.
				String downloadUrl = MessageAttachmentHandler.getAttachmentDownloadUrl(attachment, attachmentIdentifier.toString());
				if (logger.isDebugEnabled()) {
				    logger.debug("Constructed download-url " + downloadUrl);
				    logger.debug("Escaped download-url " + downloadUrl.replaceAll("\\$", "\\\\\\$"));
				}
				// The cid text is quoted so characters such as dots match literally, and each $ in
				// the URL is escaped because replaceAll would otherwise read it as a group
				// reference.
				body = body.replaceAll(Pattern.quote("cid:" + attachment.getInlineIdentifier()), downloadUrl.replaceAll("\\$", "\\\\\\$"));
			}
			
			long tick4 = System.currentTimeMillis();
			if (logger.isDebugEnabled())
			    logger.debug("Constructing inline contentlinks took " + (tick4 - tick3) + "ms");
			
			return body;	
		} catch(IOException e) {
			throw new MailReaderMessagingException("An IO-exception occurred", e);
		} catch (MessagingException e) {
			throw new MailReaderMessagingException(e);
		}
	}
}
