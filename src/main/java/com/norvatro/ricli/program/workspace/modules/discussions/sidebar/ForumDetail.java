/*
 * Fills a sidebar details section with facts about a selected forum: its name, its workspace and
 * member count, its topic count, and, for the topic modified last, who started it and when plus a
 * preview of its newest message and who placed it. The constructor builds every label once and
 * adds them in display groups. selectionUpdated then only rewrites label texts for each new
 * selection. Most facts are read only after the matching ForumSH, TopicSH, MessageSH or
 * WorkspaceSH check passes, and a failed check leaves that label blank. The workspace is resolved
 * through the private getWorkspace helper via the forum mount provider.
 */
package com.norvatro.ricli.program.workspace.modules.discussions.sidebar;

import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.api.WorkspaceSH;
import com.norvatro.plugins.discussions.forum.ForumImpl;
import com.norvatro.plugins.discussions.forum.ForumSH;
import com.norvatro.plugins.discussions.message.Message;
import com.norvatro.plugins.discussions.message.MessageSH;
import com.norvatro.plugins.discussions.topic.TopicImpl;
import com.norvatro.plugins.discussions.topic.TopicSH;
import com.norvatro.ricli.components.dualpane.sidebar.AbstractDetailsSidebarSection;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.sidebar.section.SelectedItemInfo;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.security.Privileged;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.SingleOrderFetchControl;
import com.norvatro.services.date.DateFormatter;
import com.norvatro.services.language.KeywordConstants;

public class ForumDetail extends AbstractDetailsSidebarSection implements SelectedItemInfo<ForumImpl> {

    private DefaultLabel              titleLabel;
    private DefaultLabel              discussionheaderLabel;
    private DefaultLabel              workspaceLabel;
    private DefaultLabel              membersLabel;
    private DefaultLabel              subDiscussionLabel;
    private DefaultLabel              topicsLabel;
    private DefaultLabel              topicLabel;
    private DefaultLabel              topicCreationLabel;
    private DefaultLabel              lastMessageLabel;
    private DefaultLabel              messageCreationlabel;
    
    
    static final long serialVersionUID = -1051002865580209447L;
    
    /**
     * Every label is created before any is added. The title gets the forum icon and bold font, and
     * the discussion header gets its fixed localized text here because no selection changes it.
     */
    public ForumDetail() {
        titleLabel = new DefaultLabel();
        titleLabel.setIcon(RicliImages.ICON_DISCUSSION_FORUM_MEDIUM.getImage());
        titleLabel.setFont(FontHelper.DEFAULT_BOLD_FONT);
        
        discussionheaderLabel = new DefaultLabel();
        discussionheaderLabel.setText(KeywordConstants.WORKSPACE_DISCUSSION.getLocalized());
        discussionheaderLabel.setFont(FontHelper.DEFAULT_BOLD_FONT);
        
        workspaceLabel = new DefaultLabel();
        
        membersLabel = new DefaultLabel();
                
        subDiscussionLabel = new DefaultLabel();

        topicsLabel = new DefaultLabel();
        
        topicLabel = new DefaultLabel();
        
        topicCreationLabel = new DefaultLabel();
        
        lastMessageLabel = new DefaultLabel();
        
        messageCreationlabel = new DefaultLabel();

        // Adds the labels in groups split by addDetailSpacing: first the title, then the workspace
        // facts and last topic, then the message preview, and finally the line saying who placed
        // that message.
        addDetailComponent(titleLabel);
        addDetailSpacing();
        
        addDetailComponent(discussionheaderLabel);
        addDetailComponent(workspaceLabel);
        addDetailComponent(membersLabel);
        addDetailComponent(topicsLabel);
        addDetailComponent(topicLabel);
        addDetailComponent(topicCreationLabel);
        
        addDetailSpacing();
        addDetailComponent(lastMessageLabel);
        
        addDetailSpacing();
        addDetailComponent(messageCreationlabel);
    }
    
