/*
 * Reads MSG compound files through POI's POIFSFileSystem and jtnef's Msg.processMessage into
 * message values and attachment descriptors, and later streams single attachments back out. parse
 * builds a map from MAPI property id to property and reads sender, subject, bodies, dates and
 * recipients from it. It then lists attachments under identifiers based on their position, and
 * points cid references in the HTML at those identifiers. getAttachmentStream parses the whole
 * file again on every call and maps an identifier back to its position; a nested message is
 * rebuilt as a MIME message by convertToEML, which recurses into that message's own attachments.
 * The identifier format written by extractAttachments must stay in step with how parse and
 * getAttachmentStream read it.
 */
package com.norvatro.workplace.mail.core.parser.msg;

import com.norvatro.workplace.mail.api.MailAddress;
import com.norvatro.workplace.mail.api.MessageValues;
import com.norvatro.workplace.mail.api.RecipientType;
import com.norvatro.workplace.mail.api.attachment.AttachmentValues;
import com.norvatro.workplace.mail.api.parser.InputStreamProvider;
import com.norvatro.workplace.mail.api.parser.MailParseException;
import com.norvatro.workplace.mail.api.parser.MailParser;
import com.norvatro.workplace.mail.core.attachment.AttachmentValuesImpl;
import com.norvatro.workplace.mail.core.impl.MailAddressImpl;
import com.norvatro.workplace.mail.core.impl.MessageValuesImpl;
import com.norvatro.workplace.mail.core.parser.ParsedValuesImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import net.freeutils.tnef.Attachment;
import net.freeutils.tnef.Attr;
import net.freeutils.tnef.MAPIProp;
import net.freeutils.tnef.MAPIProps;
import net.freeutils.tnef.Message;
import net.freeutils.tnef.RawInputStream;
import net.freeutils.tnef.TNEFUtils;
import net.freeutils.tnef.msg.Msg;

import org.apache.commons.io.IOUtils;
import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * Keeps no instance fields, so each call works only on the stream its provider returns for that
 * call.
 */
public class MSGParser implements MailParser {
    /**
     * MAPI property ids looked up by number: PR_BODY_HTML in the message table, PR_ATTACH_HIDDEN
     * and PR_ATTACH_CONTENT_ID in each attachment's own property table.
     */
    private static final int PR_BODY_HTML = 0x1013;
    private static final int PR_ATTACH_HIDDEN = 0x7ffe;
    private static final int PR_ATTACH_CONTENT_ID = 0x3712;
    /**
     * URL scheme that HTML bodies use to reference inline parts; parse puts it in front of a
     * content id to find those references.
     */
    private static final String MSG_INLINE_ATTACHMENT_PREFIX = "cid:";

    /**
     * Parses the given InputStream, and returns it as {@link ParsedValues} object.
     *
     * @param fileName       the name of the file
     * @param inputProvider  the resolver that returns the input stream
     * @return an instance of {@link ParsedValues}, containing the parsed values, or null if cannot parse
     */
    @Override
    public ParsedValues parse(String fileName, InputStreamProvider inputProvider) throws MailParseException {
        // The check looks only at the name, not the content, and an unsupported name gives null
        // rather than an exception.
        if (!isSupported(fileName)) {
            return null;
        }

        MessageValuesImpl values;
        Collection<AttachmentValues> attachments;

        try {
            // Any failure from here on, including an unsupported property value type, reaches the
            // caller wrapped in MailParseException by the catch below.
            POIFSFileSystem fs = new POIFSFileSystem(inputProvider.getInputStream());
            DirectoryEntry root = fs.getRoot();
            Message message = Msg.processMessage(root);
            values = extractValues(message);
            attachments = extractAttachments(message);

            // embedded content ids referenced in the HTML contents needs to be fixed
            String htmlContents = values.getHtmlContents();
            if (htmlContents != null) {
                for (AttachmentValues attachment : attachments) {
                    String externalId = attachment.getIdentifier();

                    // Example: attachment 2 with content id "img1@x" has identifier
                    // "[IA$2|img1@x]"; stripping the brackets gives "2|img1@x", the part after '|'
                    // gives "img1@x", and every "cid:img1@x" in the HTML becomes "[IA$2|img1@x]".
                    if (externalId.startsWith("[IA$")) {
                        String inlineId = externalId.substring("[IA$".length(), externalId.length() - "]".length());
                        inlineId = MSG_INLINE_ATTACHMENT_PREFIX + inlineId.substring(inlineId.indexOf('|') + 1);
                        htmlContents = htmlContents.replace(inlineId, externalId);
                    }
                }

                // The identity check only skips the setter when no replacement created a new
                // string; setting an equal value again would store the same content.
                if (htmlContents != values.getHtmlContents()) {
                    values.setHtmlContents(htmlContents);
                }
            }

        } catch (Exception e) {
            throw new MailParseException(e);
        }

        return new ParsedValuesImpl(values, attachments);
    }

