package com.norvatro.plugins.contentmanagement.objects.mail;

import com.norvatro.plugins.contentmanagement.objects.mail.attachments.MessageAttachment;

/**
 * This contracts handle all the functionality for a full mail message.
 * 
 */
public interface IFullMessage {
	
	/**
	 * These are passed to Part.isMimeType, which compares type and subtype and ignores parameters
	 * such as charset.
	 */
	public static final String MIMETYPE_TEXT_PLAIN = "text/plain";
	public static final String MIMETYPE_TEXT_HTML = "text/html";
	/**
	 * The "*" subtype makes isMimeType match every multipart subtype (mixed, alternative, related
	 * and so on).
	 */
	public static final String MIMETYPE_MULTIPART = "multipart/*";
	public static final String MIMETYPE_MESSAGE_RFC822 = "message/rfc822";
		
	/**
	 * Make sure to cast to the correct type to support for example
	 * IMAPLightWeightMessage for a IMAPMessage.
	 * @return
	 */
	public ILightWeightMessage getLightWeight();
	
	/**
	 * This can be HTML or text. Depends on what the body contains
	 * @return
	 * @throws MailReaderException 
	 */
	public String getBody() throws MailReaderException;
	
	/**
	 * This returns a boolean indicating if the body contains HTML code.
	 * @return
	 */
	public boolean isHtml() throws MailReaderMessagingException;
	
	/**
	 * This returns the attachments for this mail message object.
	 * @return
	 */
	public MessageAttachment[] getAttachments() throws MailReaderException;
	
	/**
	 * This returns a single attachment (the index is for all the attachments attached to the message 
	 * (including inline objects)
	 * @param attachmentIndex	The index of the attachment
	 * @return attachment
	 */
	public MessageAttachment getAttachment(int attachmentIndex) throws MailReaderException;
	
	
	
}
