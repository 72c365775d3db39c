/*
 * Builds the mail notification sent when a discussion message is created. The constructor captures
 * the message body, the creator's display name, the creation time, the topic name, the topic path
 * relative to its forum mount and, if available, a workspace link. The overridden provide methods
 * then render the header, subject, date and body for each recipient from those fields, using
 * localized keywords. Nothing is read from the message after construction.
 */
package com.norvatro.plugins.discussions.message.notification.mail;

import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceGuiLinkService;
import com.norvatro.plugins.contentmanagement.site.workspace.forummounts.SiteWorkspaceForumMount;
import com.norvatro.plugins.discussions.message.Message;
import com.norvatro.plugins.discussions.topic.Topic;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.language.Language;
import com.norvatro.services.mail.MailUtilities;
import com.norvatro.services.notification.impl.mail.MailNotification;
import com.norvatro.util.StringListBuilder;

import java.util.Date;

public class MessageCreatedMailNotification extends MailNotification {
    private String contents;
    private String creatorName;
    private Date created;
    private String topicName;
    private String topicLocation;
    private String workspaceLink;

    public MessageCreatedMailNotification(Message message) throws Exception {
        contents = message.getBody();
        creatorName = message.getCreator().getDisplayName();
        created = message.getCreationDate().getTime();
        Topic topic = message.getTopic();
        topicName = topic.getDisplayName();
        // One forum mount lookup serves two purposes: it gives the topic's relative location and
        // the workspace that the link points to.
        SiteWorkspaceForumMount forumMount = WorkspaceFactoryImpl.getForumMountProvider().getForumMount(topic, true);
        topicLocation = topic.getRelativePath(forumMount);
        WorkspaceGuiLinkService linkService = ServiceLocator.getService(WorkspaceGuiLinkService.class);
        // The link service may not be registered. In that case workspaceLink stays null and
        // provideContents adds no link line.
        if (linkService != null) {
            workspaceLink = linkService.createLink(forumMount.getWorkspace(), false);
        }
    }

    @Override
    protected String provideHeader(User recipient, boolean html) {
        // The same topic name fills either the HTML title keyword or the plain title keyword,
        // depending on the requested format.
        return provideHeader(recipient, html, html ? KeywordConstants.NOTIFICATION_TOPICMESSAGECREATED_MAIL_TITLE_HTML : KeywordConstants.NOTIFICATION_TOPICMESSAGECREATED_MAIL_TITLE_PLAIN, topicName);
    }

    @Override
    protected String provideSubject(User recipient) {
        // The subject uses the recipient's own unit for the spaces URL, so two recipients in
        // different units can get different subjects.
        return Language.getLocalizedKeyword(recipient, KeywordConstants.NOTIFICATION_TOPICMESSAGECREATED_MAIL_SUBJECT, topicName, topicLocation, getSpacesUrl(recipient.getUnit()));
    }

    @Override
    protected Date provideDate() {
        return created;
    }

    @Override
    protected String provideContents(User recipient, boolean html) {
        KeywordConstants keywordConst;
        if (html) {
            keywordConst = KeywordConstants.NOTIFICATION_TOPICMESSAGECREATED_MAIL_CONTENTS_HTML;
        } else {
            keywordConst = KeywordConstants.NOTIFICATION_TOPICMESSAGECREATED_MAIL_CONTENTS_PLAIN;
        }

        // Link entries are joined with a line break that suits the format: <br/> for HTML and a
        // newline for plain text.
        StringListBuilder linkBuilder = new StringListBuilder(html ? "<br/>" : "\n");
        if (workspaceLink != null) {
            linkBuilder.append(createWorkplaceLink(KeywordConstants.NOTIFICATION_LINK_WORKSPACE, workspaceLink, recipient, html));
        }

        // The keyword arguments are positional: creator, topic name, location, body, then the link
        // block. The four captured values are escaped for the chosen format. The link block is
        // passed as built, because createWorkplaceLink already received the html flag.
        return Language.getLocalizedKeyword(recipient, keywordConst,
                MailUtilities.escape(creatorName, html),
                MailUtilities.escape(topicName, html),
                MailUtilities.escape(topicLocation, html),
                MailUtilities.escape(contents, html),
                linkBuilder.toString());
    }

    /**
     * This returns null when no link service was found at construction time.
     */
    public String getWorkspaceLink() {
        return workspaceLink;
    }
}