    private boolean isSupported(String fileName) {
        return fileName.toLowerCase().endsWith(".msg");
    }

    private MessageValuesImpl extractValues(Message message) throws IOException {
        MessageValuesImpl values = new MessageValuesImpl();

        // Every header field below is read from this map, so a missing property simply yields
        // null.
        Map<Integer, MAPIProp> mapiTable = getMapiProps(message);

        // sender
        String senderName = getStringValue(mapiTable.get(MAPIProp.PR_SENDER_NAME));
        String senderAddress = getStringValue(mapiTable.get(MAPIProp.PR_SENDER_EMAIL_ADDRESS));
        // A sender is stored only when an address exists; the display name may still be null.
        if (senderAddress != null) {
            values.setFrom(Collections.singleton(new MailAddressImpl(senderAddress, senderName)));
        }

        // subject
        values.setSubject(getStringValue(mapiTable.get(MAPIProp.PR_SUBJECT)));

        // normalize to UNIX line feeds
        values.setPlainContents(normalizeWhitespace(getStringValue(mapiTable.get(MAPIProp.PR_BODY))));

        // Unlike the plain and RTF bodies, this HTML body is stored as read, without line-feed
        // normalization.
        String htmlContents = getStringValue(mapiTable.get(PR_BODY_HTML));
        if (htmlContents != null) {
            values.setHtmlContents(htmlContents);
        }

        RawInputStream rtfStream = (RawInputStream) getValue(mapiTable.get(MAPIProp.PR_RTF_COMPRESSED));
        if (rtfStream != null) {
            // The decompressed RTF bytes are turned into text with the platform default charset.
            String rtfContents = new String(TNEFUtils.decompressRTF(rtfStream.toByteArray()));
            values.setRtfContents(normalizeWhitespace(rtfContents));

            // The HTML derived from RTF is used only when the message has no HTML body property
            // and RtfUtil.isRtfHtml accepts the RTF text.
            if (htmlContents == null && RtfUtil.isRtfHtml(rtfContents)) {
                // need to parse the rtf as html, since no html body is available
                values.setHtmlContents(normalizeWhitespace(RtfUtil.decodeRtfHtml(rtfContents)));
            }
        }

        // Each time property is cast straight to Date; an absent property gives null.
        values.setSentDate(getDateValue(mapiTable.get(MAPIProp.PR_CLIENT_SUBMIT_TIME)));
        values.setReceivedDate(getDateValue(mapiTable.get(MAPIProp.PR_MESSAGE_DELIVERY_TIME)));

        // recipients
        extractRecipients(message, values);

        return values;
    }

    @SuppressWarnings("unchecked")
    private Map<Integer, MAPIProp> getMapiProps(Message message) throws IOException {
        // attribute 0x9003 holds the message's MAPI properties
        List<MAPIProp> mapiProps = Arrays.asList(((MAPIProps) message.getAttribute(0x9003).getValue()).getProps());
        Map<Integer, MAPIProp> mapiTable = new HashMap<Integer, MAPIProp>(mapiProps.size());

        // With a repeated property id, the later entry overwrites the earlier one.
        for (MAPIProp prop : mapiProps) {
            mapiTable.put(prop.getID(), prop);
        }
        return mapiTable;
    }

    private String normalizeWhitespace(String input) {
        // Null passes through, so callers can feed absent properties straight in.
        if (input == null) {
            return null;
        }
        // Example: "a\r\nb" becomes "a\nb"; a lone "\r" is left unchanged.
        return input.replace("\r\n", "\n");
    }