    public void selectionUpdated(ForumImpl item) {
        // A null item only turns the selected flag off. Label texts from the previously shown
        // forum are left as they were.
        if (item == null) {
            setItemSelected(false);
        } else {
            setItemSelected(true);
            titleLabel.setText(item.getDisplayName());
            
            // The workspace is resolved by the privileged helper below. Its display name is shown
            // without any permission check, unlike the member count.
            Workspace workspace = getWorkspace(item);
            workspaceLabel.setText(KeywordConstants.WORKSPACE_UCASE.getLocalized() + ": "+workspace.getDisplayName());
            if (WorkspaceSH.mayGetMemberCount(workspace)) {
                membersLabel.setText(KeywordConstants.MEMBERS_UCASE.getLocalized()+": " + workspace.getMemberCount());
            } else {
                membersLabel.setText("");
            }
            // When the check fails, the label is set to an empty string, so a count from an
            // earlier forum does not remain.
            if (ForumSH.mayGetTopicCount(item)) {
                topicsLabel.setText(KeywordConstants.TOPICS_UCASE.getLocalized()+": " + item.getTopicCount());
            } else {
                topicsLabel.setText("");
            }
            //fetch last modified topic
            topicLabel.setText("");
            topicCreationLabel.setText("");
            messageCreationlabel.setText("");
            topicLabel.setText("");
            topicCreationLabel.setText("");
            lastMessageLabel.setText("");
            if (ForumSH.mayGetLastModifiedTopic(item)) {
                TopicImpl lastModifiedTopic = item.getLastModifiedTopic();
                // A null last modified topic leaves all topic and message rows blank, as cleared
                // above.
                if (lastModifiedTopic != null) {
                    topicLabel.setText(KeywordConstants.LAST_MODIFIED_TOPIC.getLocalized()+": "+lastModifiedTopic.getDisplayName());
                    if (TopicSH.mayGetCreator(lastModifiedTopic)) {
                        DateFormatter dateFormatter = ServiceLocator.getService(DateFormatter.class);
                        // The topic's creation date is formatted in LONG style and passed, with
                        // the creator's display name, into the localized started-by text.
                        String longDate = dateFormatter.formatDateTime(lastModifiedTopic.getCreationDate().getTime(), DateFormatter.Style.LONG);
                        topicCreationLabel.setText(KeywordConstants.STARTED_BY_WITH_DATE.getLocalized(lastModifiedTopic.getCreator().getDisplayName(),longDate));
                    }
                    if (TopicSH.mayGetMessages(lastModifiedTopic)) {
                        // Asks for at most one message, sorted newest first, so the single result
                        // is the latest message of that topic.
                        SingleOrderFetchControl fc = new SingleOrderFetchControl();
                        fc.setMaxResults(1);
                        fc.setOrder(Message.Ordering.CREATION_DATE_DESCENDING);
                        FetchResult<Message> messages = lastModifiedTopic.getMessages(fc);
                        if (messages.getObjects().isEmpty()) {
                            // With no messages, the method returns with the preview and its
                            // creator line still blank. No other label is set after this point, so
                            // returning skips nothing else.
                            return;
                        }
                        Message lastMessage = messages.getObjects().get(0);
                        String lastMessageBody = lastMessage.getBody();
                        // A body over 100 characters is cut. For example, a 250-character body
                        // becomes its first 100 characters plus "...", 103 characters in all. A
                        // body of exactly 100 characters is shown whole.
                        if (lastMessageBody.length() > 100) {
                            lastMessageBody = lastMessageBody.substring(0,100)+"...";
                        }
                        lastMessageLabel.setText(KeywordConstants.LAST_MESSAGE_UCASE.getLocalized()+": "+lastMessageBody);
                        if (MessageSH.mayGetCreator(lastMessage)) {
                            // A new lookup is needed here because the formatter declared above is
                            // scoped to the topic creator block.
                            DateFormatter dateFormatter = ServiceLocator.getService(DateFormatter.class);
                            String longDate = dateFormatter.formatDateTime(lastMessage.getCreationDate().getTime(), DateFormatter.Style.LONG);
                            messageCreationlabel.setText(KeywordConstants.PLACED_BY_WITH_DATE.getLocalized(lastMessage.getCreator().getDisplayName(),longDate));
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Obtain the workspace to which this forum is attached.
     *
     * @param forum - the Forum for which to obtain the workspace.
     * @return the Workspace entity of the forum's mount.
     */
    @Privileged
    private Workspace getWorkspace( final ForumImpl forum ) {
        return WorkspaceFactoryImpl.getForumMountProvider().getForumMount(forum, true).getWorkspace();
    }
    
}
