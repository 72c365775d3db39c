/*
 * Extends MessageAttachment with the value of the part's Content-ID header, read once when
 * constructed, so that a cid: reference in a message body can be matched to this attachment.
 */
package com.norvatro.plugins.contentmanagement.objects.mail.attachments;

import com.norvatro.plugins.contentmanagement.objects.mail.MailReaderMessagingException;

import javax.mail.MessagingException;
import javax.mail.Part;

public class MessageInlineAttachment extends MessageAttachment {

	public static final String IDENTIFIER_HEADER_NAME = "Content-ID";
	
	private String inlineIdentifier;
	
	public MessageInlineAttachment(Part part, int attachmentIndex) throws MailReaderMessagingException {
		super(part, attachmentIndex);
		
		try {
			String[] identifier = part.getHeader(IDENTIFIER_HEADER_NAME);
			if (identifier == null || identifier.length == 0) {
			    inlineIdentifier = null;
			}
			else {
				// Strip the enclosing '<' and '>' from the identifier, if present
			    String value = identifier[0];
			    // Only the first header value is used; for example <logo@mail> becomes logo@mail,
			    // while <> becomes empty and is then stored as null.
			    inlineIdentifier = (value.length() >= 2 && value.startsWith("<") && value.endsWith(">"))
			            ? value.substring(1, value.length() - 1) : value;
			    if (inlineIdentifier.length() == 0)
			        inlineIdentifier = null;
			}
		} catch (MessagingException e) {
			throw new MailReaderMessagingException("Identifier of inline attachment could not be determined", e);
		}
	}
	
	public String getInlineIdentifier() {
		return inlineIdentifier;
	}
}