    @SuppressWarnings("unchecked")
    private void extractRecipients(Message message, MessageValuesImpl values) throws IOException {
        // attribute 0x9004 holds the recipient table
        Attr recipientsAttr = Attr.findAttr(message.getAttributes(), 0x9004);
        // Without a recipient table no recipient lists are set at all, not even empty ones.
        if (recipientsAttr == null) {
            return;
        }

        Collection<MailAddress> toAddr = new ArrayList<MailAddress>();
        Collection<MailAddress> ccAddr = new ArrayList<MailAddress>();
        Collection<MailAddress> bccAddr = new ArrayList<MailAddress>();

        // Each array element is the property set of one recipient; the name is read as a String
        // from property 0x3001.
        for (MAPIProps recipientProps : (MAPIProps[])recipientsAttr.getValue()) {
            String name = (String)recipientProps.getPropValue(0x3001);
            String address = getRecipientAddress(recipientProps);

            MailAddress addr = new MailAddressImpl(address, name);
            Integer type = (Integer)recipientProps.getPropValue(0x0C15);

            // 1 = to, 2 = cc, 3 = bcc
            switch (type) {
                // Type values other than 1, 2 and 3 match no case, so such recipients are dropped.
                case 1:
                    toAddr.add(addr);
                    break;
                case 2:
                    ccAddr.add(addr);
                    break;
                case 3:
                    bccAddr.add(addr);
                    break;
            }
        }

        // set the recipients
        values.setRecipients(RecipientType.TO, toAddr);
        values.setRecipients(RecipientType.CC, ccAddr);
        values.setRecipients(RecipientType.BCC, bccAddr);
    }

    private Collection<AttachmentValues> extractAttachments(Message message) throws IOException {
        Collection<AttachmentValues> attachments = new ArrayList<AttachmentValues>();
        for (Attachment attachment : (List<Attachment>) message.getAttachments()) {
            AttachmentValuesImpl attachmentValues = new AttachmentValuesImpl();

            // Taken before this attachment is added, so ids run "0", "1", "2"… in the order of
            // message.getAttachments(), the same list getAttachmentStream indexes.
            String defaultId = Integer.toString(attachments.size());

            // A nested message gets its name from property 0x3001 plus ".eml", no size, and always
            // a plain numeric id.
            if (attachment.getNestedMessage() != null) {
                // attached email
                attachmentValues.setName(attachment.getMAPIProps().getPropValue(0x3001) + ".eml");
                attachmentValues.setIdentifier(defaultId);
            }
            else {
                attachmentValues.setName(attachment.getFilename());
                // The size is the byte length of the raw attachment data.
                attachmentValues.setSize(attachment.getRawData().getLength());

                String contentId = (String)attachment.getMAPIProps().getPropValue(PR_ATTACH_CONTENT_ID);

                // An attachment with a content id gets "[IA$" + index + '|' + contentId + ']',
                // which keeps the index readable for getAttachmentStream and the content id for
                // the HTML rewrite in parse.
                if (contentId != null) {
                    // inline attachment
                    attachmentValues.setIdentifier("[IA$" + defaultId + '|' + contentId + ']');
                }
                else {
                    // normal attachment
                    attachmentValues.setIdentifier(defaultId);
                }
            }

            attachments.add(attachmentValues);
        }
        return attachments;
    }

    private String getRecipientAddress(MAPIProps recipientProps) throws IOException {
        String address = null;

        // For an address type of "EX", the SMTP address is tried first, then property 0x403E.
        if ("EX".equals(recipientProps.getPropValue(MAPIProp.PR_ADDRTYPE))) {
            // 0x39FE is PR_SMTP_ADDRESS, which jtnef's MAPIProp does not name
            address = (String)recipientProps.getPropValue(0x39FE);
            if (address == null) {
                address = (String)recipientProps.getPropValue(0x403E);
            }
        }
        // Reached for every other address type, or when neither lookup above found a value:
        // PR_EMAIL_ADDRESS first, then property 0x5FF6.
        if (address == null) {
            address = (String)recipientProps.getPropValue(MAPIProp.PR_EMAIL_ADDRESS);
            if (address == null) {
                address = (String)recipientProps.getPropValue(0x5FF6);
            }
        }
        // Null when no property matched; the caller still builds a MailAddressImpl from it.
        return address;
    }

    private Object getValue(MAPIProp prop) throws IOException {
        // Lets callers pass the result of a map lookup for an absent property directly.
        return prop == null ? null : prop.getValue();
    }

