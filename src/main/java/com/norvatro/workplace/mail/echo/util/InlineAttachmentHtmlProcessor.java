/*
 * Rewrites a message's HTML so that inline attachment references point at download URLs. process
 * takes the HTML, picks out the attachments whose identifiers have the inline form, and, for each
 * one referenced in a src attribute, registers a download provider and replaces the reference with
 * the download URL.
 */
package com.norvatro.workplace.mail.echo.util;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.ricli.services.download.DownloadService;
import com.norvatro.services.download.provider.DownloadProvider;
import com.norvatro.services.download.provider.DownloadProviderRegistration;
import com.norvatro.util.CollectionsUtil;
import com.norvatro.util.ItemSelector;
import com.norvatro.workplace.mail.api.Message;
import com.norvatro.workplace.mail.api.attachment.Attachment;
import com.norvatro.workplace.mail.api.attachment.AttachmentDownloadService;
import com.norvatro.workplace.mail.api.attachment.AttachmentService;
import com.norvatro.workplace.mail.echo.Activator;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InlineAttachmentHtmlProcessor {

    public static String process(Message message) {

        String contents = message.getHtmlContents();
        // Only messages with HTML contents may be passed in; otherwise the method throws an
        // IllegalStateException.
        if(contents == null) {
            throw new IllegalStateException();
        }

        Collection<Attachment> inlineAttachments = getInlineAttachments(message);
        // The three download services are looked up only when there is at least one inline
        // attachment.
        if(!inlineAttachments.isEmpty()) {
            AttachmentDownloadService service = OsgiServiceLocator.getService(AttachmentDownloadService.class);
            DownloadProviderRegistration registration = OsgiServiceLocator.getService(DownloadProviderRegistration.class);
            DownloadService downloadService = OsgiServiceLocator.getService(DownloadService.class);

            for(Attachment attachment:inlineAttachments) {
                // Quoting keeps the identifier's brackets and dollar sign literal. Either quote
                // character is optional on each side, so for "[IA$1]" the pattern matches
                // src="[IA$1]", src='[IA$1]' and src=[IA$1].
                Pattern pattern = Pattern.compile("src=(?:'|\")?"+Pattern.quote(attachment.getIdentifier())+"(?:'|\")?");
                Matcher matcher = pattern.matcher(contents);
                // A download is registered only for attachments the HTML actually references, so
                // unreferenced ones get no download URL.
                if(matcher.find()) {
                    DownloadProvider provider = service.getDownloadProvider(message, attachment);
                    String downloadId = registration.registerDownload(Activator.class.getName(), provider);
                    String downloadUrl = downloadService.getProviderDownloadUrl(downloadId);
                    // Every occurrence is replaced with the same URL, and contents is reassigned
                    // so that later attachments are matched against the already rewritten HTML.
                    contents = matcher.replaceAll("src=\""+downloadUrl+"\"");
                }
            }
        }

        return contents;
    }

    private static Collection<Attachment> getInlineAttachments(Message message) {
        AttachmentService attachmentService = OsgiServiceLocator.getService(AttachmentService.class);

        Collection<Attachment> attachments = attachmentService.getAttachments(message);
        return CollectionsUtil.selectItems(attachments, InlineAttachmentSelector.INSTANCE);
    }


    /**
     * Selects the inline attachments: identifiers must start with "[IA$" and end with "]", so
     * "[IA$7]" matches and "IA$7" does not. Identifiers must be non-null.
     */
    private static final class InlineAttachmentSelector implements ItemSelector<Attachment> {

        private static final InlineAttachmentSelector INSTANCE = new InlineAttachmentSelector();

        @Override
        public boolean match(Attachment attachment) {
            String id = attachment.getIdentifier();
            return id.startsWith("[IA$") && id.endsWith("]");
        }
    }

}
