/*
 * Stands in for a message that could not be fetched: it returns a fixed error text as a plain-text
 * body and a matching placeholder light-weight view, while both attachment accessors throw
 * UnsupportedOperationException.
 */
package com.norvatro.plugins.contentmanagement.objects.mail;

import com.norvatro.plugins.contentmanagement.objects.mail.attachments.MessageAttachment;

public class FailedFullMessage implements IFullMessage {
	private int messageNumber;
	private FailedLightWeightMessage dietMessage;
	private IMailReader reader;
	
	public FailedFullMessage(int messageNumber, IMailReader reader) {
		this.reader = reader;
		this.messageNumber = messageNumber;
		// The placeholder view is built once here and the same instance is returned on every
		// getLightWeight call.
		this.dietMessage = new FailedLightWeightMessage(messageNumber, reader);
	}

	public ILightWeightMessage getLightWeight() {
		return this.dietMessage;
	}

	public MessageAttachment getAttachment(int attachmentIndex)
			throws MailReaderException {
		throw new UnsupportedOperationException("getAttachment");
	}

	public MessageAttachment[] getAttachments() throws MailReaderException {
		throw new UnsupportedOperationException("getAttachments");
	}

	public String getBody() throws MailReaderException {
		return "An error occurred while getting the message.";
	}

	public boolean isHtml() throws MailReaderMessagingException {
		return false;
	}
}
