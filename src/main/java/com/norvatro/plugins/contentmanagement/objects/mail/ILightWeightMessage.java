package com.norvatro.plugins.contentmanagement.objects.mail;

import javax.mail.internet.InternetAddress;

/**
 * Header-level view of a message, as returned by getMessageRange. Dates and times come back as
 * formatted strings rather than Date objects.
 */
public interface ILightWeightMessage  {

	/**
	 * getPriority returns one of these three values, ordered from low to high.
	 */
	public static final int PRIORITY_LOW = 0;
	public static final int PRIORITY_NORMAL = 1;
	public static final int PRIORITY_HIGH = 2;
	/**
	 * Names of the headers that carry a message's priority.
	 */
	public static final String X_PRIORITY_HEADER = "X-Priority";
	public static final String IMPORTANCE_HEADER = "Importance";
	
	
	/**
	 * This returns the messageNumber that was used to open this message.
	 * @return
	 */
	public int getNumber();
	
	/**
	 * This method returns the from e-mail address. 
	 * @return
	 */
	public InternetAddress[] getFrom() throws MailReaderMessagingException;
	
	/**
	 * This returns the to e-mail address.
	 * @return
	 */
	public InternetAddress[] getTo() throws MailReaderMessagingException;
	
	/**
	 * This returns a all the cc e-mail addresses.
	 * @return
	 */
	public InternetAddress[] getCc() throws MailReaderMessagingException;
	
	/**
	 * This returns the subject of the e-mail.
	 * @return
	 */
	public String getSubject() throws MailReaderMessagingException;
	
	/**
	 * This returns the date this e-mail was sent.
	 * @return
	 */
	public String getSentDate() throws MailReaderMessagingException ;
	
	/**
	 * This returns the time this e-mail was sent.
	 * @return
	 */
	public String getSentTime() throws MailReaderMessagingException ;
	 
	/**
	 * This method returns the date the message was received.
	 * @return
	 */
	public String getReceivedDate() throws MailReaderMessagingException ;
	
	/**
	 * This method returns the time the message was received.
	 * @return
	 */
	public String getReceivedTime() throws MailReaderMessagingException;
	
	/**
	 * This returns the size of the message in byte format.
	 * @return
	 */
	public int getMessageSize() throws MailReaderMessagingException ;
	
	/**
	 * This method will check if the message has already been opened,
	 * some protocols might not support this - POP3.
	 * @return
	 * @throws MailReaderMessagingException
	 */
	public boolean isSeen() throws MailReaderMessagingException ;
	
	/**
	 * This method will check if the message has already been answered,
	 * some protocols might not support this - POP3.
	 * @return
	 * @throws MailReaderMessagingException
	 */
	public boolean isAnswered() throws MailReaderMessagingException ;
	
	
	/**
	 * This gets the priority of the message
	 * (PRIORITY_LOW, PRIORITY_NORMAL or PRIORITY_HIGH).
	 * 
	 * @return
	 */
	public int getPriority() throws MailReaderMessagingException;
	
	/**
	 * This method returns a boolean if the message has attachments.
	 * @return
	 * @throws MailReaderException
	 */
	public boolean hasAttachments() throws MailReaderException;
	
}