    private String getStringValue(MAPIProp prop) throws IOException {
        Object value = getValue(prop);

        if (value == null) {
            return null;
        }
        if (value instanceof String) {
            return (String)value;
        }
        // Stream values are read to text with IOUtils' default-charset conversion.
        if (value instanceof RawInputStream) {
            return IOUtils.toString((RawInputStream)value);
        }
        // Any value that is neither a String nor a stream is rejected here.
        throw new UnsupportedOperationException();
    }

    private Date getDateValue(MAPIProp prop) throws IOException {
        // A value of any other type fails with ClassCastException.
        return (Date) getValue(prop);
    }

    @Override
    public InputStream getAttachmentStream(String fileName, InputStreamProvider inputProvider, String identifier) throws MailParseException {
        if (!isSupported(fileName)) {
            return null;
        }

        // Accepts only all-digit ids such as "3" or ids of the form "[IA$…]"; anything else fails
        // here before the file is opened.
        if (!identifier.matches("\\d+") && (!identifier.startsWith("[IA$") || !identifier.endsWith("]"))) {
            // Thrown outside the try, so this one reaches the caller unwrapped, unlike the
            // IllegalArgumentExceptions below, which the catch wraps.
            throw new IllegalArgumentException("id");
        }

        try {
            POIFSFileSystem fs = new POIFSFileSystem(inputProvider.getInputStream());
            Message message = Msg.processMessage(fs.getRoot());

            int attachmentIndex;

            if (identifier.startsWith("[IA$")) {
                // Takes the text between "[IA$" and the first '|' after it: "[IA$2|img1@x]" gives
                // 2; with no '|', indexOf returns -1 and substring throws.
                attachmentIndex = Integer.parseInt(identifier.substring("[IA$".length(), identifier.indexOf('|', "[IA$".length())));
            }
            else {
                attachmentIndex = Integer.parseInt(identifier);
            }

            // The digit-only form can never be negative, but the inline form can: "[IA$-1|x]"
            // parses to -1.
            if (attachmentIndex < 0) {
                throw new IllegalArgumentException("id");
            }

            List attachments = message.getAttachments();
            // An index at or past the end of the attachment list is rejected.
            if (attachmentIndex >= attachments.size()) {
                throw new IllegalArgumentException("Given id does not resolve to an attachment");
            }

            Attachment attachment = (Attachment)attachments.get(attachmentIndex);

            if (attachment.getNestedMessage() == null) {
                // A regular attachment is returned as its raw data stream, exactly as stored.
                return attachment.getRawData();
            }
            else {
                // convert the outlook message to a MIME message
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The whole converted message is written into memory before a stream over it is
                // returned.
                convertToEML(attachment.getNestedMessage()).writeTo(baos);
                return new ByteArrayInputStream(baos.toByteArray());
            }
        } catch (Exception e) {
            throw new MailParseException(e);
        }
    }

