/*
 * Reads RFC 822 mail into message values and attachment metadata, and can later reopen the same
 * mail to stream one attachment by the identifier it was given. Both entry points copy the input
 * through EMLInputStreamProvider, build a MimeMessage with the shared session, and walk the MIME
 * tree recursively. An attachment is identified by a dotted position path from the root, such as
 * "0.1.2", or, when it carries a Content-ID, by "[IA$" plus the ID without angle brackets plus
 * "]". Parts whose disposition is attachment or inline become attachments and are not descended
 * into.
 */
package com.norvatro.workplace.mail.core.parser;

import com.norvatro.workplace.mail.api.MailAddress;
import com.norvatro.workplace.mail.api.RecipientType;
import com.norvatro.workplace.mail.api.attachment.AttachmentValues;
import com.norvatro.workplace.mail.api.parser.InputStreamProvider;
import com.norvatro.workplace.mail.api.parser.MailParseException;
import com.norvatro.workplace.mail.api.parser.MailParser;
import com.norvatro.workplace.mail.core.attachment.AttachmentValuesImpl;
import com.norvatro.workplace.mail.core.impl.MailAddressImpl;
import com.norvatro.workplace.mail.core.impl.MessageValuesImpl;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimePart;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.CountingInputStream;
import org.apache.commons.io.output.NullOutputStream;

public class EMLParser implements MailParser {
    private static final String MIME_TEXT_HTML = "text/html";
    private static final String EML_INLINE_ATTACHMENT_PREFIX = "cid:";
    private static final String EML_CONTENT_TYPE_V1 = "message/rfc822";
    private static final String EML_CONTENT_TYPE_V2 = "message/rfc2822";
    /**
     * Created once with empty properties and used only as the context for building MimeMessage
     * instances in both entry points.
     */
    private Session session = Session.getInstance(new Properties());

    /**
     * Accepts names with no dot or ending in the lowercase suffix .eml: "mail" and "a.eml" pass,
     * while "a.EML" and "a.msg" do not.
     */
    private boolean isSupported(String fileName) {
        return fileName.indexOf('.') == -1 || fileName.endsWith(".eml");
    }

    @Override
    public ParsedValues parse(String fileName, InputStreamProvider inputProvider) throws MailParseException {
        // Returning null rather than throwing lets a caller treat the file as not handled by this
        // parser.
        if(!isSupported(fileName)) {
            return null;
        }

        final MessageValuesImpl result = new MessageValuesImpl();
        final Collection<AttachmentValues> attachments = new ArrayList<AttachmentValues>();

        try {
            InputStream is = new EMLInputStreamProvider(inputProvider).getInputStream();
            try {
                final MimeMessage message = new MimeMessage(session, is);

                result.setSubject(message.getSubject());
                result.setFrom(convert(message.getFrom()));
                result.setRecipients(RecipientType.TO, convert(message.getRecipients(Message.RecipientType.TO)));
                result.setRecipients(RecipientType.CC, convert(message.getRecipients(Message.RecipientType.CC)));
                result.setRecipients(RecipientType.BCC, convert(message.getRecipients(Message.RecipientType.BCC)));
                result.setSentDate(message.getSentDate());

                // The root part gets path "0", so every path-based identifier starts with "0." and
                // passes the check in getAttachmentStream.
                parseContents("0", message, result, attachments);

                // Fix content CIDs to target stable inline attachment IDs
                String htmlContents = result.getHtmlContents();
                if(htmlContents != null) {
                    for(AttachmentValues attachment : attachments) {
                        String externalId = attachment.getIdentifier();
                        if(externalId.startsWith("[IA$")) {
                            // For identifier "[IA$img1@x]" this builds "cid:img1@x", and each
                            // occurrence in the HTML is replaced by the identifier so references
                            // point at the stable attachment ID.
                            String inlineId = EML_INLINE_ATTACHMENT_PREFIX + externalId.substring("[IA$".length(), externalId.length() - "]".length());
                            htmlContents = htmlContents.replace(inlineId, externalId);
                        }
                    }

                    // The setter is skipped when htmlContents still refers to the object already
                    // stored.
                    if(htmlContents != result.getHtmlContents()) {
                        result.setHtmlContents(htmlContents);
                    }
                }

                // This runs only after the whole message has been parsed: a name without an
                // extension whose mail has no Message-ID header is treated as not an email and
                // yields null, and the finally block still closes the stream.
                if(fileName.indexOf('.') == -1 && message.getMessageID() == null) {
                    // No extension - do quick sanity check on the file if it looks like an email
                    return null;
                }
            } finally {
                IOUtils.closeQuietly(is);
            }
        } catch(Exception e) {
            // Any failure, including I/O and MIME errors, reaches the caller as a
            // MailParseException.
            throw new MailParseException(e);
        }

        return new ParsedValuesImpl(result, attachments);
    }

