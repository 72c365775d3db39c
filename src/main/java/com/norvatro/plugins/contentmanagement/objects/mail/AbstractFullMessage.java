/*
 * Splits a JavaMail message into text parts and attachments once, at construction, by walking its
 * MIME tree depth-first. The constructor fills three lists and an HTML flag through
 * processContents, and the accessors here only read that state afterwards. Subclasses supply the
 * body text and the light-weight view. Attachments sit in two lists, inline ones carrying a
 * Content-ID and ordinary ones, and getAttachment uses one index over both with the inline entries
 * first.
 */
package com.norvatro.plugins.contentmanagement.objects.mail;

import com.norvatro.plugins.contentmanagement.objects.mail.attachments.MessageAttachment;
import com.norvatro.plugins.contentmanagement.objects.mail.attachments.MessageInlineAttachment;

import java.io.IOException;
import java.util.ArrayList;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;

import org.apache.log4j.Logger;

public abstract class AbstractFullMessage implements IFullMessage {
	private final static Logger logger = Logger.getLogger(AbstractFullMessage.class);
	protected IMailReader reader;
	protected Message wrappedMsg;
	/**
	 * Holds the text/plain and text/html parts in the order the walk reaches them; this class
	 * fills the list but never reads it, leaving that to subclasses.
	 */
	protected ArrayList<Part> contents;
	protected ArrayList<MessageAttachment> inlineAttachments;
	protected ArrayList<MessageAttachment> normalAttachments;
	/**
	 * Set once any text/html part is found anywhere in the tree, including inside attached
	 * messages, and never cleared.
	 */
	protected boolean containsHTML = false;
	
	/**
	 * Initialize new Full message
	 * @param wrappedMsg
	 * @param reader
	 */ 
	public AbstractFullMessage(Message wrappedMsg, IMailReader reader) {
		super();
		this.wrappedMsg = wrappedMsg;
		this.reader = reader;
		this.contents = new ArrayList<Part>();
		this.inlineAttachments = new ArrayList<MessageAttachment>();
		this.normalAttachments = new ArrayList<MessageAttachment>();
		// The walk starts at the message itself, which is also a Part; any failure during it is
		// rethrown wrapped in MailReaderException, so construction fails rather than returning
		// partly filled lists.
		try {
			processContents(this.wrappedMsg);
		} catch (Exception ex) {
			throw new MailReaderException(ex);
		}
		
	}
	
	
	
	/**
	 * Make sure to cast to the right type. (IMAPLightWeightMessage for example.)
	 * @return
	 */
	public abstract ILightWeightMessage getLightWeight();

	
	/**
	 * This is dependant on the type of mail.
	 * @see com.norvatro.plugins.contentmanagement.objects.mail.IFullMessage#getBody()
	 */
	public abstract String getBody() throws MailReaderException;

	public boolean isHtml() throws MailReaderMessagingException {
		return this.containsHTML;
	}
	
	public MessageAttachment getAttachment(int attachmentIndex)
			throws MailReaderException {
		
		if (attachmentIndex < 0) throw new IllegalArgumentException("Argument attachmentIndex greater than or equal to zero");
		// Valid indexes run from 0 to the combined count minus one; with 2 inline and 3 ordinary
		// attachments, index 5 is rejected.
		if (attachmentIndex >= (this.inlineAttachments.size() + this.normalAttachments.size())) throw new IllegalArgumentException("Argument attachmentIndex is invalid");

		MessageAttachment attachment;
		// Inline attachments take the low indexes: with 2 inline and 3 ordinary, index 1 is
		// inline[1] and index 3 is ordinary[3 - 2] = ordinary[1].
		if (attachmentIndex < this.inlineAttachments.size()) {
			attachment = this.inlineAttachments.get(attachmentIndex);
		} else {
			attachment = this.normalAttachments.get(attachmentIndex - inlineAttachments.size()); 
		}
		
		return attachment;
	}

	/**
	 * Returns only the ordinary attachments; inline parts are reachable only through
	 * getAttachment.
	 */
	public MessageAttachment[] getAttachments() throws MailReaderException {
		return this.normalAttachments
				.toArray(new MessageAttachment[this.normalAttachments.size()]);
	}
	
