/*
 * Supplies fixed placeholder header data for a message that failed to load, keeping only the
 * message number it was created with. Sender and recipient are the same hard-coded address, there
 * are no CC entries or attachments, and it reports normal priority, a nominal size and a read,
 * unanswered state.
 */
package com.norvatro.plugins.contentmanagement.objects.mail;

import java.text.DateFormat;
import java.util.Date;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class FailedLightWeightMessage implements ILightWeightMessage {
	private int messageNumber;
	private IMailReader reader;
	
	public FailedLightWeightMessage(int messageNumber, IMailReader reader) {
		this.reader = reader;
		this.messageNumber = messageNumber;
	}

	public InternetAddress[] getCc() throws MailReaderMessagingException {
		return new InternetAddress[0];
	}

	public InternetAddress[] getFrom() throws MailReaderMessagingException {
		try {
			// The address string is parsed on every call; a parse failure surfaces as
			// MailReaderMessagingException.
			return new InternetAddress[] { new InternetAddress("WIS mailsystem <noreply@noreply.com>") };
		} catch (AddressException ae) {
			throw new MailReaderMessagingException("Failed to generate InternetAddress.", ae);
		}
	}

	public int getMessageSize() throws MailReaderMessagingException {
		// A fixed nominal size, not measured from any content.
		return 1024;
	}

	public int getNumber() {
		return messageNumber;
	}

	public int getPriority() throws MailReaderMessagingException {
		return ILightWeightMessage.PRIORITY_NORMAL;
	}

	public String getReceivedDate() throws MailReaderMessagingException {
		// Dates and times are the moment of each call, formatted in the default locale's short
		// style, so the values change from call to call.
		return DateFormat.getDateInstance(DateFormat.SHORT).format(new Date());
	}

	public String getReceivedTime() throws MailReaderMessagingException {
		return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date());
	}

	public String getSentDate() throws MailReaderMessagingException {
		return DateFormat.getDateInstance(DateFormat.SHORT).format(new Date());
	}

	public String getSentTime() throws MailReaderMessagingException {
		return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date());
	}

	public String getSubject() throws MailReaderMessagingException {
		return "Message failure";
	}

	public InternetAddress[] getTo() throws MailReaderMessagingException {
		try {
			return new InternetAddress[] { new InternetAddress("WIS mailsystem <noreply@noreply.com>") };
		} catch (AddressException ae) {
			throw new MailReaderMessagingException("Failed to generate InternetAddress.", ae);
		}
	}

	public boolean hasAttachments() throws MailReaderException {
		return false;
	}

	public boolean isAnswered() throws MailReaderMessagingException {
		return false;
	}

	public boolean isSeen() throws MailReaderMessagingException {
		// Always reported as already read.
		return true;
	}
}