    /**
     * Returns null for a null or empty array; addresses that are not InternetAddress are dropped,
     * so the list can be empty when none qualify.
     */
    private Collection<MailAddress> convert(Address[] from) {
        if(from != null && from.length != 0) {
            List<MailAddress> result = new ArrayList<MailAddress>();
            for(Address address : from) {
                if(address instanceof InternetAddress) {
                    InternetAddress internetAddress = (InternetAddress)address;
                    result.add(new MailAddressImpl(internetAddress.getAddress(), internetAddress.getPersonal()));
                }
            }
            return result;
        }

        return null;
    }

    private void parseContents(final String path, final Part part, final MessageValuesImpl result, final Collection<AttachmentValues> attachments) throws IOException, MessagingException {
        if(isAttachment(part)) {
            AttachmentValuesImpl attachmentValues = new AttachmentValuesImpl();

            if(part instanceof MimePart) {
                String id = ((MimePart) part).getContentID();
                // Content-ID "<abc@x>" loses its first and last characters, giving "[IA$abc@x]";
                // an ID shorter than two characters falls back to the position path.
                attachmentValues.setIdentifier(id == null || id.length() < 2 ? path : "[IA$" + id.substring(1, id.length() - 1) + "]");
            } else {
                attachmentValues.setIdentifier(path);
            }

            String name = part.getFileName();
            if(name == null) {
                String contentType = part.getContentType();
                // An unnamed attached message is named after its subject with ".eml" appended.
                if(EML_CONTENT_TYPE_V1.equalsIgnoreCase(contentType) || EML_CONTENT_TYPE_V2.equalsIgnoreCase(contentType)) {
                    name = ((Message)part.getContent()).getSubject() + ".eml";
                }
            }

            attachmentValues.setName(name);

            // The size is the number of bytes read from the part's decoded stream, which is read
            // to the end and discarded.
            CountingInputStream stream = new CountingInputStream(part.getInputStream());
            try {
                IOUtils.copy(stream, NullOutputStream.NULL_OUTPUT_STREAM);
            } finally {
                IOUtils.closeQuietly(stream);
            }
            attachmentValues.setSize(stream.getByteCount());

            attachments.add(attachmentValues);
            return;
        }

        final Object content = part.getContent();
        // A later text part of the same kind overwrites the earlier one, so with several plain or
        // HTML parts the last one read is kept; content that is neither String nor Multipart is
        // ignored.
        if(content instanceof String) {
            String contents = normalizeWhitespace((String)content);

            if(part.isMimeType(MIME_TEXT_HTML)) {
                result.setHtmlContents(contents);
            } else {
                result.setPlainContents(contents);
            }
        } else if(content instanceof Multipart) {
            Multipart multipart = (Multipart) content;
            for(int i = 0; i < multipart.getCount(); i++) {
                // Child i of path p gets path p.i, so the third child of the root is "0.2".
                parseContents(path + "." + i, multipart.getBodyPart(i), result, attachments);
            }
        }
    }

    private String normalizeWhitespace(String input) {
        // Only CRLF pairs become LF; a lone CR is left as it is.
        return input.replace("\r\n", "\n");
    }

