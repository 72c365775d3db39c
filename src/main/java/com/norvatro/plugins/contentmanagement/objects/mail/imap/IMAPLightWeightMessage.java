package com.norvatro.plugins.contentmanagement.objects.mail.imap;

import com.norvatro.plugins.contentmanagement.objects.mail.ILightWeightMessage;
import com.norvatro.plugins.contentmanagement.objects.mail.IMailReader;
import com.norvatro.plugins.contentmanagement.objects.mail.MailReaderException;
import com.norvatro.plugins.contentmanagement.objects.mail.MailReaderMessagingException;

import java.io.IOException;
import java.text.DateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;

import org.apache.log4j.Category;

/**
 * A lightweight IMAP-messagerepresentation.
 */
public class IMAPLightWeightMessage implements ILightWeightMessage {

    public static final Pattern X_PRIORITY_PATTERN = Pattern.compile("(\\d+).*");
    private static Category logger = Category.getInstance(IMAPLightWeightMessage.class);
    private IMailReader reader;
    private Message wrappedMsg;
    private boolean hasAttachments = false;
    private boolean processed = false;

    public IMAPLightWeightMessage(Message wrappedMsg, IMailReader reader) {
        this.wrappedMsg = wrappedMsg;
        this.reader = reader;
    }

    /**
     * @return The number of this message in the IMAPFolder
     */
    public int getNumber() {
        return wrappedMsg.getMessageNumber();
    }

    /**
     * Returns the originator of this message
     * @return Addresses of the sender/originator, or an empty array when none are set
     * @throws MailReaderMessagingException thrown when retrieving the originator failed
     */
    public InternetAddress[] getFrom() throws MailReaderMessagingException {
        try {
            InternetAddress[] addresses = (InternetAddress[]) wrappedMsg.getFrom();
            if (addresses == null) {
                addresses = new InternetAddress[0];
            }
            return addresses;
        }
        catch (MessagingException e) {
            throw new MailReaderMessagingException(e);
        }
    }

    /**
     * Returns the addresses of the primary receivers (the <code>To</code> array) of this message
     * @return The <code>To</code> addresses, or an empty array when no receivers are set
     * @throws MailReaderMessagingException Thrown when retrieving the receivers failed
     */
    public InternetAddress[] getTo() throws MailReaderMessagingException {
        try {
            InternetAddress[] addresses = (InternetAddress[]) wrappedMsg.getRecipients(Message.RecipientType.TO);
            if (addresses == null) {
                addresses = new InternetAddress[0];
            }
            return addresses;
        }
        catch (MessagingException e) {
            throw new MailReaderMessagingException(e);
        }
    }

    /**
     * Returns the addresses of the receivers in the CC of this message
     * @return The CC addresses, or an empty array when no CC'ed receivers are set
     * @throws MailReaderMessagingException Thrown when retrieving the receivers failed
     */
    public InternetAddress[] getCc() throws MailReaderMessagingException {
        try {
            InternetAddress[] addresses = (InternetAddress[]) wrappedMsg.getRecipients(Message.RecipientType.CC);
            if (addresses == null) {
                addresses = new InternetAddress[0];
            }
            return addresses;
        }
        catch (MessagingException e) {
            throw new MailReaderMessagingException(e);
        }
    }

    /**
     * @return Subject of this message
     */
    public String getSubject() throws MailReaderMessagingException {
        try {
            return wrappedMsg.getSubject();
        }
        catch (MessagingException e) {
            throw new MailReaderMessagingException(e);
        }
    }

    /**
     * @return Textual representation of the date this message has been sent 
     */
    public String getSentDate() throws MailReaderMessagingException {
        try {
            if (wrappedMsg.getSentDate() == null)
                return "";
            return DateFormat.getDateInstance(DateFormat.SHORT).format(wrappedMsg.getSentDate());
        }
        catch (MessagingException e) {
            throw new MailReaderMessagingException(e);
        }
    }

    public String getSentTime() throws MailReaderMessagingException {
        try {
            if (wrappedMsg.getSentDate() == null)
                return "";
            return DateFormat.getTimeInstance(DateFormat.SHORT).format(wrappedMsg.getSentDate());
        }
        catch (MessagingException e) {
            throw new MailReaderMessagingException(e);
        }
    }