    private MimeMessage convertToEML(Message sourceMessage) throws MessagingException, IOException {
        // The session gets empty properties; it is used only to build the message, not to send it.
        MimeMessage targetMessage = new MimeMessage(Session.getInstance(new Properties()));

        // Reusing extractValues means the nested message gets the same defaults and normalization
        // as a top-level parse.
        MessageValues values = extractValues(sourceMessage);

        // set the subject
        targetMessage.setSubject(values.getSubject());

        // set the sent date
        targetMessage.setSentDate(values.getSentDate());

        // set the content
        Multipart multiPart = new MimeMultipart();
        targetMessage.setContent(multiPart);

        String plainContents = values.getPlainContents();
        String htmlContents = values.getHtmlContents();
        String rtfContents = values.getRtfContents();

        // Example: plain and RTF bodies present, HTML absent, gives a count of 2, so an
        // alternative part is created.
        int contentCount = 0;
        if (plainContents != null) contentCount++;
        if (htmlContents != null) contentCount++;
        if (rtfContents != null) contentCount++;

        if (contentCount > 0) {
            Multipart contentMultiPart;

            // With two or more bodies they go into an "alternative" multipart nested in the outer
            // one; a single body goes straight into the outer multipart.
            if (contentCount > 1) {
                contentMultiPart = new MimeMultipart("alternative");
                MimeBodyPart contentBodyPart = new MimeBodyPart();
                contentBodyPart.setContent(contentMultiPart);

                multiPart.addBodyPart(contentBodyPart);
            }
            else {
                contentMultiPart = multiPart;
            }

            if (plainContents != null) {
                MimeBodyPart bodyPart = new MimeBodyPart();
                bodyPart.setContent(plainContents, "text/plain");
                contentMultiPart.addBodyPart(bodyPart);
            }

            if (htmlContents != null) {
                MimeBodyPart bodyPart = new MimeBodyPart();
                bodyPart.setContent(htmlContents, "text/html");
                contentMultiPart.addBodyPart(bodyPart);
            }

            if (rtfContents != null) {
                MimeBodyPart bodyPart = new MimeBodyPart();
                // The RTF text is turned into bytes with the platform default charset and attached
                // through a DataHandler, so it keeps the text/rtf type.
                bodyPart.setDataHandler(new DataHandler(new ByteArrayDataSource(rtfContents.getBytes(), "text/rtf")));
                contentMultiPart.addBodyPart(bodyPart);
            }
        }

        // set the sender and recipients
        Collection<MailAddress> from = values.getFrom();
        // Header fields are added only for non-empty address lists.
        if (!from.isEmpty()) {
            targetMessage.addFrom(convert(from));
        }
        Collection<MailAddress> to = values.getRecipients(RecipientType.TO);
        if (!to.isEmpty()) {
            targetMessage.addRecipients(javax.mail.Message.RecipientType.TO, convert(to));
        }
        Collection<MailAddress> cc = values.getRecipients(RecipientType.CC);
        if (!cc.isEmpty()) {
            targetMessage.addRecipients(javax.mail.Message.RecipientType.CC, convert(cc));
        }
        Collection<MailAddress> bcc = values.getRecipients(RecipientType.BCC);
        if (!bcc.isEmpty()) {
            targetMessage.addRecipients(javax.mail.Message.RecipientType.BCC, convert(bcc));
        }

        // add attachments
        List<Attachment> attachments = sourceMessage.getAttachments();
        if (!attachments.isEmpty()) {
            // Attachments follow the body parts in the outer multipart, in the same order as the
            // source list.
            for (Attachment attachment : attachments) {
                Message nestedMessage = attachment.getNestedMessage();
                MimeBodyPart bodyPart = new MimeBodyPart();

                if (nestedMessage != null) {
                    // attached email
                    bodyPart.setFileName(attachment.getMAPIProps().getPropValue(0x3001) + ".eml");
                    // Converts recursively, so nesting is followed to any depth.
                    bodyPart.setContent(convertToEML(nestedMessage), "message/rfc822");
                    bodyPart.setDisposition(MimeBodyPart.ATTACHMENT);
                }
                else {
                    // regular attachment
                    String mimeType = (String)attachment.getMAPIProps().getPropValue(0x370E);
                    // Falls back to application/octet-stream when property 0x370E gives no MIME
                    // type.
                    if (mimeType == null) {
                        mimeType = "application/octet-stream";
                    }

                    DataSource ds = new ByteArrayDataSource(attachment.getRawData(), mimeType);

                    bodyPart.setFileName(attachment.getFilename());
                    bodyPart.setDataHandler(new DataHandler(ds));

                    // Only a stored Boolean TRUE marks the part inline; an absent or false flag
                    // makes it an attachment.
                    if (Boolean.TRUE.equals(attachment.getMAPIProps().getPropValue(PR_ATTACH_HIDDEN))) {
                        bodyPart.setDisposition(MimeBodyPart.INLINE);
                    }
                    else {
                        bodyPart.setDisposition(MimeBodyPart.ATTACHMENT);
                    }

                    // JavaMail removes the Content-ID header when given null, so attachments
                    // without a content id carry none.
                    bodyPart.setContentID((String)attachment.getMAPIProps().getPropValue(PR_ATTACH_CONTENT_ID));
                }

                multiPart.addBodyPart(bodyPart);
            }
        }

        return targetMessage;
    }

    private Address[] convert(Collection<MailAddress> from) throws UnsupportedEncodingException {
        // The array keeps the iteration order of the collection.
        InternetAddress[] addresses = new InternetAddress[from.size()];
        int idx = 0;
        for (MailAddress address : from) {
            // The personal name may need encoding, which is where UnsupportedEncodingException can
            // come from.
            addresses[idx++] = new InternetAddress(address.getAddress(), address.getPersonalName());
        }
        return addresses;
    }

    @Override
    public String toString() {
        // Returns "MSGParser".
        return getClass().getSimpleName();
    }
}
