package com.norvatro.plugins.contentmanagement.objects.mail.ui.actions;

import com.norvatro.plugins.contentmanagement.objects.mail.ILightWeightMessage;
import com.norvatro.plugins.contentmanagement.objects.mail.IMailReader;
import com.norvatro.plugins.contentmanagement.objects.mail.MailReaderException;
import com.norvatro.plugins.contentmanagement.objects.mail.ui.MailObjectUrlConstructor;
import com.norvatro.plugins.contentmanagement.objects.mail.ui.MailObjectUrlDeconstructor;
import com.norvatro.plugins.contentmanagement.objects.mail.ui.MailReaderLayout;
import com.norvatro.plugins.contentmanagement.objects.mail.ui.html.HTMLTemplate;
import com.norvatro.plugins.contentmanagement.objects.mail.ui.html.HTMLTemplateLoader;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.language.KeywordConstants;

import javax.mail.internet.InternetAddress;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Shows one page of a folder, newest message first. A page ends with the message whose number the
 * URL gives as last message (the newest message if none is given) and holds as many messages as
 * the reader's layout says.
 */
public class MessageListAction implements IAction {

    /** Messages per page where the layout sets none. */
    private static final int DEFAULT_MESSAGES_PER_PAGE = 20;

    private final IMailReader reader;

    private final MailReaderLayout layout;

    private String folderName;

    private int messageCount;

    private int first;

    private int last;

    private ILightWeightMessage[] messages;

    /**
     * @param folderName the folder shown when the URL names none
     */
    public MessageListAction(IMailReader reader, String folderName) {
        this(reader, folderName, null);
    }

    MessageListAction(IMailReader reader, String folderName, MailReaderLayout layout) {
        this.reader = reader;
        this.folderName = folderName;
        this.layout = layout;
    }

    public void perform() throws MailReaderException {
        MailObjectUrlDeconstructor url = new MailObjectUrlDeconstructor(reader.getId());
        if (RequestContext.getRequest().getParameter(MailObjectUrlConstructor.FOLDERNAME + reader.getId()) != null) {
            folderName = url.getFolderName();
        }
        int perPage = getMessagesPerPage();
        messageCount = reader.getMessageCount(folderName);
        int lastRequested = url.getLastMessageNumber();
        last = lastRequested <= 0 || lastRequested > messageCount ? messageCount : lastRequested;
        first = Math.max(1, last - perPage + 1);
        messages = messageCount == 0 ? new ILightWeightMessage[0] : reader.getMessageRange(folderName, first, last);
    }

    private int getMessagesPerPage() throws MailReaderException {
        MailReaderLayout settings = layout != null ? layout : reader.getLayoutSettings();
        int perPage = settings == null ? 0 : settings.getMessagesPerPage();
        return perPage > 0 ? perPage : DEFAULT_MESSAGES_PER_PAGE;
    }

    public StringBuffer print() throws MailReaderException {
        MailObjectUrlConstructor urls = new MailObjectUrlConstructor(reader.getId());
        HTMLTemplate template = HTMLTemplateLoader.getTemplate("MessageList.html");
        StringBuffer rows = new StringBuffer();
        for (int i = messages.length - 1; i >= 0; i--) {
            ILightWeightMessage message = messages[i];
            rows.append("<tr class=\"").append(message.isSeen() ? "read" : "unread").append("\">");
            rows.append("<td>").append(escape(toText(message.getFrom()))).append("</td>");
            rows.append("<td><a href=\"").append(StringEscapeUtils.escapeHtml(urls.constructMessageDetailAction(folderName, message.getNumber())))
                .append("\">").append(escape(message.getSubject())).append("</a></td>");
            rows.append("<td>").append(escape(message.getReceivedDate())).append(" ").append(escape(message.getReceivedTime())).append("</td>");
            rows.append("</tr>");
        }
        StringBuffer navigation = new StringBuffer();
        if (last < messageCount) {
            int newerLast = Math.min(messageCount, last + (last - first + 1));
            navigation.append("<a href=\"").append(StringEscapeUtils.escapeHtml(urls.constructFolderAction(folderName, newerLast))).append("\">")
                .append(escape(KeywordConstants.PREVIOUS_UCASE.getLocalized())).append("</a> ");
        }
        if (first > 1) {
            navigation.append("<a href=\"").append(StringEscapeUtils.escapeHtml(urls.constructFolderAction(folderName, first - 1))).append("\">")
                .append(escape(KeywordConstants.NEXT_UCASE.getLocalized())).append("</a>");
        }
        template.replaceAll("<!folder>", escape(folderName));
        template.replaceAll("<!range>", messageCount == 0 ? "0" : first + "-" + last + " / " + messageCount);
        template.replaceAll("<!subjectLabel>", escape(KeywordConstants.SUBJECT_UCASE.getLocalized()));
        template.replaceAll("<!dateLabel>", escape(KeywordConstants.DATE_UCASE.getLocalized()));
        template.replaceAll("<!rows>", rows.toString());
        template.replaceAll("<!navigation>", navigation.toString());
        template.replaceAll("<!logout>", "<a href=\"" + StringEscapeUtils.escapeHtml(urls.setAction(MailObjectUrlConstructor.LOGOUT)) + "\">"
            + escape(KeywordConstants.LOGOUT_UCASE.getLocalized()) + "</a>");
        return new StringBuffer(template.getStringRepresentation());
    }

    static String toText(InternetAddress[] addresses) {
        if (addresses == null) {
            return "";
        }
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < addresses.length; i++) {
            if (i > 0) {
                text.append(", ");
            }
            text.append(addresses[i].getPersonal() != null ? addresses[i].getPersonal() : addresses[i].getAddress());
        }
        return text.toString();
    }

    static String escape(String text) {
        return text == null ? "" : StringEscapeUtils.escapeHtml(text);
    }
}
