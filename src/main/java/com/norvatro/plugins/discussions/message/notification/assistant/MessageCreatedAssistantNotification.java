package com.norvatro.plugins.discussions.message.notification.assistant;

import com.norvatro.plugins.assistant.AssistantUpdate;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.forummounts.SiteWorkspaceForumMount;
import com.norvatro.plugins.discussions.message.Message;
import com.norvatro.plugins.discussions.topic.Topic;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.notification.impl.DistributionMethodSettings;
import com.norvatro.services.notification.impl.assistant.AssistantNotification;
import com.norvatro.services.notification.impl.assistant.NotificationUpdateBuilder;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Tells the assistant that a message was posted to a topic ("discussion-message-created"). The
 * values are read from the message in the constructor, so the notification keeps them after it
 * has been stored.
 */
public class MessageCreatedAssistantNotification extends AssistantNotification {

    private static final long serialVersionUID = 4306263934522281172L;

    /**
     * Transient, so it is not serialized; readObject recreates it.
     */
    private transient UpdateBuilder builder;

    private String contents;
    private String creatorName;
    private String created;
    private String topicName;
    private String topicLocation;

    public MessageCreatedAssistantNotification(Message message) throws Exception {
        contents = message.getBody();
        creatorName = message.getCreator().getDisplayName();
        created = message.getCreationDate().getTime().toString();
        Topic topic = message.getTopic();
        topicName = topic.getDisplayName();
        SiteWorkspaceForumMount forumMount = WorkspaceFactoryImpl.getForumMountProvider().getForumMount(topic, true);
        topicLocation = topic.getRelativePath(forumMount);
        builder = new UpdateBuilder();
    }

    @Override
    public NotificationUpdateBuilder getContents(User recipient, DistributionMethodSettings settings) {
        return builder;
    }

    private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException {
        inputStream.defaultReadObject();
        builder = new UpdateBuilder();
    }

    private class UpdateBuilder extends NotificationUpdateBuilder {

        @Override
        protected String getNotificationType() {
            return "discussion-message-created";
        }

        @Override
        protected void fillUpdate(AssistantUpdate update) {
            update.setProperty("contents", contents);
            update.setProperty("creator-name", creatorName);
            update.setProperty("creation-date", created);
            update.setProperty("topic-name", topicName);
            update.setProperty("topic-location", topicLocation);
        }
    }
}
