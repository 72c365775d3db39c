package com.norvatro.workplace.mail.api.parser;

import com.norvatro.workplace.mail.api.MessageValues;
import com.norvatro.workplace.mail.api.attachment.AttachmentValues;

import java.io.InputStream;
import java.util.Collection;

/**
 * An implementation of this interface is responsible for parsing mail files
 * 
 */
public interface MailParser
{
    /**
     * Only meaningful together with INLINE_ATTACHMENT_PREFIX. Change both as a pair so markers
     * stay one format.
     */
    public static final String INLINE_ATTACHMENT_SUFFIX = "]";

    /**
     * Paired with INLINE_ATTACHMENT_SUFFIX to wrap a content id as [IA${cid}]. For cid "img1" the
     * marker is "[IA$img1]".
     */
    public static final String INLINE_ATTACHMENT_PREFIX = "[IA$";

    /**
     * Parses the values from the contents of the InputStream and puts the values in the ParsedValues
     * object
     * 
     * @param filename
     *            - the file name of the mail
     * @param sif
     *            - the stream input factory for the mail file contents
     * @return - the message and attachment values
     * @throws MailParseException
     *             when the mail cannot be parsed
     */
    ParsedValues parse(final String filename, final InputStreamProvider sif) throws MailParseException;

    /**
     * Gets an individual attachment stream
     * 
     * @param filename
     *            - the file name of the mail
     * @param sif
     *            - the stream input factory for the mail file contents
     * @param cid
     *            - the content id of the particular attachment, i.e. [IA${cid}]
     * @return an input stream to the attachment
     * @throws IllegalArgumentException
     *             when there is a problem finding the attachment stream
     * @throws MailParseException
     *             when there is a problem parsing the mail to find the attachment stream
     */
    InputStream getAttachmentStream(final String filename, final InputStreamProvider sif, final String cid) throws IllegalArgumentException,
            MailParseException;

    /**
     * Result of parse: the message values plus its attachment values. Being nested in an
     * interface, it is implicitly public and static.
     */
    interface ParsedValues
    {
        /**
         * Gets the message values that have been parsed.
         */
        MessageValues getMessageValues();

        /**
         * Gets the attachment values that have been parsed
         */
        Collection<AttachmentValues> getAttachmentValues();
    }
}