    @Override
    public InputStream getAttachmentStream(String fileName, InputStreamProvider inputProvider, String identifier) throws MailParseException {
        if(!isSupported(fileName)) {
            return null;
        }

        // This check runs before the try, so this IllegalArgumentException is not wrapped; the
        // bare root "0" also fails it.
        if(!identifier.startsWith("0.") && (!identifier.startsWith("[IA$") || !identifier.endsWith("]"))) {
            throw new IllegalArgumentException("id");
        }

        try {
            final InputStream is = new EMLInputStreamProvider(inputProvider).getInputStream();
            try {
                MimeMessage message = new MimeMessage(session, is);
                InputStream attachmentStream;
                if(identifier.startsWith("[IA$")) {
                    // The angle brackets are put back so the value matches the raw Content-ID
                    // header: "[IA$abc@x]" becomes "<abc@x>".
                    attachmentStream = getAttachmentStreamUsingId("<" + identifier.substring("[IA$".length(), identifier.length() - "]".length()) + ">", message);
                } else {
                    // Strips the leading "0." so that "0.1.2" is resolved as "1.2" from the
                    // message root.
                    attachmentStream = getAttachmentStreamUsingPath(identifier.substring(2), message);
                }

                // Thrown inside the try, so unlike the earlier check it ends up wrapped in a
                // MailParseException.
                if(attachmentStream == null) {
                    throw new IllegalArgumentException("Given id does not resolve to an attachment part");
                }

                // Closing the returned stream also closes the copied message stream, which for
                // large mail deletes its temporary file, so the caller must close it.
                return new FilterInputStream(attachmentStream) {
                    @Override
                    public void close() throws IOException {
                        super.close();
                        IOUtils.closeQuietly(is);
                    }
                };
            } catch(Exception e) {
                // On failure the copied stream is closed here, because no wrapper exists to close
                // it later.
                IOUtils.closeQuietly(is);
                throw e;
            }
        } catch(Exception e) {
            throw new MailParseException(e);
        }
    }

    /**
     * Depth-first search: the first attachment whose Content-ID exactly equals id wins, and
     * attachment parts are not searched inside.
     */
    private InputStream getAttachmentStreamUsingId(String id, Part part) throws IOException, MessagingException {
        if(isAttachment(part)) {
            if(part instanceof MimePart) {
                if(id.equals(((MimePart)part).getContentID())) {
                    return part.getInputStream();
                }
            }
        } else {
            final Object content = part.getContent();
            if(content instanceof Multipart) {
                Multipart multipart = (Multipart) content;
                for(int i = 0; i < multipart.getCount(); i++) {
                    InputStream is = getAttachmentStreamUsingId(id, multipart.getBodyPart(i));
                    if(is != null) {
                        return is;
                    }
                }
            }
        }

        return null;
    }

    private InputStream getAttachmentStreamUsingPath(String path, Part part) throws IOException, MessagingException {
        final Object content = part.getContent();
        if(!(content instanceof Multipart)) {
            // A path that passes through a part without multipart content cannot be followed.
            throw new IllegalArgumentException("id");
        }

        // For "1.2", the first segment selects body part 1 and the rest, "2", is resolved inside
        // it; a last segment that names a non-attachment part yields null.
        int dotIndex = path.indexOf('.');
        if(dotIndex == -1) {
            BodyPart requestedPart = ((Multipart)content).getBodyPart(Integer.parseInt(path));
            if(!isAttachment(requestedPart)) {
                return null;
            }

            return requestedPart.getInputStream();
        } else {
            int parentId = Integer.parseInt(path.substring(0, dotIndex));
            return getAttachmentStreamUsingPath(path.substring(dotIndex + 1), ((Multipart)content).getBodyPart(parentId));
        }
    }

    private boolean isAttachment(Part part) throws MessagingException {
        // A part with no disposition counts as body content.
        return "attachment".equalsIgnoreCase(part.getDisposition()) || "inline".equalsIgnoreCase(part.getDisposition());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

}
