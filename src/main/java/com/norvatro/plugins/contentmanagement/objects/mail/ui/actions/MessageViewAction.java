package com.norvatro.plugins.contentmanagement.objects.mail.ui.actions;

import com.norvatro.plugins.contentmanagement.objects.mail.IFullMessage;
import com.norvatro.plugins.contentmanagement.objects.mail.ILightWeightMessage;
import com.norvatro.plugins.contentmanagement.objects.mail.IMailReader;
import com.norvatro.plugins.contentmanagement.objects.mail.MailReaderException;
import com.norvatro.plugins.contentmanagement.objects.mail.attachments.MessageAttachment;
import com.norvatro.plugins.contentmanagement.objects.mail.attachments.MessageAttachmentHandler;
import com.norvatro.plugins.contentmanagement.objects.mail.ui.MailObjectUrlConstructor;
import com.norvatro.plugins.contentmanagement.objects.mail.ui.MailObjectUrlDeconstructor;
import com.norvatro.plugins.contentmanagement.objects.mail.ui.html.HTMLTemplate;
import com.norvatro.plugins.contentmanagement.objects.mail.ui.html.HTMLTemplateLoader;
import com.norvatro.services.language.KeywordConstants;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Shows the message the URL names: its headers, its text and links to its attachments. A plain
 * text body is shown as text, an HTML body as HTML.
 */
public class MessageViewAction implements IAction {

    private final IMailReader reader;

    private String folderName;

    private IFullMessage message;

    public MessageViewAction(IMailReader reader) {
        this.reader = reader;
    }

    /**
     * @throws MailReaderException if the URL names no message
     */
    public void perform() throws MailReaderException {
        MailObjectUrlDeconstructor url = new MailObjectUrlDeconstructor(reader.getId());
        folderName = url.getFolderName();
        int number = url.getMessageNumber();
        if (number < 1) {
            throw new MailReaderException("No message selected");
        }
        message = reader.getMessage(folderName, number);
    }

    public StringBuffer print() throws MailReaderException {
        ILightWeightMessage header = message.getLightWeight();
        HTMLTemplate template = HTMLTemplateLoader.getTemplate("MessageView.html");
        template.replaceAll("<!from>", MessageListAction.escape(MessageListAction.toText(header.getFrom())));
        template.replaceAll("<!to>", MessageListAction.escape(MessageListAction.toText(header.getTo())));
        template.replaceAll("<!cc>", MessageListAction.escape(MessageListAction.toText(header.getCc())));
        template.replaceAll("<!subjectLabel>", MessageListAction.escape(KeywordConstants.SUBJECT_UCASE.getLocalized()));
        template.replaceAll("<!subject>", MessageListAction.escape(header.getSubject()));
        template.replaceAll("<!dateLabel>", MessageListAction.escape(KeywordConstants.DATE_UCASE.getLocalized()));
        template.replaceAll("<!date>", MessageListAction.escape(header.getSentDate() + " " + header.getSentTime()));
        String body = message.getBody();
        if (message.isHtml()) {
            template.replaceAll("<!body>", "<iframe sandbox=\"\" srcdoc=\"" + StringEscapeUtils.escapeHtml(body) + "\"></iframe>");
        } else {
            template.replaceAll("<!body>", "<pre>" + MessageListAction.escape(body) + "</pre>");
        }
        StringBuffer attachments = new StringBuffer();
        String identifier = reader.getId() + "_" + folderName + "_" + header.getNumber();
        MessageAttachment[] parts = message.getAttachments();
        for (int i = 0; i < parts.length; i++) {
            attachments.append("<a href=\"").append(StringEscapeUtils.escapeHtml(MessageAttachmentHandler.getAttachmentDownloadUrl(parts[i], identifier)))
                .append("\">").append(MessageListAction.escape(parts[i].getFileName())).append("</a><br/>");
        }
        template.replaceAll("<!attachments>", attachments.toString());
        MailObjectUrlConstructor urls = new MailObjectUrlConstructor(reader.getId());
        template.replaceAll("<!back>", "<a href=\"" + StringEscapeUtils.escapeHtml(urls.constructFolderAction(folderName, 0)) + "\">"
            + MessageListAction.escape(folderName) + "</a>");
        return new StringBuffer(template.getStringRepresentation());
    }
}