	/**
	 * Recursive method that wades through all the MIME nodes of the mail
	 * @param wrappedPart
	 * @throws MessagingException
	 * @throws IOException
	 */
	private void processContents(Part wrappedPart) throws MessagingException,
			IOException, MailReaderMessagingException {
		if (logger.isDebugEnabled()) logger.debug("Processing contents in IMAPFullMessage.");
		// contains sub parts
		if (wrappedPart.isMimeType(MIMETYPE_MULTIPART)) {
			if (logger.isDebugEnabled())
				logger.debug("Found multipart, unfolding...");
			Multipart multiPart = (Multipart) wrappedPart.getContent();
			// Recurses into each body part in turn, so nested multiparts are flattened into the
			// same lists.
			for (int x = 0; x < multiPart.getCount(); x++) {
				processContents(multiPart.getBodyPart(x));
			}
		}
		// is text??
		else if (wrappedPart.isMimeType(MIMETYPE_TEXT_PLAIN)) {
			if (logger.isDebugEnabled()) logger.debug("Found plaintext part");
			this.contents.add(wrappedPart);
		} else if (wrappedPart.isMimeType(MIMETYPE_TEXT_HTML)) {
			if (logger.isDebugEnabled()) logger.debug("Found HTML part");
			this.contents.add(wrappedPart);
			this.containsHTML = true;
			// is something inline???
		} else if ((wrappedPart.getDisposition() != null
				&& wrappedPart.getDisposition().equalsIgnoreCase("inline"))
				|| safeInlineHeaderCheck(wrappedPart)) {
			if (logger.isDebugEnabled()) logger.debug("Found inline part");
			// An inline attached message is recorded as one ordinary attachment and then walked,
			// so its own text and attachments join this message's lists.
			if (wrappedPart.isMimeType(MIMETYPE_MESSAGE_RFC822)) {
				// Each attachment is given the number of attachments found so far across both
				// lists, so the first one found gets 0.
				this.normalAttachments.add(new MessageAttachment(wrappedPart,
						this.inlineAttachments.size()
								+ this.normalAttachments.size()));
				processContents((Part) wrappedPart.getContent());
			} else if (safeInlineHeaderCheck(wrappedPart)) {
				this.inlineAttachments.add(new MessageInlineAttachment(
						wrappedPart, this.inlineAttachments.size()
								+ this.normalAttachments.size()));
			} else if (wrappedPart.getFileName() != null) {
				// Reached only for inline-disposition parts without a Content-ID; one that also
				// lacks a file name is skipped entirely.
				this.normalAttachments.add(new MessageAttachment(wrappedPart,
						this.inlineAttachments.size()
								+ this.normalAttachments.size()));
			}
			// is something attached??
		} else if (wrappedPart.getDisposition() != null
				&& wrappedPart.getDisposition().equalsIgnoreCase("attachment")) {
			if (logger.isDebugEnabled()) logger.debug("Found attachment");
			this.normalAttachments.add(new MessageAttachment(wrappedPart,
					this.inlineAttachments.size()
							+ this.normalAttachments.size()));
		} else if (wrappedPart.isMimeType(MIMETYPE_MESSAGE_RFC822)) {
			// An attached message with neither disposition is still listed and then walked, as in
			// the inline case; parts matching no branch are ignored.
			if (logger.isDebugEnabled()) logger.debug("Found attached message - processing attachments");
			this.normalAttachments.add(new MessageAttachment(wrappedPart,
					this.inlineAttachments.size()
							+ this.normalAttachments.size()));
			processContents((Part) wrappedPart.getContent());
			
		}
	}
	
	/**
	 * Reports whether the part has a Content-ID header, treating a MessagingException from the
	 * header lookup as absent instead of letting it end the walk.
	 */
	private boolean safeInlineHeaderCheck(Part wrappedPart) {
		boolean result = false;
		try {
			if (wrappedPart.getHeader("Content-ID") != null) {
				result = true;
			}
		} catch (MessagingException ex) {
			result = false;
		}
		
		return result;
	}

}