    /**
     * @return Textual representation of the date this message has been received 
     */
    public String getReceivedDate() throws MailReaderMessagingException {
        try {
            return DateFormat.getDateInstance(DateFormat.SHORT).format(wrappedMsg.getReceivedDate());
        }
        catch (MessagingException e) {
            throw new MailReaderMessagingException(e);
        }
    }

    public String getReceivedTime() throws MailReaderMessagingException {
        try {
            return DateFormat.getTimeInstance(DateFormat.SHORT).format(wrappedMsg.getReceivedDate());
        }
        catch (MessagingException e) {
            throw new MailReaderMessagingException(e);
        }
    }

    /**
     * @return The number of bytes of this message
     */
    public int getMessageSize() throws MailReaderMessagingException {
        try {
            return wrappedMsg.getSize();
        }
        catch (MessagingException e) {
            throw new MailReaderMessagingException(e);
        }
    }

    /**
     * Returns whether the receiver has been read this message (following IMAP4 flags specifications)
     * @return True, when the receiver has read this message, false when this message has been marked new or unread
     */
    public boolean isSeen() throws MailReaderMessagingException {
        boolean result = false;
        try {
            if (wrappedMsg.isSet(Flags.Flag.SEEN))
                result = true;
            return result;
        }
        catch (MessagingException e) {
            throw new MailReaderMessagingException(e);
        }
    }

    /**
     * Returns whether a reply has been sent to this message
     * @return True when the message has the ANSWERED flag set
     */
    public boolean isAnswered() throws MailReaderMessagingException {
        try {
            return wrappedMsg.isSet(Flags.Flag.ANSWERED);
        }
        catch (MessagingException e) {
            throw new MailReaderMessagingException(e);
        }
    }

    /**
     * @return 2 for high, 1 for normal and 0 for low priority
     */
    public int getPriority() throws MailReaderMessagingException {
        // Normal priority as default
        int priority = 1;
        try {
            // The X-Priority header is checked first, the Importance header is used when it is absent
            String[] prorityHeaders = wrappedMsg.getHeader("X-Priority");
            if (prorityHeaders != null) {
                Matcher priorityMatcher = X_PRIORITY_PATTERN.matcher(prorityHeaders[0]);
                if (priorityMatcher.matches()) {
                    /**
                     *  x-priority  importance
                     *     1          high
                     *     2          high
                     *     3          normal
                     *     4          low
                     *     5          low
                     */
                    int priorityGiven = Integer.parseInt(priorityMatcher.group(1));
                    if (priorityGiven < 3) {
                        priority = 2;
                    }
                    else if (priorityGiven > 3) {
                        priority = 0;
                    }
                }
            }
            else {
                // Lets see if we have Importance as a header
                String[] importanceHeaders = wrappedMsg.getHeader("Importance");
                if (importanceHeaders != null)
                {
                    if (importanceHeaders[0].equalsIgnoreCase("normal"))
                        priority = 1;
                    else if (importanceHeaders[0].equalsIgnoreCase("low"))
                        priority = 0;
                    else if (importanceHeaders[0].equalsIgnoreCase("high"))
                        priority = 2;
                }
            }
            return priority;
        }
        catch (MessagingException e) {
            throw new MailReaderMessagingException(e);
        }
    }

    public boolean hasAttachments() throws MailReaderException {
        if (!processed)
            try {
                processContents(wrappedMsg);
            }
            catch (Exception e) {
                throw new MailReaderException(e);
            }

        return hasAttachments;
    }

    /**
     * Recursively walks the different parts (bodyparts, attachments, etc) of this message
     * and records whether an attachment is present.
     * @param part The part to process
     */
    private void processContents(Part part)
            throws MessagingException, IOException, MailReaderMessagingException {
        processed = true;
        if (logger.isDebugEnabled())
            logger.debug("Processing contents in IMAPLightWeightMessage.");

        if (part.isMimeType("multipart/*")) {
            if (logger.isDebugEnabled())
                logger.debug("Found multipart, unfolding...");
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                processContents(multipart.getBodyPart(i));
            }
        }

        if (part.getDisposition() != null && part.getDisposition().equalsIgnoreCase(Part.ATTACHMENT)) {
            // This part is explicitly defined an attachment
            if (logger.isDebugEnabled())
                logger.debug("Found attachment");

            hasAttachments = true;
        }
        else if (part.isMimeType("message/rfc822")) {
            // An attached message counts as an attachment
            if (logger.isDebugEnabled())
                logger.debug("Found attached message");

            hasAttachments = true;
        }
    }

}
